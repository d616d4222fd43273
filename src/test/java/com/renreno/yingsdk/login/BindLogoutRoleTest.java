/*
 * Robolectric tests for the steps after login: binding a phone to an account or a guest, the daily
 * bind reminder and its opt-out, logout with or without a confirm dialog, and signed role reports.
 * The tests drive the SDK's dialogs through the dm dialog manager and the GameTest helpers. They
 * then check what JsonListUtil and YingSP saved, the codes U8SDK received and what the fake server
 * got.
 */
package com.renreno.yingsdk.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.elberia.xianjian.R;
import com.renreno.yingsdk.util.InfoUtil;
import com.renreno.yingsdk.util.JsonListUtil;
import com.renreno.yingsdk.util.sharepre.YingSP;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a phone and its reminders, logout, role data. */
@RunWith(RobolectricTestRunner.class)
public class BindLogoutRoleTest extends GameTest {

	/**
	 * Clicks the given button of the newest AlertDialog, then runs the main looper until idle, so
	 * work posted by its click handler is done before the next assertion.
	 */
	private static void answer(int button) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bindPhoneForAccountUser() throws Exception {
		registerAccount("player01", "pass123");
		// Registering an account is followed by the bind-phone prompt; the test waits for it
		// before entering a code.
		Host.await(() -> dm.bindPhoneDialog.isShowing());
		BindPhoneDialog d = dm.bindPhoneDialog;

		enterSmsCode(d, PHONE);
		// The send button is disabled once a code has been requested.
		assertFalse(d.findViewById(R.id.yingsdk_login_registered_phone_btn_sendSms).isEnabled());
		click(d, R.id.yingsdk_dialog_btn_bind);
		awaitToast("恭喜绑定成功，可以使用手机号登录哦");
		assertFalse(d.isShowing());
		// A successful bind updates the saved record in place: the first entry gains the phone and
		// keeps the account's user ID.
		assertEquals(PHONE, JsonListUtil.getSaveUserID_Data(game).get(0).getPhone());
		assertEquals("player01", JsonListUtil.getSaveUserID_Data(game).get(0).getUserID());
		// an update that knows only the phone keeps the account's user id
		JsonListUtil.saveUserID_Data(game, null, "token2", 1, PHONE);
		assertEquals("player01", JsonListUtil.getSaveUserID_Data(game).get(0).getUserID());
		assertEquals("token2", JsonListUtil.getSaveUserID_Data(game).get(0).getToken());

		// the phone now logs in with the account's password, and no prompt follows
		logout();
		// Cleared so that the wait below sees only this login's code 4.
		codes().clear();
		phoneLogin(PHONE, "pass123");
		Host.await(() -> codes().contains(4));
		assertEquals("player01", YingSP.getUserId());
		Host.settle();
		assertFalse(d.isShowing());
	}

	@Test
	public void bindPhoneChecks() throws Exception {
		registerPhone("13800000002", "pass123");
		logout();
		registerAccount("player01", "pass123");
		Host.await(() -> dm.bindPhoneDialog.isShowing());
		BindPhoneDialog d = dm.bindPhoneDialog;

		// a code of the wrong form sends nothing
		type(d, R.id.yingsdk_login_registered_edit_userid, PHONE);
		// A two-character code fails the local check, shows a toast and leaves the dialog open.
		type(d, R.id.yingsdk_login_registered_edit_code, "12");
		click(d, R.id.yingsdk_dialog_btn_bind);
		assertEquals("请检查验证码或密码", ShadowToast.getTextOfLatestToast());
		Host.settle();
		assertTrue(d.isShowing());

		// a registered phone gets 109
		type(d, R.id.yingsdk_login_registered_edit_userid, "13800000002");
		click(d, R.id.yingsdk_login_registered_phone_btn_sendSms);
		awaitToast("此手机号已注册");
		// The send button is enabled again after the server refuses the phone.
		assertTrue(d.findViewById(R.id.yingsdk_login_registered_phone_btn_sendSms).isEnabled());
	}

	@Test
	public void bindPhoneForGuest() throws Exception {
		guestLogin();
		Host.await(() -> dm.bindPhoneGuestDialog.isShowing());
		BindPhoneGuestDialog d = dm.bindPhoneGuestDialog;
		// The guest's user ID, kept to show that logging in with the newly bound phone returns the
		// same user.
		String guest = YingSP.getUserId();

		enterSmsCode(d, PHONE);
		// Binding a guest also sets a password, which the phone login below then uses.
		type(d, R.id.yingsdk_login_registered_edit_password, "guestpw1");
		click(d, R.id.yingsdk_dialog_btn_bind);
		awaitToast("恭喜绑定成功");
		assertFalse(d.isShowing());

		logout();
		codes().clear();
		phoneLogin(PHONE, "guestpw1");
		Host.await(() -> codes().contains(4));
		assertEquals(guest, YingSP.getUserId());
	}

	@Test
	public void noMoreTodayStopsThePromptForThatDay() throws Exception {
		registerAccount("player01", "pass123");
		Host.await(() -> dm.bindPhoneDialog.isShowing());
		// Choosing no-more-tips asks for confirmation; confirming closes the prompt and stores the
		// flag.
		click(dm.bindPhoneDialog, R.id.yingsdk_bind_notips);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(dm.bindPhoneDialog.isShowing());
		assertTrue(YingSP.getNoTips());

		// the same day: no prompt after the next login
		logout();
		click(dm.loginDialog, R.id.yingsdk_login_btn_ying);
		type(dm.loginYingDialog, R.id.yingsdk_login_registered_edit_password, "pass123");
		click(dm.loginYingDialog, R.id.yingsdk_dialog_ying_btn_login);
		Host.await(() -> dm.loginChoseDialog.isShowing());
		Host.settle();
		assertFalse(dm.bindPhoneDialog.isShowing());

		// the choice was made yesterday: the prompt shows again
		YingSP.savaCurrentTimeMills(System.currentTimeMillis() - 24 * 3600 * 1000L + "");
		logout();
		click(dm.loginDialog, R.id.yingsdk_login_btn_ying);
		type(dm.loginYingDialog, R.id.yingsdk_login_registered_edit_password, "pass123");
		click(dm.loginYingDialog, R.id.yingsdk_dialog_ying_btn_login);
		Host.await(() -> dm.bindPhoneDialog.isShowing());
	}

	@Test
	public void bindReminderLeadsToItsBindDialog() throws Exception {
		registerAccount("player01", "pass123");
		Host.settle();
		dm.DismissAll();

		// The reminder's type chooses both its text and the dialog its bind button opens: 2 opens
		// the account bind dialog, 3 the guest one.
		dm.BindToastDialog_show(2);
		assertTrue(text(dm.bindToastDialog, R.id.yingsdk_dialog_ying_bind_phone_toast_tip).contains("未绑定手机"));
		click(dm.bindToastDialog, R.id.yingsdk_dialog_ying_btn_bind);
		assertFalse(dm.bindToastDialog.isShowing());
		assertTrue(dm.bindPhoneDialog.isShowing());

		dm.DismissAll();
		dm.BindToastDialog_show(3);
		assertTrue(text(dm.bindToastDialog, R.id.yingsdk_dialog_ying_bind_phone_toast_tip).contains("游客账号"));
		click(dm.bindToastDialog, R.id.yingsdk_dialog_ying_btn_bind);
		assertTrue(dm.bindPhoneGuestDialog.isShowing());

		dm.BindToastDialog_show(3);
		// The no-tips button stores the flag together with the time of the choice, and closes the
		// reminder.
		click(dm.bindToastDialog, R.id.yingsdk_dialog_ying_btn_notips);
		assertTrue(YingSP.getNoTips());
		assertFalse(YingSP.getCurrentTimeMills().isEmpty());
		assertFalse(dm.bindToastDialog.isShowing());
	}

	@Test
	public void logoutAsksFirstWhenTheStyleSaysSo() throws Exception {
		registerAccount("player01", "pass123");
		Host.settle();

		// With the default style, logout first shows a confirm dialog; declining keeps the user
		// and sends no code 8.
		game.user.logout();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("player01", YingSP.getUserId());
		assertFalse(codes().contains(8));

		game.user.logout();
		// Confirming clears the saved user ID and token, shows the login dialog, reports code 8
		// and counts one logout.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", YingSP.getUserId());
		assertEquals("", YingSP.getToken());
		assertTrue(dm.loginDialog.isShowing());
		assertTrue(codes().contains(8));
		assertEquals(1, U8SDK.getInstance().getLogoutCount());

		// the next login() shows the login dialog, not the automatic login
		dm.DismissAll();
		game.user.login();
		assertTrue(dm.loginDialog.isShowing());
	}

	@Test
	public void logoutWithoutAskingWhenTheStyleIsFalse() throws Exception {
		registerAccount("player01", "pass123");
		Host.settle();
		// With the style set to false, logout skips the confirm dialog, so the newest alert is
		// still the one from before.
		game.params.setProperty("Ying_LogOutStyle", "false");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

		game.user.logout();
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("", YingSP.getUserId());
		assertTrue(dm.loginDialog.isShowing());
		assertEquals(1, U8SDK.getInstance().getLogoutCount());
	}

	/**
	 * Role data for a fixed role and server; only the data type and level vary between calls.
	 */
	private static UserExtraData role(int type, String level) {
		UserExtraData data = new UserExtraData();
		data.setDataType(type);
		data.setRoleID("r1001");
		data.setRoleName("李逍遥");
		data.setRoleLevel(level);
		data.setServerID(12);
		data.setServerName("一区");
		data.setRoleCreateTime(1700000000L);
		return data;
	}

	@Test
	public void roleDataIsReportedSigned() throws Exception {
		// before any login nothing is sent
		game.user.submitExtraData(role(2, "1"));
		Host.settle();
		assertTrue(server.roleReports().isEmpty());

		registerAccount("player01", "pass123");
		game.user.submitExtraData(role(2, "1"));
		Host.settle();
		assertEquals(1, server.roleReports().size());
		Map<String, String> report = server.roleReports().get(0);
		assertEquals("2", report.get("opType"));
		assertEquals("李逍遥", report.get("roleName"));
		assertEquals("12", report.get("serverID"));
		// The report carries the stored submit ID and the device's Android ID.
		assertEquals(YingSP.getSubmitId(), report.get("id"));
		assertEquals(Host.ANDROID_ID, report.get("deviceID"));
		// Recomputes the signature over all other fields with InfoUtil and the app secret, showing
		// that sign covers exactly the rest of the report.
		HashMap<String, String> signed = new HashMap<>(report);
		signed.remove("sign");
		assertEquals(InfoUtil.makeSign(InfoUtil.makeQueryString(signed), Host.APP_SECRET), report.get("sign"));
		// Creating a role also logs a create-role event under the AppLogNewUtils tag.
		assertTrue(ShadowLog.getLogsForTag("AppLogNewUtils").get(0).msg.startsWith("onEventV3 creat_role"));

		// level up goes as opType 3; entering the game only logs
		game.user.submitExtraData(role(4, "35"));
		game.user.submitExtraData(role(3, "35"));
		Host.settle();
		// The two calls add exactly one report, sent with opType 3 and the new level.
		assertEquals(2, server.roleReports().size());
		assertEquals("3", server.roleReports().get(1).get("opType"));
		assertEquals("35", server.roleReports().get(1).get("roleLevel"));
		assertEquals("setUpdateLevel 35", ShadowLog.getLogsForTag("EventUtils").get(1).msg);
	}
}
