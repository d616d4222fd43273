package com.u8.sdk.example;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import accountserver.AccountServer;

import com.renreno.yingsdk.SdkConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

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
		set("com.u8.sdk.Ying", "userID", "");
		set("com.u8.sdk.Ying", "yingID", "");
		// gs.json's values, which YingSDK.onCreate reads from an APK packed with one
		SdkConstant.agentId = SdkConstant.secret = SdkConstant.platform = null;
		SdkConstant.channelId = SdkConstant.appId = SdkConstant.reportUrl = null;
		Application app = RuntimeEnvironment.getApplication();
		// A real device answers android_id from Settings.System too (it moved to Secure); Robolectric keeps two tables.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
		Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
	}

	private static void clear(String className, String field) throws Exception {
		set(className, field, null);
	}

	private static void set(String className, String field, Object value) throws Exception {
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** The game's app secret (manifest meta-data Ying_AppSecret) and the GS secret of gs.json. */
	public static final String APP_SECRET = "sample_app_secret_1001";
	public static final String GS_SECRET = "sample_gs_secret";

	/** Starts the account server stand-in and points the SDK's URLs at it. */
	public static AccountServer startServer() throws Exception {
		AccountServer server = new AccountServer(APP_SECRET, GS_SECRET);
		String base = server.baseUrl();
		SdkConstant.Base_URL = base;
		SdkConstant.User_Protocol_URL = base + "yingserver/www/user_protocol.html";
		SdkConstant.Updata_Info_URL = base + "api/analytics/userLog/report/";
		SdkConstant.Login_URL = base + "login/";
		SdkConstant.sendSMS_URL = base + "sendSMS/";
		SdkConstant.Registered_URL = base + "register/";
		SdkConstant.Update_URL = base + "update/";
		SdkConstant.Bind_URL = base + "bind/";
		SdkConstant.AccountExist_URL = base + "accountExist/";
		SdkConstant.H5_Pay_URL = base + "h5pay/";
		return server;
	}

	/** Runs what the SDK's threads post to the main looper until the condition holds, for 10 s at most. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10_000;
		while (true) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the SDK");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Lets the SDK's own threads (the delayed bind prompt among them) finish and runs what they
	 * posted, so that nothing of one game start reaches the next.
	 */
	public static void settle() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().matches("Thread-\\d+")) {
				t.join(10_000);
			}
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Packs the app's APK again with one more entry, as a channel packer does, and installs it. */
	public static void packApk(String entryName, byte[] content) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File apk = new File(app.getCacheDir(), "packed.apk");
		try (ZipFile in = new ZipFile(app.getApplicationInfo().sourceDir);
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
			for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				out.putNextEntry(new ZipEntry(entry.getName()));
				in.getInputStream(entry).transferTo(out);
			}
			out.putNextEntry(new ZipEntry(entryName));
			out.write(content);
		}
		app.getApplicationInfo().sourceDir = apk.getPath();
	}

	public static void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
	}

	/** The game starts: created, started and resumed. */
	public static ActivityController<GameActivity> start() {
		return Robolectric.buildActivity(GameActivity.class).setup();
	}
}
