package com.u8.sdk.example;

import android.app.Dialog;

import accountserver.AccountServer;

import com.u8.sdk.U8SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: a game under Robolectric does U8SDK's part. It starts the account server stand-in,
 * starts the game (the player grants the permissions that the SDK asks for), calls login() and
 * prints what U8SDK was told and which dialog shows.
 * Run: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	@Test
	public void run() throws Exception {
		Host.reset();
		AccountServer server = Host.startServer();
		System.out.println("account server stand-in at " + server.baseUrl());
		try {
			Host.grantPermissions();
			GameActivity game = Host.start().get();
			System.out.println("U8SDK told: " + U8SDK.getInstance().getResultCodes());

			game.user.login();
			Host.await(() -> ShadowDialog.getLatestDialog() != null);
			Dialog shown = ShadowDialog.getLatestDialog();
			System.out.println("U8SDK told: " + U8SDK.getInstance().getResultCodes());
			System.out.println("dialog showing: " + shown.getClass().getSimpleName() + " " + shown.isShowing());
		} finally {
			server.stop();
		}
	}
}
