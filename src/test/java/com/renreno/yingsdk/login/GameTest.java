package com.renreno.yingsdk.login;

import android.app.Dialog;
import android.content.Context;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import accountserver.AccountServer;

import com.elberia.xianjian.R;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.bean.User;
import com.renreno.yingsdk.util.SharedPreferenceUtil;
import com.u8.sdk.U8SDK;
import com.u8.sdk.example.GameActivity;
import com.u8.sdk.example.Host;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** A game started through the host example, with the account server stand-in, and a player's hands. */
public abstract class GameTest {

	protected static final String PHONE = "13800000001";
	/** A port on this machine where nothing answers: the network fails. */
	protected static final String NO_SERVER = "http://127.0.0.1:1/";

	protected AccountServer server;
	protected ActivityController<GameActivity> controller;
	protected GameActivity game;
	protected DialogManager dm;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		server = Host.startServer();
		Host.grantPermissions();
		startGame();
	}

	@After
	public void tearDown() throws Exception {
		Host.settle();
		server.stop();
	}

	protected void startGame() {
		controller = Host.start();
		game = controller.get();
		dm = YingSDK.getInstance().getDialogManager();
	}

	protected static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	protected static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
	}

	protected static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	protected static List<Integer> codes() {
		return U8SDK.getInstance().getResultCodes();
	}

	protected static void awaitToast(String text) throws InterruptedException {
		Host.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@SuppressWarnings("unchecked")
	protected List<User> saved(String list) {
		return (List<User>) SharedPreferenceUtil.get(game, "YingAccountSp", list);
	}

	/** A saved list as the device stores it. */
	protected String savedRaw(String list) {
		String value = game.getSharedPreferences("YingAccountSp", Context.MODE_PRIVATE).getString(list, "");
		return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.ISO_8859_1);
	}

	/** Types the phone, asks for an SMS code and types the code that the phone gets. */
	protected void enterSmsCode(Dialog d, String phone) throws InterruptedException {
		type(d, R.id.yingsdk_login_registered_edit_userid, phone);
		click(d, R.id.yingsdk_login_registered_phone_btn_sendSms);
		Host.await(() -> server.smsCode(phone) != null);
		type(d, R.id.yingsdk_login_registered_edit_code, server.smsCode(phone));
	}

	/** Logs in as a new guest from the login dialog. */
	protected void guestLogin() throws InterruptedException {
		game.user.login();
		click(dm.loginDialog, R.id.yingsdk_login_btn_guest);
		Host.await(() -> codes().contains(4));
	}

	/** Registers an account through RegisteredDialog, opened from the account login dialog. */
	protected void registerAccount(String userID, String pwd) throws InterruptedException {
		game.user.login();
		click(dm.loginDialog, R.id.yingsdk_login_btn_ying);
		click(dm.loginYingDialog, R.id.yingsdk_dialog_ying_btn_registered);
		type(dm.registeredDialog, R.id.yingsdk_login_registered_edit_userid, userID);
		type(dm.registeredDialog, R.id.yingsdk_login_registered_edit_password, pwd);
		int before = codes().size();
		click(dm.registeredDialog, R.id.yingsdk_dialog_btn_registered);
		Host.await(() -> codes().size() > before);
	}

	/** Registers a phone through PhoneRegisteredDialog, opened from the phone login dialog. */
	protected void registerPhone(String phone, String pwd) throws InterruptedException {
		game.user.login();
		click(dm.loginDialog, R.id.yingsdk_login_btn_phone);
		click(dm.loginPhoneDialog, R.id.yingsdk_dialog_phone_btn_registered);
		enterSmsCode(dm.phoneRegisteredDialog, phone);
		type(dm.phoneRegisteredDialog, R.id.yingsdk_login_registered_edit_password, pwd);
		click(dm.phoneRegisteredDialog, R.id.yingsdk_dialog_btn_registered);
		Host.await(() -> codes().contains(4));
	}

	/** The game logs the player out; the login dialog shows again. */
	protected void logout() throws InterruptedException {
		Host.settle();
		YingSDK.getInstance().logout(false);
	}

	protected void phoneLogin(String phone, String pwd) {
		click(dm.loginDialog, R.id.yingsdk_login_btn_phone);
		type(dm.loginPhoneDialog, R.id.yingsdk_login_registered_edit_userid, phone);
		type(dm.loginPhoneDialog, R.id.yingsdk_login_registered_edit_password, pwd);
		click(dm.loginPhoneDialog, R.id.yingsdk_dialog_ying_btn_login);
	}
}
