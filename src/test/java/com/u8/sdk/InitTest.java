/*
 * Checks SDK startup through the host game activity. Creating it reports code 1 and loads the app
 * ID and secret. A channel file packed under META-INF reaches both analytics logs. On resume the
 * SDK asks for permissions: granted, it saves the device ID and starts Tracking; denied, it shows
 * a toast and Tracking logs nothing. No test uses GameTest; each starts from Host.reset.
 */
package com.u8.sdk;

import android.content.pm.PackageManager;

import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.base.BaseApplication;
import com.renreno.yingsdk.util.sharepre.YingSP;
import com.u8.sdk.example.GameActivity;
import com.u8.sdk.example.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** U8SDK creates YingSDKUser; on resume the SDK asks for its permissions. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	@Test
	public void initReportsCodeOneWithManifestParams() {
		// Only create runs here, with no resume, so the code list holds just 1.
		Robolectric.buildActivity(GameActivity.class).create();

		assertEquals(Collections.singletonList(1), U8SDK.getInstance().getResultCodes());
		assertEquals("1001", YingSDK.getInstance().getVo_Ying_Data().getYing_AppID());
		assertEquals("sample_app_secret_1001", YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret());
		assertTrue(ShadowLog.getLogsForTag("TeaAgent").get(0).msg.contains("aid=160001"));
	}

	@Test
	public void packedChannelReachesBothAnalytics() throws Exception {
		// The empty file's name carries the channel.
		Host.packApk("META-INF/u8channel_huawei", new byte[0]);
		// Permissions are granted before start, since the denied case below leaves Tracking with
		// no logs.
		Host.grantPermissions();
		Host.start();

		assertTrue(ShadowLog.getLogsForTag("TeaAgent").get(0).msg.contains("channel=huawei"));
		assertTrue(ShadowLog.getLogsForTag("Tracking").get(0).msg.endsWith("channelId=huawei"));
	}

	@Test
	public void resumeWithPermissionsGrantedSavesDeviceIdAndStartsTracking() {
		Host.grantPermissions();
		Host.start();

		// With permissions granted, the Android ID is what is saved as the IMEI value.
		assertEquals(Host.ANDROID_ID, YingSP.getImei());
		assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getApp());
		assertTrue(ShadowLog.getLogsForTag("Tracking").get(0).msg.contains("appKey=sample_reyun_appkey"));
	}

	@Test
	public void resumeWithPermissionDeniedShowsToast() {
		GameActivity activity = Host.start().get();
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// The SDK's permission request uses request code 1.
		assertEquals(1, request.requestCode);

		int[] results = new int[request.requestedPermissions.length];
		// Every requested permission is denied, not just one.
		Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

		assertEquals("未同意手机状态码权限，请到后台同意", ShadowToast.getTextOfLatestToast());
		// A denial leaves Tracking unstarted, so its log stays empty.
		assertTrue(ShadowLog.getLogsForTag("Tracking").isEmpty());
	}
}
