/*
 * Reports a photo save: when arg1 is 1 it shows a toast with the saved name and opens
 * CameraController's static filePath in an image viewer, when arg1 is -1 it shows a failure toast,
 * and any other value does nothing.
 */
package com.weltaria.magnifier.camera;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

/**
 * 拍照结果的处理类
 * 
 */
class PhotoResultHandler extends Handler {
	/**
	 * 接收消息，处理拍摄图片状态逻辑
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.arg1 == 1) {
		CharSequence text = CameraController.fileName + ".jpg\u4fdd\u5b58\u6210\u529f";
		Toast.makeText(CameraController.context, text, 100).show();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// PhotoSaveTask sends 1 only when filePath is set.
		File file = new File(CameraController.filePath);
		intent.setDataAndType(Uri.fromFile(file), "image/jpeg");
		CameraController.context.startActivity(intent);
        } else if (message.arg1 == -1) {
        	Toast.makeText(CameraController.context, "\u62cd\u7167\u5931\u8d25\u3002", 200)
                    .show();
        }
	}
}
