/*
 * Stand-in for Toutiao's AppLogNewUtils: logs each event with its values, sends nothing.
 */
package com.ss.android.common.lib;

import android.util.Log;

import org.json.JSONObject;

public class AppLogNewUtils {

	public static void onEventV3(String event, JSONObject params) {
		Log.d("AppLogNewUtils", "onEventV3 " + event + " " + params);
	}
}
