/*
 * A dialog button listener that ends the whole process with System.exit(0) on any click it
 * receives.
 */
package com.weltaria.magnifier.main;

import android.content.DialogInterface;

class ExitOnClickListener implements DialogInterface.OnClickListener{
	final GuideActivity guideActivity;
  ExitOnClickListener(GuideActivity guideActivity) {
		this.guideActivity = guideActivity;
  }  

	@Override
	public void onClick(DialogInterface dialog, int which){
		System.exit(0);
	}
}
