/*
 * Calls YingSDKUser.login() the way U8SDK does on a game started by GameTest, and checks the
 * branch it takes. With no active network it reports 0, shows a toast and opens no dialog. With
 * nothing stored it shows LoginDialog. With a stored login it logs in by itself and shows
 * LoginChoseDialog. It also feeds the login listener results it cannot use and checks that each
 * one is reported as 5.
 */
package com.u8.sdk;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.login.GameTest;
import com.renreno.yingsdk.login.LoginChoseDialog;
import com.renreno.yingsdk.login.LoginDialog;
import com.u8.sdk.example.Host;

import org.json.JSONObject;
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

/** YingSDKUser.login() as U8SDK calls it. */
@RunWith(RobolectricTestRunner.class)
public class LoginEntryTest extends GameTest {

	@Test
	public void withoutNetworkGivesCodeZeroAndToast() {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what login() treats as having no network.
		shadowOf(cm).setActiveNetworkInfo(null);

		game.user.login();

		// The 1 comes from init; the 0 follows from the login attempt without a network.
		assertEquals(Arrays.asList(1, 0), codes());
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
	public void unreadableLoginResultIsToldAsFailure() {
		game.user.login();

		YingSDK.getInstance().getLoginListener().onFinish(0, "");
		// An empty string and a JSON object without a token each report 5.
		YingSDK.getInstance().getLoginListener().onFinish(0, "{\"userID\":\"u1\",\"yingID\":\"y1\"}");

		assertEquals(Arrays.asList(1, 5, 5), codes());
	}

	@Test
	public void withStoredLoginLogsInAutomatically() throws Exception {
		guestLogin();
		Host.settle();
		String userID = new JSONObject(U8SDK.getInstance().getLoginResult()).getString("userID");

		// the game starts again with the login stored
		Host.reset();
		// The stored guest login survives the reset, so login() below runs the automatic path.
		startGame();
		game.user.login();
		Host.await(() -> codes().contains(4));

		// Exactly init's 1 and then 4, with no failure in between.
		assertEquals(Arrays.asList(1, 4), codes());
		assertEquals(userID, new JSONObject(U8SDK.getInstance().getLoginResult()).getString("userID"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginChoseDialog);
	}
}
