package com.u8.sdk.example;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a fresh host and SDK for each test, as a new game start gives them.
 */
public class Host {

	public static final String ANDROID_ID = "9774d56d682e549c";

	public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

	/** Clears the singletons that a new process would not have, and gives the device its android id. */
	public static void reset() throws Exception {
		clear("com.u8.sdk.U8SDK", "instance");
		clear("com.renreno.yingsdk.YingSDK", "s_instance");
		clear("com.renreno.yingsdk.base.BaseApplication", "applications");
		clear("com.renreno.yingsdk.login.GuestLogin", "s_instance");
		clear("com.renreno.yingpay.PayYingSDK", "instance");
		Application app = RuntimeEnvironment.getApplication();
		// A real device answers android_id from Settings.System too (it moved to Secure); Robolectric keeps two tables.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
	}

	private static void clear(String className, String field) throws Exception {
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	public static void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
	}

	/** The game starts: created, started and resumed. */
	public static ActivityController<GameActivity> start() {
		return Robolectric.buildActivity(GameActivity.class).setup();
	}
}
