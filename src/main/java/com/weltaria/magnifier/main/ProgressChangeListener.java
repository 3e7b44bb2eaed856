/*
 * Forwards each seek bar progress change, whether from the user or from MainActivity's zoom
 * buttons, to the activity's camera controller as a zoom level for CameraController.camera. Touch
 * start and stop do nothing.
 */
package com.weltaria.magnifier.main;

import android.widget.SeekBar;

import com.weltaria.magnifier.camera.CameraController;

class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
	final MainActivity activity;

	ProgressChangeListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
		progress = seekBar.getProgress();
          		
		// 缩放级别调整
		this.activity.cameraController.applyZoom(CameraController.camera, progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar){
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar){
               
	}	
}
