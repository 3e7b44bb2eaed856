/*
 * Shows a single full-screen button; a tap starts the screen registered for the package name plus
 * WelcomeAct.MAIN and closes the guide.
 */
package com.weltaria.common.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The maker's first-run guide: one button that takes the user on to the main screen.
 */
public class GuideAct extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Button next = new Button(this);
		next.setText("开始使用");
		next.setOnClickListener(this);
		setContentView(next);
	}

	@Override
	public void onClick(View v){
		// The intent carries only an action, so it is resolved through the manifest's intent
		// filters; finish keeps Back from returning to the guide.
		startActivity(new Intent(getPackageName() + WelcomeAct.MAIN));
		finish();
	}
}
