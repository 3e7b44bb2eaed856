package com.weltaria.magnifier;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The device's camera: Robolectric's, except that a picture comes as a JPEG of the picture size
 * set, as a device delivers it, where Robolectric's hands on no bytes.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
	@RealObject
	private Camera camera;

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg){
		shutter.onShutter();
		Camera.Size size = camera.getParameters().getPictureSize();
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.JPEG, 90, picture);
		jpeg.onPictureTaken(picture.toByteArray(), camera);
	}
}
