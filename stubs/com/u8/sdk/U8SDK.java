/*
 * Stand-in for U8SDK, the game-SDK aggregation host that loads this channel SDK. Not the real
 * U8SDK: it holds the game's Activity and SDKParams, passes the Activity's lifecycle to the
 * registered callback, and keeps what the channel tells it so that a run can read it.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.u8.sdk.log.Log;

import java.util.ArrayList;
import java.util.List;

public class U8SDK {

	private static U8SDK instance;

	private Activity context;
	private SDKParams sdkParams;
	private IActivityCallback activityCallback;

	private final List<Integer> resultCodes = new ArrayList<Integer>();
	private String loginResult;
	private int logoutCount;

	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	/** The host's start: the game's Activity and the channel's params. */
	public void init(Activity context, SDKParams sdkParams) {
		this.context = context;
		this.sdkParams = sdkParams;
	}

	public Activity getContext() {
		return context;
	}

	public Application getApplication() {
		return context.getApplication();
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public void setActivityCallback(IActivityCallback callback) {
		this.activityCallback = callback;
	}

	public void onResult(int code, String msg) {
		Log.d("U8SDK", "onResult " + code + " " + msg);
		resultCodes.add(code);
	}

	public void onLoginResult(String result) {
		Log.d("U8SDK", "onLoginResult " + result);
		loginResult = result;
	}

	public void onLogout() {
		Log.d("U8SDK", "onLogout");
		logoutCount++;
	}

	public List<Integer> getResultCodes() {
		return resultCodes;
	}

	public String getLoginResult() {
		return loginResult;
	}

	public int getLogoutCount() {
		return logoutCount;
	}

	// The game's Activity passes its lifecycle here.

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data);
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		if (activityCallback != null) activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
	}

	public void onStart() {
		if (activityCallback != null) activityCallback.onStart();
	}

	public void onResume() {
		if (activityCallback != null) activityCallback.onResume();
	}

	public void onPause() {
		if (activityCallback != null) activityCallback.onPause();
	}

	public void onStop() {
		if (activityCallback != null) activityCallback.onStop();
	}

	public void onRestart() {
		if (activityCallback != null) activityCallback.onRestart();
	}

	public void onNewIntent(Intent intent) {
		if (activityCallback != null) activityCallback.onNewIntent(intent);
	}

	public void onDestroy() {
		if (activityCallback != null) activityCallback.onDestroy();
	}
}
