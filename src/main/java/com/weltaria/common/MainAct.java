/*
 * Runs a fixed three-step setup in onCreate that subclasses fill in: window features first, then
 * the content view, then the views.
 */
package com.weltaria.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * The maker's base for a main screen: the window first, then the content view, then the views.
 */
public class MainAct extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Android only accepts window features requested before any content is set, so initWindow
		// has to run ahead of initContentView.
		initWindow();
		initContentView();
		// initViews runs last, so a subclass can look up the views that its content view has just
		// added.
		initViews();
	}

	/**
	 * Drops the title bar, which a full camera screen has no room for.
	 */
	protected boolean initWindow(){
		return requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected void initContentView(){
	}

	protected void initViews(){
	}
}
