package com.u8.sdk;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import accountserver.AccountServer;

import com.elberia.xianjian.R;
import com.renreno.yingsdk.login.LoginChoseDialog;
import com.renreno.yingsdk.login.LoginDialog;
import com.u8.sdk.example.GameActivity;
import com.u8.sdk.example.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: YingSDKUser.login() as U8SDK calls it. */
@RunWith(RobolectricTestRunner.class)
public class LoginEntryTest {

	private AccountServer server;
	private GameActivity game;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		server = Host.startServer();
		Host.grantPermissions();
		game = Host.start().get();
	}

	@After
	public void tearDown() throws Exception {
		Host.settle();
		server.stop();
	}

	@Test
	public void withoutNetworkGivesCodeZeroAndToast() {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		game.user.login();

		assertEquals(Arrays.asList(1, 0), U8SDK.getInstance().getResultCodes());
		assertEquals("当前无网络，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void withNoStoredLoginShowsLoginDialog() {
		game.user.login();

		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown instanceof LoginDialog && shown.isShowing());
	}

	@Test
	public void withStoredLoginLogsInAutomatically() throws Exception {
		game.user.login();
		ShadowDialog.getLatestDialog().findViewById(R.id.yingsdk_login_btn_guest).performClick();
		Host.await(() -> U8SDK.getInstance().getResultCodes().contains(4));
		Host.settle();
		String userID = new JSONObject(U8SDK.getInstance().getLoginResult()).getString("userID");

		// the game starts again with the login stored
		Host.reset();
		game = Host.start().get();
		game.user.login();
		Host.await(() -> U8SDK.getInstance().getResultCodes().contains(4));

		assertEquals(Arrays.asList(1, 4), U8SDK.getInstance().getResultCodes());
		assertEquals(userID, new JSONObject(U8SDK.getInstance().getLoginResult()).getString("userID"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginChoseDialog);
	}
}
