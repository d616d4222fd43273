/*
 * Checks that the game activity's lifecycle reaches the SDK. The newest TeaAgent log entry follows
 * resume and pause, and stopping and destroying the activity closes an open login dialog. A second
 * test drives the other public YingSDK calls: both buttons of the different-login choice dialog,
 * copying an asset file, and the methods the user plugin reports as supported.
 */
package com.renreno.yingsdk.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.renreno.yingsdk.YingSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lifecycle that U8SDK passes on, and the other public calls. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest extends GameTest {

	@Test
	public void lifecyclePassedOnByTheHost() {
		// setUp has already resumed the game, so the newest TeaAgent entry is onResume.
		List<ShadowLog.LogItem> tea = ShadowLog.getLogsForTag("TeaAgent");
		assertEquals("onResume", tea.get(tea.size() - 1).msg);

		controller.pause();
		tea = ShadowLog.getLogsForTag("TeaAgent");
		assertEquals("onPause", tea.get(tea.size() - 1).msg);

		game.user.login();
		assertTrue(dm.loginDialog.isShowing());
		// The login dialog was showing just before, so its closing here comes from stop or
		// destroy.
		controller.stop().destroy();
		assertFalse(dm.loginDialog.isShowing());
	}

	@Test
	public void otherPublicCalls() throws Exception {
		YingSDK.getInstance().showDiffLogin();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the button posted before the latest toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("选择使用本地账号", ShadowToast.getTextOfLatestToast());
		YingSDK.getInstance().showDiffLogin();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("选择使用拉起账号", ShadowToast.getTextOfLatestToast());

		File copy = new File(game.getCacheDir(), "copy.dat");
		// The asset yingdata.dat must exist with exactly the text version=1 and a newline. An
		// asset that does not exist makes the copy return false instead of throwing.
		assertTrue(YingSDK.getInstance().copyApkFromAssets(game, "yingdata.dat", copy.getPath()));
		assertEquals("version=1\n", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
		assertFalse(YingSDK.getInstance().copyApkFromAssets(game, "missing.apk", copy.getPath()));

		assertTrue(game.user.isSupportMethod("login") && game.user.isSupportMethod("logout")
				&& game.user.isSupportMethod("submitExtraData"));
		// Only the three named methods are supported; pay is not.
		assertFalse(game.user.isSupportMethod("pay"));
	}
}
