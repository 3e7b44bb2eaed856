/*
 * Builds a SENDTO intent on a mailto address and starts it from the given activity, with the app's
 * label from the package manager as the mail subject.
 */
package com.weltaria.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The maker's shared helpers.
 */
public class CommonUtils {
	/**
	 * Opens the mail composer on the feedback address, with the app's name as subject.
	 */
	public static void showFeedback(Activity activity){
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@weltaria.example"));
		// loadLabel returns a CharSequence, so whoever reads this subject extra must read it back
		// as a CharSequence, not a String.
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
		activity.startActivity(intent);
	}
}
