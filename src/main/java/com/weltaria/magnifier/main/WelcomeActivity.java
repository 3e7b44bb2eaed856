/*
 * Welcome screen that creates an ImageUtils in initData. In checkEnvironment it rejects devices
 * below Android 2.2 or without a camera by showing a toast, setting welcomeStatus to -1 and
 * calling finishWelcome. imageUtils is static and is only assigned in initData, so initData must
 * run before checkEnvironment.
 */
package com.weltaria.magnifier.main;

import android.os.Build;
import android.widget.Toast;

import com.weltaria.common.act.WelcomeAct;
import com.weltaria.magnifier.camera.ImageUtils;

public class WelcomeActivity extends WelcomeAct {
	private static ImageUtils imageUtils;
	@Override
	protected void initData(){
		super.initData();
		imageUtils = new ImageUtils();
	}

	@Override
	public void checkEnvironment(){		
		// Devices below API level 8 are rejected before the camera check runs.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
			Toast.makeText(getApplicationContext(),"仅支持2.2以上的系统。",200).show();
			welcomeStatus = -1;
			finishWelcome();
			return;
		}	
		if(!imageUtils.hasCamera(getApplicationContext())){
			Toast.makeText(getApplicationContext(),"设备不存在相机，请更换设备",200).show();
			welcomeStatus = -1;
			finishWelcome();
		}
	}			

	@Override
	public void startNext(){
		super.startNext();
	}

	@Override
	public void finishWelcome(){
		super.finishWelcome();
	}
}
