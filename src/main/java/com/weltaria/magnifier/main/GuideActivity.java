/*
 * On creation, stores in shared preferences whether the device reports a camera, the current time
 * in milliseconds as InstallationTime, and ShowWeShare as false, then reads the camera flag back.
 * If that flag isn't "true", it shows a dialog whose only button ends the process through
 * ExitOnClickListener.
 */
package com.weltaria.magnifier.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.weltaria.common.act.GuideAct;
import com.weltaria.magnifier.R;

public class GuideActivity extends GuideAct {		
	private boolean hasCamera(Context context){
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	private void setupPrefs(){
		MyApplication.curApp().setSharePrefParamValue("ExitCamera", String.valueOf(hasCamera(this)));
		// setupPrefs runs on every onCreate, so this time resets each time the guide is created.
		// MainActivity measures one day from it.
		MyApplication.curApp().setSharePrefParamValue("InstallationTime", 
		              String.valueOf(System.currentTimeMillis()));
		MyApplication.curApp().setSharePrefParamValue("ShowWeShare","false"); // default
	
		if(!Boolean.parseBoolean(MyApplication.curApp().
		getSharePrefParamValue("ExitCamera","false"))){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getResources().getString(R.string.app_name));
			builder.setMessage(this.getResources().getString(R.string.cameradamage));
			builder.setNegativeButton(this.getResources().getString(R.string.exit_sure_disagree), new ExitOnClickListener(this));
			builder.show();
		}
	}
  
  @Override
	protected void onCreate(Bundle state){
		super.onCreate(state);
		setupPrefs();
	}
}
