/*
 * Stores each auto-focus result in CameraController's shared focusSucceeded flag, which takePhoto
 * checks before shooting; a successful focus also cancels the focus in progress.
 */
package com.weltaria.magnifier.camera;

import android.hardware.Camera;

/**
 * 自动对焦回调函数
 *
 */

class FocusCallback implements Camera.AutoFocusCallback {
    
	final CameraController cameraController;

    FocusCallback(CameraController cameraController) {
        this.cameraController = cameraController;
    }

    @Override
    public void onAutoFocus(boolean focused, Camera camera) {
        // 当自动对焦成功时，自动取消自动对焦
        if (focused) {
            try {
                camera.cancelAutoFocus();
                // The flag is set only if cancelAutoFocus does not throw.
                CameraController.focusSucceeded = true;
            } catch (Exception exception) {
                exception.printStackTrace();
                
            }
        } else {
        	CameraController.focusSucceeded = false;
        }
    }
}
