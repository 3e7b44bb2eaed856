/*
 * Drives the main screen on a simulated device. Each test reads CameraController's static camera
 * and its shadow to check what the views do to the camera parameters, how the lifecycle opens and
 * releases the camera, capture and saving, and the share and feedback intents. Every test starts
 * through open or laterRun, and close ends the screens after each one.
 */
package com.weltaria.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.weltaria.magnifier.camera.CameraController;
import com.weltaria.magnifier.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The main screen reached from the launcher, its surface made, its views tapped. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final Device device = new Device();
	private MainActivity main;

	@After
	public void close(){
		device.close();
	}

	/** The first run on a device with a camera and a flash; max zoom 60. */
	private void open(boolean zoom){
		device.camera(true, zoom);
		main = device.firstRun();
		// prime runs right after open, so the first tap a test makes is not the one that gets
		// dropped.
		prime();
	}

	/** The double-tap rule keeps an earlier test's tap times while the clock starts again, and drops the next. */
	private void prime(){
		tap(R.id.title_left);
	}

	private static Camera.Parameters parameters(){
		// Each call returns a fresh copy from DeviceCamera, so values the screen has set since the
		// last read are seen.
		return CameraController.camera.getParameters();
	}

	private void tap(int id){
		// Device.tap moves the clock a second before clicking, so back-to-back taps here all
		// count.
		Device.tap(main.findViewById(id));
	}

	@Test
	public void surfaceCreationOpensAndSetsUpCamera(){
		open(true);
		Camera.Parameters parameters = parameters();
		assertEquals(50, parameters.getZoom());
		assertEquals(3, parameters.getPreviewFrameRate());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters.getFlashMode());
		assertEquals(Camera.Parameters.EFFECT_NONE, parameters.getColorEffect());
		// Reported: pictures 320x240, 640x480, 800x600; previews 320x240, 640x480; display height 470.
		assertEquals(800, parameters.getPictureSize().width);
		assertEquals(640, parameters.getPreviewSize().width);
		// Pictures are tagged with rotation 90, and the preview is turned by the same 90 degrees.
		assertEquals("90", parameters.get("rotation"));
		ShadowCamera camera = shadowOf(CameraController.camera);
		assertEquals(90, camera.getDisplayOrientation());
		assertTrue(camera.isPreviewing());
		// Opening the camera also leaves a focus request pending.
		assertTrue(camera.hasRequestedAutoFocus());
	}

	@Test
	public void cameraWithoutZoomGivesToast(){
		open(false);
		// Without zoom support a toast is shown, yet the preview still starts.
		assertEquals("\u60a8\u7684\u624b\u673a\u4e0d\u652f\u6301\u53d8\u7126!", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(CameraController.camera).isPreviewing());
	}

	@Test
	public void cameraReleasedWhenSurfaceGoesOrScreenStopsAndReopenedOnResume(){
		open(true);
		Camera camera = CameraController.camera;
		Device.surface(main, false);
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(shadowOf(camera).isPreviewing());
		// The static field is cleared, so no stale camera is left after the surface goes.
		assertNull(CameraController.camera);

		Device.surface(main, true);
		camera = CameraController.camera;
		ActivityController<?> screen = device.screens.get(device.screens.size() - 1);
		// Stopping the screen releases the camera too, even though its surface was not destroyed.
		screen.pause().stop();
		assertTrue(shadowOf(camera).isReleased());
		assertNull(CameraController.camera);

		// Resume reopens the camera and starts the preview without any new surface callback.
		screen.restart().resume();
		assertTrue(shadowOf(CameraController.camera).isPreviewing());
	}

	@Test
	public void zoomFollowsBarAndButtons(){
		open(true);
		SeekBar bar = main.findViewById(R.id.seekBar);
		// Zoom is progress times max zoom over the bar's max: 75 * 60 / 100 = 45.
		bar.setProgress(75);
		assertEquals(45, parameters().getZoom());
		tap(R.id.zoomIn);
		// Each zoomIn adds 10 to the bar: 85 gives 85 * 60 / 100 = 51.
		assertEquals(85, bar.getProgress());
		assertEquals(51, parameters().getZoom());
		tap(R.id.zoomIn);
		tap(R.id.zoomIn);
		// Two more steps would reach 105, but the bar stops at its max of 100, giving zoom 60.
		assertEquals(100, bar.getProgress());
		assertEquals(60, parameters().getZoom());
		tap(R.id.zoomOut);
		// zoomOut takes 10 off: 90 gives 90 * 60 / 100 = 54.
		assertEquals(90, bar.getProgress());
		assertEquals(54, parameters().getZoom());
		bar.setProgress(10);
		// At 10 a zoomOut leaves the bar where it is, so zoom stays 10 * 60 / 100 = 6.
		tap(R.id.zoomOut);
		assertEquals(10, bar.getProgress());
		assertEquals(6, parameters().getZoom());
	}

	@Test
	public void flashButtonSwapsTorchAndOff(){
		open(true);
		// The flash button shows because the device reports a flash.
		assertEquals(View.VISIBLE, main.findViewById(R.id.flash).getVisibility());
		tap(R.id.flash);
		// The flash alternates between torch mode and off.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, parameters().getFlashMode());
		tap(R.id.flash);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, parameters().getFlashMode());
	}

	@Test
	public void filterButtonSwapsNegativeAndNone(){
		open(true);
		tap(R.id.filter);
		assertEquals(Camera.Parameters.EFFECT_NEGATIVE, parameters().getColorEffect());
		tap(R.id.filter);
		assertEquals(Camera.Parameters.EFFECT_NONE, parameters().getColorEffect());
	}

	@Test
	public void focusAskedByTitleAndStopAndFailedFocusStopsCapture(){
		open(true);
		ShadowCamera camera = shadowOf(CameraController.camera);
		for(int id : new int[] { R.id.title_left, R.id.stop }){
			// Answering the pending focus request clears it in the shadow, so the check below
			// shows that the tap made a new one.
			camera.invokeAutoFocusCallback(true, CameraController.camera);
			tap(id);
			assertTrue(camera.hasRequestedAutoFocus());
		}
		camera.invokeAutoFocusCallback(false, CameraController.camera);
		tap(R.id.capture);
		// No tone means that no picture was taken after the failed focus.
		assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
	}

	@Test
	public void captureAfterGoodFocusSavesRotatedJpegAndOpensIt() throws Exception{
		open(true);
		shadowOf(CameraController.camera).invokeAutoFocusCallback(true, CameraController.camera);
		tap(R.id.capture);
		// Work posted to the main looper is run so that the saved file and the toast exist before
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ToneGenerator.TONE_PROP_BEEP2, ShadowToneGenerator.getPlayedTones().get(0).type());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "weltaria/magnifier").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("\\d{14}\\.jpg"));
		byte[] jpeg = Files.readAllBytes(saved[0].toPath());
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// The 800x600 picture comes out 600 wide and 800 high, turned by the 90-degree rotation.
		assertEquals(600, photo.getWidth());
		assertEquals(800, photo.getHeight());
		assertEquals(saved[0].getName() + "\u4fdd\u5b58\u6210\u529f", ShadowToast.getTextOfLatestToast());
		// After saving, the screen opens the file in a viewer by its file Uri and the JPEG type.
		Intent viewer = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(Uri.fromFile(saved[0]), viewer.getData());
		assertEquals("image/jpeg", viewer.getType());
	}

	@Test
	public void failedSaveGivesFailureToast() throws Exception{
		open(true);
		// A plain file at the folder's first level makes the save folder impossible to create.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "weltaria").createNewFile());
		shadowOf(CameraController.camera).invokeAutoFocusCallback(true, CameraController.camera);
		tap(R.id.capture);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("\u62cd\u7167\u5931\u8d25\u3002", ShadowToast.getTextOfLatestToast());
		// No viewer is started when the save fails.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void shareShownADayAfterInstallationAndOpensShareAddress(){
		device.camera(true, true);
		// On the second run, a day after installation, the share button is shown; StartTest checks
		// that it is gone on a first run.
		main = (MainActivity) device.laterRun(Duration.ofHours(24));
		prime();
		assertEquals(View.VISIBLE, main.findViewById(R.id.share).getVisibility());
		tap(R.id.share);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("www.share-download.example", intent.getData().getHost());
	}

	@Test
	public void feedbackOpensMailComposer(){
		open(true);
		tap(R.id.feedback);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("mailto", intent.getData().getScheme());
		// The subject is the app's label, the same value CommonUtils.showFeedback puts there.
		assertEquals(main.getString(R.string.app_name), intent.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
	}

	@Test
	public void secondTapWithin800msDoesNothing(){
		open(true);
		tap(R.id.filter);
		// 700 ms is inside the 800 ms window, and performClick is called directly so the clock
		// does not move again.
		ShadowSystemClock.advanceBy(Duration.ofMillis(700));
		main.findViewById(R.id.filter).performClick();
		// The second tap was ignored, so the effect stays negative instead of going back to none.
		assertEquals(Camera.Parameters.EFFECT_NEGATIVE, parameters().getColorEffect());
	}
}
