/*
 * An Application subclass that adds nothing to the base class's startup.
 */
package com.renreno.yingsdk;

import android.app.Application;

public class YingApplication extends Application {
	
	public YingApplication(){}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
	}
}
