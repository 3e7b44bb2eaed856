/*
 * Runnable that saves one captured JPEG with CameraController.saveImage and sends the outcome to
 * resultHandler as arg1, 1 or -1.
 */
package com.weltaria.magnifier.camera;

import android.os.Message;

/**
 * 保存图片任务类
 * 
 */
class PhotoSaveTask implements Runnable {

	final CameraController controller;

	/**
	 * 图像数据的字节数组
	 */
	byte jpegData[];

	/**
	 * 构造函数
	 * @param jpegData
	 */
	public PhotoSaveTask(CameraController controller, byte jpegData[]) {
		this.controller = controller;
		this.jpegData = jpegData;
	}

	@Override
	public void run() {
		boolean success = controller.saveImage(jpegData);

		Message resultMessage = new Message();
		// A failed save or an unset path both count as failure.
		if (success && CameraController.filePath != null) {
			resultMessage.arg1 = 1;
		} else {
			resultMessage.arg1 = -1;
		}
		CameraController.resultHandler.sendMessage(resultMessage);
	}

}
