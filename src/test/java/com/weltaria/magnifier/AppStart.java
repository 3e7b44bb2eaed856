/*
 * Drives a first run on a simulated device with a camera and a flash, then prints the main
 * screen's size, its visible views under their resource names, and the camera's parameters. Device
 * does the launch, the guide tap and the surface creation that opens the camera.
 * CameraController.camera is read after that, and Device.close then ends every screen.
 */
package com.weltaria.magnifier;

import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.weltaria.magnifier.camera.CameraController;
import com.weltaria.magnifier.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here: a device with a camera and a flash, the
 * launcher activity, the guide as a first-time user taps through it, and what the main screen shows.
 * Run by the README's start command; surefire's default names leave it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start(){
		Device device = new Device();
		device.camera(true, true);
		MainActivity main = device.firstRun();
		System.out.println("Screen: " + main.getClass().getSimpleName() + " " + main.screenWidth + "x" + main.screenHeight);
		print((ViewGroup) main.getWindow().getDecorView(), main);
		Camera.Parameters parameters = CameraController.camera.getParameters();
		// flatten joins key=value pairs with semicolons; the replace puts each pair on its own
		// indented line.
		System.out.println("Camera: " + parameters.flatten().replace(";", "\n  "));
		device.close();
	}

	private static void print(ViewGroup group, MainActivity main){
		for(int i = 0; i < group.getChildCount(); i++){
			View view = group.getChildAt(i);
			// An invisible view is skipped together with all its children, because the recursion
			// below is never reached for it.
			if(view.getVisibility() != View.VISIBLE){
				continue;
			}
			// Views with no positive id and the system content frame are not printed, but they are
			// still walked, so their children show.
			if(view.getId() > 0 && view.getId() != android.R.id.content){
				// A SeekBar also prints its position, for example 40 of 100 on a fresh main
				// screen.
				String text = view instanceof SeekBar ? " " + ((SeekBar) view).getProgress() + " of " + ((SeekBar) view).getMax() : "";
				System.out.println("  " + main.getResources().getResourceEntryName(view.getId()) + " (" + view.getClass().getSimpleName() + ")" + text);
			}
			if(view instanceof ViewGroup){
				print((ViewGroup) view, main);
			}
		}
	}
}
