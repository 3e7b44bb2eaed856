/*
 * Plays a beep when the shutter fires.
 */
package com.weltaria.magnifier.camera;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 快门回调，拍照时创建声音对象，播放拍照响声
 *
 */
class ShutterSoundCallback implements Camera.ShutterCallback {
	 final CameraController cameraController;

	    ShutterSoundCallback(CameraController cameraController) {
	        this.cameraController = cameraController;
	    }

	    @Override
	    public void onShutter() {
	        // The shared ToneGenerator is created on the music stream at full volume for the first
	        // photo and reused for every later one.
	        if (CameraController.toneGenerator == null) {
	        	CameraController.toneGenerator = new ToneGenerator(
	            		AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
	        }
	        CameraController.toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
	    }
}
