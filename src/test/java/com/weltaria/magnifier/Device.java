/*
 * Simulates a device under Robolectric: features and the camera are set through the shadow package
 * manager and camera, and screens are started from intents the way Android resolves them. Every
 * started activity is kept in screens so that close can end it. launch, next and goOn chain into
 * firstRun, which walks splash, guide and main screen. laterRun repeats a start after the clock
 * has moved. The static surface and tap helpers act on a screen already shown.
 */
package com.weltaria.magnifier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.weltaria.magnifier.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, as a device and Android do it: the features and camera that the device reports,
 * and the screens that the app starts, each followed from the intent that started it.
 */
public class Device {
	/**
	 * Holds every controller that start made, in start order; MainScreenTest takes the last one as
	 * the main screen.
	 */
	final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	/** A device with a camera (and a flash if asked) whose camera 0 reports zoom up to 60. */
	public void camera(boolean flash, boolean zoom){
		feature(PackageManager.FEATURE_CAMERA);
		if(flash){
			feature(PackageManager.FEATURE_CAMERA_FLASH);
		}
		// Robolectric's first opening of a camera keeps the parameters that later openings share, so
		// the device's own are set on a later opening.
		Camera.open(0).release();
		Camera camera = Camera.open(0);
		Camera.Parameters parameters = camera.getParameters();
		// isZoomSupported compares this key with the string true, so false turns zoom support off.
		parameters.set("zoom-supported", String.valueOf(zoom));
		// With max-zoom 60, a zoom bar at 75 of 100 maps to zoom 45 in MainScreenTest.
		parameters.set("max-zoom", 60);
		parameters.setPictureFormat(ImageFormat.JPEG);
		camera.setParameters(parameters);
		camera.release();
	}

	void feature(String name){
		// Both the flag and a FeatureInfo are set, so the feature shows through hasSystemFeature
		// and through getSystemAvailableFeatures alike.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.setSystemFeature(name, true);
		FeatureInfo info = new FeatureInfo();
		info.name = name;
		pm.addSystemAvailableFeature(info);
	}

	/** Starts the activity of this app that the intent resolves to, as Android does. */
	public Activity start(Intent intent){
		Application app = RuntimeEnvironment.getApplication();
		// resolveActivity matches the intent against the manifest, so an action-only intent
		// reaches the activity that declares that action.
		ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
		try{
			ActivityController<? extends Activity> screen = Robolectric
					.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
			screens.add(screen);
			return screen.get();
		}catch(ClassNotFoundException e){
			throw new IllegalStateException(e);
		}
	}

	/** Starts the launcher activity that the manifest names. */
	public Activity launch(){
		Application app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Follows the next screen that the activity started, or null when it started none. */
	public Activity next(Activity activity){
		// getNextStartedActivity takes the intent off the shadow's queue, so each started screen
		// is followed at most once.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	/** Taps the guide's button and follows the screen that it starts. */
	public Activity goOn(Activity guide){
		((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// The tap goes to the content frame's first child, the guide's only button, and next then
		// follows the intent that its click started.
		return next(guide);
	}

	/** The first run: splash, the guide's button, then the main screen with its surface made. */
	public MainActivity firstRun(){
		// launch gives the splash, next the guide it starts on a first run, and goOn the main
		// screen; the surface is then made so the camera opens.
		MainActivity main = (MainActivity) goOn(next(launch()));
		surface(main, true);
		return main;
	}

	/** After a first run, the app is started again once the given time has passed. */
	public Activity laterRun(Duration after){
		firstRun();
		close();
		// The clock moves between the two runs so that time-based rules, such as the share button
		// a day after installation, see the gap.
		ShadowSystemClock.advanceBy(after);
		// On this second start the splash finds InstallationTime stored and starts the main screen
		// directly.
		return next(launch());
	}

	/** Fires the preview surface's creation or its end, as the device does when it shows or hides it. */
	public static void surface(Activity main, boolean created){
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
				(android.view.SurfaceView) main.findViewById(R.id.surfaceview)).getFakeSurfaceHolder();
		// The callback list is copied, so a callback that adds or removes callbacks does not
		// disturb the loop.
		for(SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())){
			if(created){
				callback.surfaceCreated(holder);
			}else{
				callback.surfaceDestroyed(holder);
			}
		}
	}

	/** A tap a second after the last one, so the double-tap rule lets it through. */
	public static void tap(View view){
		// One second is past the 800 ms window that MainScreenTest checks for a second tap.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.performClick();
	}

	/** Ends every screen still open, as Android does when the app goes away. */
	public void close(){
		for(ActivityController<? extends Activity> screen : screens){
			// Screens already destroyed are skipped, so each screen is ended at most once,
			// including after laterRun's first close.
			if(!screen.get().isDestroyed()){
				screen.pause().stop().destroy();
			}
		}
	}
}
