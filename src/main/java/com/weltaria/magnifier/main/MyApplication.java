/*
 * Application subclass that runs its initialize hook both at construction and in onCreate, so any
 * work placed there happens twice.
 */
package com.weltaria.magnifier.main;

import com.weltaria.common.UserApp;

public class MyApplication extends UserApp {	
	public boolean ready = false;
	public MyApplication(){
		initialize();
	}

	public void initialize(){

	}
  
	@Override
	public void onCreate(){
		super.onCreate();
		initialize();
	}
}
