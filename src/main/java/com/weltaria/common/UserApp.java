/*
 * Keeps the running Application in a static field set in onCreate, and stores string settings in a
 * private SharedPreferences file named after the package.
 */
package com.weltaria.common;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The maker's shared Application: gives the running app and keeps string settings in its
 * SharedPreferences.
 */
public class UserApp extends Application {
	private static UserApp app;

	/**
	 * Returns null until onCreate has run.
	 */
	public static UserApp curApp(){
		return app;
	}

	@Override
	public void onCreate(){
		super.onCreate();
		app = this;
	}

	private SharedPreferences prefs(){
		return getSharedPreferences(getPackageName(), MODE_PRIVATE);
	}

	/**
	 * Writes synchronously with commit, so a value read right after is already there; a null value
	 * removes the key.
	 */
	public void setSharePrefParamValue(String key, String value){
		// commit, not apply: apply needs API 9 and the app runs from API 8.
		prefs().edit().putString(key, value).commit();
	}

	/**
	 * Gives defaultValue for a key that was never stored; WelcomeAct passes null here to detect a
	 * first run.
	 */
	public String getSharePrefParamValue(String key, String defaultValue){
		return prefs().getString(key, defaultValue);
	}
}
