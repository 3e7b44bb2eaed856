/*
 * Follows the launch path with Device from the splash through the guide into the main screen.
 * Along the way it checks refusal of a device without a camera, the settings written on a first
 * run, the guide's own camera warning, the direct path on a later run, and the main screen's
 * starting views.
 */
package com.weltaria.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.SeekBar;

import com.weltaria.magnifier.controls.MySurfaceView;
import com.weltaria.magnifier.main.GuideActivity;
import com.weltaria.magnifier.main.MainActivity;
import com.weltaria.magnifier.main.MyApplication;
import com.weltaria.magnifier.main.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The app's start, from the launcher activity that the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Device device = new Device();

	@After
	public void close(){
		device.close();
	}

	@Test
	public void splashPassesDeviceWithCameraAndStartsNextScreen(){
		device.camera(true, true);
		Activity welcome = device.launch();
		assertTrue(welcome instanceof WelcomeActivity);
		// The Application that Robolectric set up is the one that MyApplication keeps as the
		// current app.
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.curApp());
		// The splash finishes itself once it has started the next screen.
		assertTrue(welcome.isFinishing());
		assertNotNull(device.next(welcome));
	}

	@Test
	public void splashRefusesDeviceWithoutCamera(){
		// No camera was set up, so the device reports no camera feature and the splash refuses it.
		Activity welcome = device.launch();
		assertEquals("设备不存在相机，请更换设备", ShadowToast.getTextOfLatestToast());
		assertTrue(welcome.isFinishing());
		// Nothing is started after the refusal, yet the splash still finishes.
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void firstRunGoesThroughGuideToMainScreen(){
		device.camera(true, true);
		Activity guide = device.next(device.launch());
		assertTrue(guide instanceof GuideActivity);
		// These settings exist by the time the guide shows, InstallationTime among them, which is
		// what lets a later launch skip the guide.
		assertEquals("true", MyApplication.curApp().getSharePrefParamValue("ExitCamera", null));
		assertNotNull(MyApplication.curApp().getSharePrefParamValue("InstallationTime", null));
		assertEquals("false", MyApplication.curApp().getSharePrefParamValue("ShowWeShare", null));
		// With a camera present the guide shows no warning dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		assertTrue(device.goOn(guide) instanceof MainActivity);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void guideWarnsOfMissingCamera(){
		// The guide is started directly by its action, on a device that has no camera feature.
		Activity guide = device.start(new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".action.GUIDE"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(guide.getString(R.string.app_name), shadowOf(dialog).getTitle());
		assertEquals(guide.getString(R.string.cameradamage), shadowOf(dialog).getMessage());
		assertEquals(guide.getString(R.string.exit_sure_disagree), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// Only the negative button is shown; the other two are gone.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
	}

	@Test
	public void laterRunGoesStraightToMainScreen(){
		device.camera(true, true);
		// Even a minute later the stored InstallationTime sends the splash straight to
		// MainActivity.
		assertTrue(device.laterRun(Duration.ofMinutes(1)) instanceof MainActivity);
	}

	@Test
	public void mainScreenShowsScaledStartImageZoomBarAndToolbar(){
		// The device has no flash this time, so the flash button must be gone.
		device.camera(false, true);
		MainActivity main = device.firstRun();
		MySurfaceView surface = main.findViewById(R.id.surfaceview);
		Bitmap start = ((BitmapDrawable) surface.getBackground()).getBitmap();
		// The start image on the surface's background is scaled to the display's full width and
		// height.
		assertEquals(main.getWindowManager().getDefaultDisplay().getWidth(), start.getWidth());
		assertEquals(main.getWindowManager().getDefaultDisplay().getHeight(), start.getHeight());
		SeekBar bar = main.findViewById(R.id.seekBar);
		assertEquals(40, bar.getProgress());
		assertEquals(100, bar.getMax());
		for(int id : new int[] { R.id.stop, R.id.filter, R.id.capture, R.id.feedback, R.id.title_left, R.id.zoomIn, R.id.zoomOut }){
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, main.findViewById(R.id.flash).getVisibility());
		// The share button stays hidden on a first run.
		assertEquals(View.GONE, main.findViewById(R.id.share).getVisibility());
	}
}
