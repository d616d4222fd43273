/*
 * Stand-in for Toutiao's EventUtils: logs each event with its values, sends nothing.
 */
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {

	private static final String TAG = "EventUtils";

	public static void setRegister(String method, boolean success) {
		Log.d(TAG, "setRegister " + method + " " + success);
	}

	public static void setUpdateLevel(int level) {
		Log.d(TAG, "setUpdateLevel " + level);
	}
}
