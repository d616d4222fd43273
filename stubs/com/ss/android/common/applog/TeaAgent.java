/*
 * Stand-in for Toutiao's TeaAgent (AppLog) analytics SDK: logs each call with its values, sends
 * nothing.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {

	private static final String TAG = "TeaAgent";

	public static void init(TeaConfig config) {
		Log.d(TAG, "init " + config);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause");
	}

	public static void setUserUniqueID(String id) {
		Log.d(TAG, "setUserUniqueID " + id);
	}
}
