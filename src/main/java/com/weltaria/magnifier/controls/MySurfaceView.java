/*
 * A SurfaceView that, when inflated from layout attributes, sets up an anti-aliased,
 * semi-transparent red 2.5-pixel stroke Paint, and otherwise draws as a plain SurfaceView.
 */
package com.weltaria.magnifier.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class MySurfaceView extends SurfaceView {
  Paint paint = new Paint();
	public  MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
    paint.setAntiAlias(true);
    paint.setColor(Color.RED);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(2.5f);
    // Called after setColor, this replaces the opaque alpha of Color.RED, leaving the stroke at
    // 100 of 255.
    paint.setAlpha(100);
	}
	
	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
	}
	
}
