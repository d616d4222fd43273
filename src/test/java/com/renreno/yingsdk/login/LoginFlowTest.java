/*
 * Drives the login and registration dialogs as a player would, against the account server that
 * GameTest starts. It checks what reaches U8SDK, YingSP, the saved-account lists and the logs.
 * Most tests first reach a state through registerAccount, registerPhone or guestLogin, then call
 * logout or restart with Host.reset and startGame. Network failure comes from pointing the static
 * SdkConstant URLs at NO_SERVER. Result codes are read from codes(): the flows await 4 as a
 * successful login and 5 as a failed one.
 */
package com.renreno.yingsdk.login;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elberia.xianjian.R;
import com.renreno.yingsdk.SdkConstant;
import com.renreno.yingsdk.bean.User;
import com.renreno.yingsdk.util.InfoUtil;
import com.renreno.yingsdk.util.SharedPreferenceUtil;
import com.renreno.yingsdk.util.sharepre.YingSP;
import com.u8.sdk.U8SDK;
import com.u8.sdk.example.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login dialogs from YingSDKUser.login(), as a player fills and taps them. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends GameTest {

	@Test
	public void guestLoginJob() throws Exception {
		// guestLogin returns once code 4 has been reported.
		guestLogin();

		JSONObject login = new JSONObject(U8SDK.getInstance().getLoginResult());
		String userID = login.getString("userID");
		assertTrue(login.getString("token").length() > 0 && login.getString("yingID").length() > 0);
		// 1001 is the app ID that InitTest reads from the manifest data.
		assertEquals("1001", login.getString("appID"));
		assertEquals(userID, YingSP.getUserId());
		// Login type 3 marks a guest; account registration stores 2 and phone registration stores
		// 1.
		assertEquals("3", YingSP.getLoginType());
		assertEquals(login.getString("token"), YingSP.getToken());
		assertTrue(dm.loginChoseDialog.isShowing());
		assertEquals(userID, text(dm.loginChoseDialog, R.id.yingsdk_login_textview_accountname));
		// Index 1 is used because the first Tracking entry is the start line that InitTest checks.
		assertEquals("setRegisterWithAccountID " + userID, ShadowLog.getLogsForTag("Tracking").get(1).msg);
		assertEquals("setRegister guest true", ShadowLog.getLogsForTag("EventUtils").get(0).msg);

		// the bind prompt for guests one second later; the banner closes after 3 s
		assertFalse(dm.bindPhoneGuestDialog.isShowing());
		// The prompt is not up right after login; the await covers its delay.
		Host.await(() -> dm.bindPhoneGuestDialog.isShowing());
		// idleFor advances the looper's simulated clock instead of sleeping, so the banner's timed
		// close runs at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(dm.loginChoseDialog.isShowing());
	}

	@Test
	public void returningGuestLogsInToTheSameAccount() throws Exception {
		guestLogin();
		String userID = YingSP.getUserId();
		// The stale token makes the automatic login fail and leaves the login dialog up, so the
		// next guest tap must find the stored guest again.
		restartWithStaleToken();

		click(dm.loginDialog, R.id.yingsdk_login_btn_guest);
		Host.await(() -> codes().contains(4));
		// The same userID comes back, so a returning guest is not given a new account.
		assertEquals(userID, new JSONObject(U8SDK.getInstance().getLoginResult()).getString("userID"));
		assertEquals(userID, YingSP.getUserId());

		// the network fails: the game is told the login failed
		Host.settle();
		// Only the login URL is redirected, after the earlier login has settled. loginDialog_show
		// reopens the dialog for a second guest tap.
		SdkConstant.Login_URL = NO_SERVER + "login/";
		dm.loginDialog_show();
		click(dm.loginDialog, R.id.yingsdk_login_btn_guest);
		Host.await(() -> codes().contains(5));
	}

	@Test
	public void networkFailuresAreTold() throws Exception {
		game.user.login();
		// The SMS URL is left alone, so enterSmsCode below still gets a code while login and
		// registration fail.
		SdkConstant.Login_URL = NO_SERVER + "login/";
		SdkConstant.Registered_URL = NO_SERVER + "register/";

		click(dm.loginDialog, R.id.yingsdk_login_btn_ying);
		type(dm.loginYingDialog, R.id.yingsdk_login_registered_edit_userid, "player01");
		type(dm.loginYingDialog, R.id.yingsdk_login_registered_edit_password, "pass123");
		click(dm.loginYingDialog, R.id.yingsdk_dialog_ying_btn_login);
		// A network failure on account login shows the general login-failure toast and also
		// reports 5.
		awaitToast("登录失败，请检查账号密码");
		Host.await(() -> codes().contains(5));

		click(dm.loginYingDialog, R.id.yingsdk_dialog_ying_btn_registered);
		type(dm.registeredDialog, R.id.yingsdk_login_registered_edit_userid, "player01");
		type(dm.registeredDialog, R.id.yingsdk_login_registered_edit_password, "pass123");
		click(dm.registeredDialog, R.id.yingsdk_dialog_btn_registered);
		awaitToast("注册失败");

		// The phone login below fails with the same toast text as the account login, so the old
		// toast is cleared first. Otherwise awaitToast could match the earlier one.
		ShadowToast.reset();
		phoneLogin(PHONE, "pass123");
		awaitToast("登录失败，请检查账号密码");

		click(dm.loginPhoneDialog, R.id.yingsdk_dialog_phone_btn_registered);
		enterSmsCode(dm.phoneRegisteredDialog, PHONE);
		type(dm.phoneRegisteredDialog, R.id.yingsdk_login_registered_edit_password, "pass123");
		click(dm.phoneRegisteredDialog, R.id.yingsdk_dialog_btn_registered);
		awaitToast("注册失败，请检查验证码");

		// Clearing first makes sure the awaited 5 comes from this guest tap and not from the
		// account login above.
		codes().clear();
		click(dm.loginDialog, R.id.yingsdk_login_btn_guest);
		Host.await(() -> codes().contains(5));
		// A failed guest login leaves no user ID stored; it reads as empty.
		assertEquals("", YingSP.getUserId());
	}

	@Test
	public void accountLoginWithSavedAccountsDropdown() throws Exception {
		registerAccount("player01", "pass123");
		logout();
		assertTrue(dm.loginDialog.isShowing());
		// five accounts that this device saved before
		List<User> before = new ArrayList<>();
		for (int i = 1; i <= 5; i++) {
			before.add(new User("acct00" + i, "pass00" + i));
		}
		// Saving replaces the whole yingsp list, so the player01 entry from registration is no
		// longer in it.
		SharedPreferenceUtil.save(game, "YingAccountSp", "yingsp", before);

		// the account dialog offers the first saved account; player01 logs in and goes first
		click(dm.loginDialog, R.id.yingsdk_login_btn_ying);
		// The account field is prefilled with the first saved account.
		assertEquals("acct001", text(dm.loginYingDialog, R.id.yingsdk_login_registered_edit_userid));
		type(dm.loginYingDialog, R.id.yingsdk_login_registered_edit_userid, "player01");
		type(dm.loginYingDialog, R.id.yingsdk_login_registered_edit_password, "pass123");
		// Registration already reported 4, so the list is cleared to make the await wait for this
		// login.
		codes().clear();
		click(dm.loginYingDialog, R.id.yingsdk_dialog_ying_btn_login);
		Host.await(() -> codes().contains(4));
		assertEquals("player01", YingSP.getUserId());
		assertFalse(dm.loginYingDialog.isShowing());
		List<User> list = saved("yingsp");
		assertEquals(5, list.size());
		assertEquals("player01", list.get(0).getAccount());
		// The list stays at five entries. After the login it reads player01, acct001, acct002,
		// acct003, acct004, so acct005 has dropped off the end.
		assertEquals("acct004", list.get(4).getAccount());
		// savedRaw decodes the stored Base64. None of the six passwords, which all contain pass,
		// appears in the raw value.
		assertFalse(savedRaw("yingsp").contains("pass"));

		// the dropdown: picking a row fills the account, not a password; its delete removes it
		click(dm.loginDialog, R.id.yingsdk_login_btn_ying);
		assertEquals("", text(dm.loginYingDialog, R.id.yingsdk_login_registered_edit_password));
		// ImageButton02 opens the saved-accounts dropdown as a PopupWindow whose content is a
		// ListView.
		click(dm.loginYingDialog, R.id.ImageButton02);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) pop.getContentView();
		// Row 2 of player01, acct001, acct002, … is acct002, and picking it closes the popup.
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.mQQ).performClick();
		assertEquals("acct002", text(dm.loginYingDialog, R.id.yingsdk_login_registered_edit_userid));
		assertEquals("", text(dm.loginYingDialog, R.id.yingsdk_login_registered_edit_password));
		assertFalse(pop.isShowing());
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.mQQDelete).performClick();
		// After the delete, four accounts remain and acct002 is not among them.
		assertEquals(4, saved("yingsp").size());
		assertFalse(saved("yingsp").toString().contains("acct002"));

		// close returns to the login dialog
		dm.loginDialog.dismiss();
		// Dismissing the login dialog first makes its showing afterwards prove that the close
		// button reopened it.
		click(dm.loginYingDialog, R.id.yingsdk_dialog_ying_btn_close);
		assertFalse(dm.loginYingDialog.isShowing());
		assertTrue(dm.loginDialog.isShowing());
	}

	@Test
	public void accountLoginErrors() throws Exception {
		registerAccount("player01", "pass123");
		logout();
		click(dm.loginDialog, R.id.yingsdk_login_btn_ying);
		codes().clear();

		// a wrong password: the server's 111, the password emptied, U8SDK told 5
		type(dm.loginYingDialog, R.id.yingsdk_login_registered_edit_password, "wrong99");
		// After logout, the account field already holds player01, the first saved account, so only
		// the password is typed.
		click(dm.loginYingDialog, R.id.yingsdk_dialog_ying_btn_login);
		awaitToast("登录失败，用户名或密码错误");
		// A rejected password is cleared from its field.
		assertEquals("", text(dm.loginYingDialog, R.id.yingsdk_login_registered_edit_password));
		Host.await(() -> codes().contains(5));

		// an unknown account: 120
		type(dm.loginYingDialog, R.id.yingsdk_login_registered_edit_userid, "nobody1");
		type(dm.loginYingDialog, R.id.yingsdk_login_registered_edit_password, "pass123");
		click(dm.loginYingDialog, R.id.yingsdk_dialog_ying_btn_login);
		awaitToast("登录失败，帐号不存在");

		// the wrong form sends nothing
		Host.settle();
		// Settling and clearing here makes the final check see only what the two format errors
		// below send.
		codes().clear();
		type(dm.loginYingDialog, R.id.yingsdk_login_registered_edit_userid, "ab");
		// ab is too short for an account and 12 too short for a password. Each toast is read at
		// once without awaiting, because the check runs before any request.
		click(dm.loginYingDialog, R.id.yingsdk_dialog_ying_btn_login);
		assertEquals("请检查账号", ShadowToast.getTextOfLatestToast());
		type(dm.loginYingDialog, R.id.yingsdk_login_registered_edit_userid, "player01");
		type(dm.loginYingDialog, R.id.yingsdk_login_registered_edit_password, "12");
		click(dm.loginYingDialog, R.id.yingsdk_dialog_ying_btn_login);
		assertEquals("请检查密码", ShadowToast.getTextOfLatestToast());
		Host.settle();
		// Neither bad form sent anything that reported a result code.
		assertTrue(codes().isEmpty());
	}

	@Test
	public void accountRegister() throws Exception {
		registerAccount("player01", "pass123");

		assertTrue(codes().contains(4));
		assertEquals("player01", YingSP.getUserId());
		assertEquals("2", YingSP.getLoginType());
		assertEquals("player01", saved("yingsp").get(0).getAccount());
		assertFalse(savedRaw("yingsp").contains("pass123"));
		// Neither the plain password nor its MD5 digest may appear in any log line.
		String digest = InfoUtil.md5("pass123", "MD5");
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(digest)));
		// Entry 0 is the first EventUtils line, so registration logs before anything else under
		// that tag.
		assertEquals("setRegister YingAccount true", ShadowLog.getLogsForTag("EventUtils").get(0).msg);
		assertFalse(dm.registeredDialog.isShowing());
		// an account without a phone is asked to bind one
		Host.await(() -> dm.bindPhoneDialog.isShowing());
		// no gs.json in this APK: no GS report
		assertTrue(server.gsReports().isEmpty());
	}

	@Test
	public void accountRegisterChecks() throws Exception {
		registerAccount("player01", "pass123");
		logout();
		click(dm.loginDialog, R.id.yingsdk_login_btn_ying);
		click(dm.loginYingDialog, R.id.yingsdk_dialog_ying_btn_registered);
		RegisteredDialog d = dm.registeredDialog;

		// The agreement box starts ticked, so this click unticks it and registration is refused
		// with the agreement toast.
		click(d, R.id.yingsdk_registered_agreement_check_box);
		type(d, R.id.yingsdk_login_registered_edit_userid, "player02");
		type(d, R.id.yingsdk_login_registered_edit_password, "pass123");
		click(d, R.id.yingsdk_dialog_btn_registered);
		assertEquals("您还未同意acingame服务协议", ShadowToast.getTextOfLatestToast());

		// Ticking the box again lets the format check run.
		click(d, R.id.yingsdk_registered_agreement_check_box);
		// One ID is letters only and the other digits only, and both are refused, so an ID must
		// mix letters and digits.
		for (String userID : new String[] {"playerab", "12345678"}) {
			type(d, R.id.yingsdk_login_registered_edit_userid, userID);
			click(d, R.id.yingsdk_dialog_btn_registered);
			assertEquals("账号格式有误,应由5-18位数字和字母组合", ShadowToast.getTextOfLatestToast());
		}

		type(d, R.id.yingsdk_login_registered_edit_userid, "player01");
		click(d, R.id.yingsdk_dialog_btn_registered);
		// player01 is already registered; the server refuses it and the dialog stays open.
		awaitToast("账号已存在");
		assertTrue(d.isShowing());
	}

	@Test
	public void registerReportsToGsWhenPackedWithGsJson() throws Exception {
		JSONObject gs = new JSONObject().put("agentId", "7").put("secret", Host.GS_SECRET).put("platform", "android")
				.put("channelId", "10").put("appId", "1001").put("reportUrl", server.baseUrl() + "gs/report");
		// The file is packed into the APK, and the game restarts so the SDK reads it at startup;
		// the running game would not see it.
		Host.packApk("META-INF/gs.json", gs.toString().getBytes("UTF-8"));
		Host.reset();
		startGame();

		registerAccount("player01", "pass123");

		// Exactly one report is sent, carrying the new user and the agentId from gs.json.
		assertEquals(1, server.gsReports().size());
		assertEquals("player01", server.gsReports().get(0).get("user_id"));
		assertEquals("7", server.gsReports().get(0).get("agent_id"));
	}

	@Test
	public void phoneRegisterAndLogin() throws Exception {
		game.user.login();
		click(dm.loginDialog, R.id.yingsdk_login_btn_phone);
		click(dm.loginPhoneDialog, R.id.yingsdk_dialog_phone_btn_registered);
		PhoneRegisteredDialog d = dm.phoneRegisteredDialog;
		type(d, R.id.yingsdk_login_registered_edit_userid, PHONE);
		click(d, R.id.yingsdk_login_registered_phone_btn_sendSms);
		// the 60 s countdown
		assertFalse(d.findViewById(R.id.yingsdk_login_registered_phone_btn_sendSms).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After one second of simulated time, the button label shows the remaining seconds.
		assertTrue(text(d, R.id.yingsdk_login_registered_phone_btn_sendSms).endsWith("秒"));
		Host.await(() -> server.smsCode(PHONE) != null);
		type(d, R.id.yingsdk_login_registered_edit_code, server.smsCode(PHONE));
		type(d, R.id.yingsdk_login_registered_edit_password, "pass123");
		click(d, R.id.yingsdk_dialog_btn_registered);
		Host.await(() -> codes().contains(4));

		// Login type 1 marks a phone login.
		assertEquals("1", YingSP.getLoginType());
		assertEquals(PHONE, YingSP.getPhoneNumber());
		assertEquals(PHONE, saved("phonesp").get(0).getAccount());
		assertFalse(savedRaw("phonesp").contains("pass123"));
		assertEquals("setRegister phone true", ShadowLog.getLogsForTag("EventUtils").get(0).msg);

		// phone login with its saved list
		logout();
		codes().clear();
		// With the stored phone number cleared, the number prefilled below must come from the
		// phonesp list.
		YingSP.savaPhoneNumber("");
		click(dm.loginDialog, R.id.yingsdk_login_btn_phone);
		// Only the phone is prefilled; the password field stays empty.
		assertEquals(PHONE, text(dm.loginPhoneDialog, R.id.yingsdk_login_registered_edit_userid));
		assertEquals("", text(dm.loginPhoneDialog, R.id.yingsdk_login_registered_edit_password));
		type(dm.loginPhoneDialog, R.id.yingsdk_login_registered_edit_password, "pass123");
		click(dm.loginPhoneDialog, R.id.yingsdk_dialog_ying_btn_login);
		Host.await(() -> codes().contains(4));
		// A successful phone login stores the number again and keeps it first in phonesp.
		assertEquals(PHONE, YingSP.getPhoneNumber());
		assertEquals(PHONE, saved("phonesp").get(0).getAccount());
		assertFalse(savedRaw("phonesp").contains("pass123"));
		Host.settle();
		// a phone account has its phone: no bind prompt
		assertFalse(dm.bindPhoneDialog.isShowing() || dm.bindPhoneGuestDialog.isShowing());
	}

	@Test
	public void phoneDialogsErrors() throws Exception {
		registerPhone(PHONE, "pass123");
		logout();

		// the phone field checks against the phone list: another phone needs its own password
		click(dm.loginDialog, R.id.yingsdk_login_btn_phone);
		EditText phone = dm.loginPhoneDialog.findViewById(R.id.yingsdk_login_registered_edit_userid);
		phone.setText("13800000009");
		// Calling the focus listener with false acts as leaving the field. A number not in the
		// saved list clears the password.
		phone.getOnFocusChangeListener().onFocusChange(phone, false);
		assertEquals("", text(dm.loginPhoneDialog, R.id.yingsdk_login_registered_edit_password));
		phone.setText(PHONE);
		type(dm.loginPhoneDialog, R.id.yingsdk_login_registered_edit_password, "pass123");
		phone.getOnFocusChangeListener().onFocusChange(phone, false);
		// With the saved phone, leaving the field keeps the typed password.
		assertEquals("pass123", text(dm.loginPhoneDialog, R.id.yingsdk_login_registered_edit_password));

		// wrong password and unknown phone
		phoneLogin(PHONE, "wrong99");
		awaitToast("登录失败，用户名或密码错误");
		phoneLogin("13800000009", "pass123");
		// An unregistered phone gets its own toast rather than the wrong-password one.
		awaitToast("手机号不存在");

		// a registered phone can't ask for a register code
		click(dm.loginPhoneDialog, R.id.yingsdk_dialog_phone_btn_registered);
		type(dm.phoneRegisteredDialog, R.id.yingsdk_login_registered_edit_userid, PHONE);
		click(dm.phoneRegisteredDialog, R.id.yingsdk_login_registered_phone_btn_sendSms);
		// Asking for a registration code for a phone that is already registered is refused.
		awaitToast("该号码已注册");
	}

	@Test
	public void autoLoginSwitchAccount() throws Exception {
		registerAccount("player01", "pass123");
		Host.settle();
		Host.reset();
		// The restart keeps the stored login from registration, so login() below needs no taps.
		startGame();

		game.user.login();
		Host.await(() -> codes().contains(4));
		assertEquals("player01", new JSONObject(U8SDK.getInstance().getLoginResult()).getString("userID"));
		assertFalse(dm.loginDialog.isShowing());
		// An automatic login skips the login dialog and shows the banner.
		assertTrue(dm.loginChoseDialog.isShowing());
		Host.settle();

		// the banner's switch-account button logs out
		click(dm.loginChoseDialog, R.id.yingsdk_dialog_ying_btn_changetype);
		// The switch-account button reports 8, counts one logout, clears the stored user ID and
		// shows the login dialog.
		assertTrue(codes().contains(8));
		assertEquals(1, U8SDK.getInstance().getLogoutCount());
		assertEquals("", YingSP.getUserId());
		assertTrue(dm.loginDialog.isShowing());
	}

	@Test
	public void autoLoginWithStaleTokenShowsLoginDialog() throws Exception {
		registerAccount("player01", "pass123");
		restartWithStaleToken();
		assertTrue(dm.loginDialog.isShowing());
		// The rejected token leaves the login dialog up and never reports success.
		assertFalse(codes().contains(4));
	}

	/** The game starts again with the stored token gone stale: the automatic login says so. */
	private void restartWithStaleToken() throws Exception {
		Host.settle();
		// Only the token is replaced; the user ID and login type stay stored, so the restart still
		// tries an automatic login.
		YingSP.saveToken("no-longer-valid");
		Host.reset();
		startGame();
		game.user.login();
		// The automatic login sends the stale token, and the server's refusal shows the
		// expired-login toast.
		awaitToast("登录失败，过期请使用账号密码重新登录");
	}

	@Test
	public void passwordReset() throws Exception {
		registerPhone(PHONE, "pass123");
		logout();
		click(dm.loginDialog, R.id.yingsdk_login_btn_phone);
		click(dm.loginPhoneDialog, R.id.yingsdk_dialog_ying_btn_getbackpwd);
		FixPasswdDialog d = dm.fixPasswdDialog;
		assertTrue(d.isShowing());

		enterSmsCode(d, PHONE);
		type(d, R.id.yingsdk_login_registered_edit_password, "newpass1");
		click(d, R.id.yingsdk_dialog_btn_fix);
		awaitToast("密码修改成功");
		// A successful reset closes the reset dialog, the phone login dialog and the main login
		// dialog.
		assertFalse(d.isShowing() || dm.loginPhoneDialog.isShowing() || dm.loginDialog.isShowing());

		// the old password fails, the new one logs in
		dm.loginDialog_show();
		codes().clear();
		phoneLogin(PHONE, "pass123");
		awaitToast("登录失败，用户名或密码错误");
		phoneLogin(PHONE, "newpass1");
		Host.await(() -> codes().contains(4));

		// an unregistered phone gets no code
		dm.FixPasswdDialog_show();
		type(d, R.id.yingsdk_login_registered_edit_userid, "13800000009");
		click(d, R.id.yingsdk_login_registered_phone_btn_sendSms);
		awaitToast("手机未注册，请到注册界面注册");
		// The server recorded no code for the unregistered number, so the request was refused
		// before any SMS was sent.
		assertNull(server.smsCode("13800000009"));
	}
}
