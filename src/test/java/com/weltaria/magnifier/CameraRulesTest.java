/*
 * Checks the camera helpers on their own, without starting any screen: CameraSizeChooser's pick
 * among reported sizes, ImageUtils' scaling, cropping and folder making, and flash detection from
 * device features set through Device.
 */
package com.weltaria.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.weltaria.magnifier.camera.CameraSizeChooser;
import com.weltaria.magnifier.camera.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules that the camera screen rests on: size choice, scaling, cropping, folders, flash. */
@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {
	private final ImageUtils utils = new ImageUtils();

	/**
	 * Camera.Size is an inner class, so building sizes needs an open camera; it is released right
	 * after, so camera 0 is not left open.
	 */
	private static List<Camera.Size> sizes(int... widthsAndHeights){
		Camera camera = Camera.open(0);
		List<Camera.Size> sizes = new ArrayList<>();
		for(int i = 0; i < widthsAndHeights.length; i += 2){
			sizes.add(camera.new Size(widthsAndHeights[i], widthsAndHeights[i + 1]));
		}
		camera.release();
		return sizes;
	}

	@Test
	public void chooserTakesNarrowestWiderSizeNearRatioElseWidestElseNull(){
		CameraSizeChooser chooser = CameraSizeChooser.getInstance();
		List<Camera.Size> sizes = sizes(1280, 720, 800, 600, 640, 480, 900, 900, 960, 720);
		// 900x900 is the narrowest wider than 800, but its ratio 1.0 is more than 0.2 from 1.3.
		assertEquals(Arrays.asList(960, 720), widthAndHeight(chooser.chooseOptimalPreviewSize(sizes, 800)));
		// No reported size is wider than 1280, so the chooser falls back to the widest one,
		// 1280x720.
		assertEquals(Arrays.asList(1280, 720), widthAndHeight(chooser.chooseOptimalPictureSize(sizes, 1280)));
		// An empty list gives null rather than an exception.
		assertNull(chooser.chooseOptimalPreviewSize(new ArrayList<>(), 800));
	}

	private static List<Integer> widthAndHeight(Camera.Size size){
		return Arrays.asList(size.width, size.height);
	}

	@Test
	public void scaleAndCrop(){
		Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		// Scaling to 200x200 does not keep the 4:3 shape of 400x300; both sides come out exactly
		// as asked.
		Bitmap scaled = utils.scaleBitmap(source, 200, 200);
		assertEquals(200, scaled.getWidth());
		assertEquals(200, scaled.getHeight());

		// A crop covering the whole bitmap returns the same object and leaves it unrecycled, even
		// with the recycle flag set.
		assertSame(scaled, utils.cropBitmap(scaled, 0, 0, 200, 200, true));
		assertFalse(scaled.isRecycled());
		// A real crop returns a new 100x80 bitmap and, with the flag true, recycles the source.
		Bitmap part = utils.cropBitmap(scaled, 50, 50, 100, 80, true);
		assertNotSame(scaled, part);
		assertEquals(100, part.getWidth());
		assertEquals(80, part.getHeight());
		assertTrue(scaled.isRecycled());
	}

	@Test
	public void getOrCreateDirectoryMakesMissingParents(){
		File root = RuntimeEnvironment.getApplication().getCacheDir();
		// Both levels are missing under the cache folder, so the call must create parents too; it
		// returns the absolute path.
		String path = utils.getOrCreateDirectory(root, "weltaria/magnifier");
		assertEquals(new File(root, "weltaria/magnifier").getAbsolutePath(), path);
		assertTrue(new File(path).isDirectory());
	}

	@Test
	public void hasFlashOnlyWithFlashFeature(){
		Application app = RuntimeEnvironment.getApplication();
		Device device = new Device();
		device.feature(android.content.pm.PackageManager.FEATURE_CAMERA);
		// The camera feature alone is not enough; hasFlash needs FEATURE_CAMERA_FLASH as well.
		assertFalse(utils.hasFlash(app));
		device.feature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH);
		assertTrue(utils.hasFlash(app));
	}
}
