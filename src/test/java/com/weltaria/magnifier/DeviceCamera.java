/*
 * Shadows Camera so the app meets device-like behaviour. getParameters hands out a copy rebuilt
 * from the flattened stored parameters, setParameters writes a copy's values back into the stored
 * object, and takePicture delivers a blank JPEG. Because takePicture reads the picture size
 * through getParameters, it uses whatever size the app last set.
 */
package com.weltaria.magnifier;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;

/**
 * The device's camera: Robolectric's, except that, as on a device, a picture comes as a JPEG of the
 * picture size set, where Robolectric's hands on no bytes, and parameters are handed out as copies
 * that change the camera only when set, where Robolectric's hands out the camera's own.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
	@RealObject
	private Camera camera;

	@Implementation
	protected Camera.Parameters getParameters(){
		// Camera.Parameters has no public constructor, so it is built by reflection and filled
		// from the flat string of the shadow's own parameters.
		Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class, ClassParameter.from(Camera.class, camera));
		copy.unflatten(super.getParameters().flatten());
		return copy;
	}

	@Implementation
	protected void setParameters(Camera.Parameters parameters){
		// The stored object, the one super.getParameters returns, takes the given values, so later
		// copies carry them.
		super.getParameters().unflatten(parameters.flatten());
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg){
		shutter.onShutter();
		// The size the app set, 800x600 in MainScreenTest, becomes the JPEG's size.
		Camera.Size size = camera.getParameters().getPictureSize();
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.JPEG, 90, picture);
		// The raw callback is never called; only the shutter and jpeg callbacks are.
		jpeg.onPictureTaken(picture.toByteArray(), camera);
	}
}
