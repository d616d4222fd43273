/*
 * Stand-in for ReYun's Tracking analytics SDK: logs each call with its values, sends nothing.
 */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

public class Tracking {

	private static final String TAG = "Tracking";

	public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
		Log.d(TAG, "initWithKeyAndChannelId appKey=" + appKey + " channelId=" + channelId);
	}

	public static void setRegisterWithAccountID(String accountID) {
		Log.d(TAG, "setRegisterWithAccountID " + accountID);
	}

	public static void setLoginSuccessBusiness(String accountID) {
		Log.d(TAG, "setLoginSuccessBusiness " + accountID);
	}
}
