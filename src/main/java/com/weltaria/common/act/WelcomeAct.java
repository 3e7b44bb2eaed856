/*
 * Decides where the app goes after launch. Subclasses load data in initData and may refuse the
 * device in checkEnvironment by setting welcomeStatus to -1. Otherwise startNext picks the next
 * screen from the stored settings and closes the splash through finishWelcome.
 */
package com.weltaria.common.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltaria.common.UserApp;

/**
 * The maker's splash: checks the device, then starts the guide on a first run (no
 * InstallationTime stored yet) or the main screen after that. The app's manifest gives the two
 * screens the actions package name + GUIDE and + MAIN.
 */
public class WelcomeAct extends Activity {
	static final String GUIDE = ".action.GUIDE";
	static final String MAIN = ".action.MAIN";

	/** -1 when checkEnvironment refuses the device. */
	protected int welcomeStatus = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		initData();
		checkEnvironment();
		// On refusal nothing is started, and this method does not finish the splash.
		if(welcomeStatus != -1){
			startNext();
		}
	}

	protected void initData(){
	}

	public void checkEnvironment(){
	}

	public void startNext(){
		// An absent InstallationTime means a first run; with package p, the action is
		// p.action.GUIDE then and p.action.MAIN afterwards.
		boolean firstRun = UserApp.curApp().getSharePrefParamValue("InstallationTime", null) == null;
		startActivity(new Intent(getPackageName() + (firstRun ? GUIDE : MAIN)));
		finishWelcome();
	}

	public void finishWelcome(){
		finish();
	}
}
