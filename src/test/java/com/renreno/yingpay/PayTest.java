/*
 * Robolectric tests for paying. Each builds an order and passes it to YingSDKPay.pay on the test
 * game activity. It then checks the activity started for result, the URL the pay page loads, and
 * the results that come back. The helper pay returns that started activity or null, open builds
 * the page from its Intent, tens counts how often U8SDK recorded result code 10, and payResults
 * collects the codes logged under the U8Ying tag.
 */
package com.renreno.yingpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.elberia.xianjian.R;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.login.GameTest;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.YingSDKPay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay through U8SDK's pay plug-in, the H5 pay page and its results. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameTest {

	private static PayParams order(String orderID) {
		PayParams params = new PayParams();
		params.setPrice(6);
		params.setOrderID(orderID);
		params.setProductId("gold60");
		params.setProductName("60元宝");
		return params;
	}

	/** The game pays through its pay plug-in; returns the pay page's start, if any. */
	private IntentForResult pay(PayParams params) {
		new YingSDKPay(game).pay(params);
		// Returns null when no activity was started for result, which is how payChecks detects a
		// rejected order.
		return shadowOf(game).getNextStartedActivityForResult();
	}

	private ActivityController<PayActivityWeb> open(IntentForResult started) {
		// setup drives the page through create, start and resume, so its WebView has already
		// loaded the pay URL when the test inspects it.
		return Robolectric.buildActivity(PayActivityWeb.class, started.intent).setup();
	}

	private static int tens() {
		return Collections.frequency(U8SDK.getInstance().getResultCodes(), 10);
	}

	/** The codes that reached Ying's pay listener, as it logs them. */
	private static List<String> payResults() {
		List<String> results = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("U8Ying")) {
			if (item.msg.startsWith("receive pay result from YingSDK=")) {
				results.add(item.msg.substring(item.msg.indexOf('=') + 1));
			}
		}
		return results;
	}

	@Test
	public void payLoadsSignedPageAndReportsBack() throws Exception {
		guestLogin();
		JSONObject login = new JSONObject(U8SDK.getInstance().getLoginResult());

		IntentForResult started = pay(order("order20261217001"));
		// Request code 2 is also what gameResultOfRequestTwoMapsPayResult uses to feed results
		// back to the game.
		assertEquals(2, started.requestCode);
		PayActivityWeb page = open(started).get();

		WebView web = page.findViewById(R.id.pay_webview);
		Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
		// The URL must start at the server's h5pay path and carry the order, the amount and the
		// logged-in user's IDs as query parameters.
		assertTrue(url.toString().startsWith(server.baseUrl() + "h5pay/1001?"));
		assertEquals("order20261217001", url.getQueryParameter("cpOrderID"));
		assertEquals("6", url.getQueryParameter("money"));
		assertEquals(login.getString("userID"), url.getQueryParameter("userID"));
		assertEquals(login.getString("yingID"), url.getQueryParameter("yingID"));
		// The ad parameter is JSON whose nested entry must carry the configured app key and an IP
		// made only of digits and dots, possibly empty.
		JSONObject reyun = new JSONObject(url.getQueryParameter("ad")).getJSONObject("ReYun");
		assertEquals("sample_reyun_appkey", reyun.getString("appid"));
		assertTrue(reyun.getJSONObject("context").optString("_ip").matches("[0-9.]*"));
		assertEquals("rsa", url.getQueryParameter("signType"));
		// Rebuilds the map from every query parameter except sign and signType, then recomputes
		// the signature with PayBase and the app secret; equality shows the page signs exactly the
		// remaining parameters.
		HashMap<String, String> signed = new HashMap<>();
		for (String name : url.getQueryParameterNames()) {
			signed.put(name, url.getQueryParameter(name));
		}
		signed.remove("sign");
		signed.remove("signType");
		PayBase rule = new PayBase();
		assertEquals(rule.makeSign(rule.makeQueryString(signed), "sample_app_secret_1001"), url.getQueryParameter("sign"));

		// the page's closeWindow ends it; U8SDK told 10
		((PayActivityWeb.JSHook) shadowOf(web).getJavascriptInterface("YingSDK")).closeWindow();
		assertTrue(page.isFinishing());
		assertEquals(1, tens());
	}

	@Test
	public void payChecks() throws Exception {
		// before any login
		assertNull(pay(order("order20261217001")));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		guestLogin();
		// Neither of these order IDs starts the pay page.
		assertNull(pay(order("order01")));
		assertNull(pay(order("order-2026-12-17")));
		PayParam param = new PayParam();
		// Calls YingSDK.pay directly with a filled PayParam to isolate the amount check: 6.123 is
		// refused, while 6.12 with the same other fields is accepted.
		param.money = "6.123";
		param.cpOrderID = "order20261217001";
		param.userID = param.yingID = param.extension = param.gameCallbackUrl = param.productID = param.productName = "x";
		YingSDK.getInstance().pay(param, code -> { });
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		param.money = "6.12";
		YingSDK.getInstance().pay(param, code -> { });
		assertEquals(2, shadowOf(game).getNextStartedActivityForResult().requestCode);

		// after logout
		logout();
		assertNull(pay(order("order20261217001")));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payPageOpensWithoutThePhoneIds() throws Exception {
		guestLogin();
		// the device refuses the phone's ids, as Android 10 and later do
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);

		PayActivityWeb page = open(pay(order("order20261217001"))).get();

		// Opening must not depend on reading phone identifiers; the URL still loads with the
		// order.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.pay_webview)).getLastLoadedUrl().contains("cpOrderID=order20261217001"));
	}

	@Test
	public void payPageResults() throws Exception {
		guestLogin();
		// Each pay_result string the page may get back, mapped to the code that must reach the pay
		// listener.
		Map<String, String> results = new HashMap<>();
		results.put("success", "0");
		results.put("cancel", "1");
		results.put("fail", "2");
		for (Map.Entry<String, String> result : results.entrySet()) {
			PayActivityWeb page = open(pay(order("order20261217001"))).get();
			// After each of the three results the page must finish, and the mapped code must be
			// the newest one logged.
			page.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("pay_result", result.getKey()));
			assertTrue(page.isFinishing());
			assertEquals(result.getValue(), payResults().get(payResults().size() - 1));
		}
		// Across the three results U8SDK records code 10 exactly once.
		assertEquals(1, tens());

		// other keys leave the page; the back key ends it as finished
		PayActivityWeb page = open(pay(order("order20261217001"))).get();
		page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		assertEquals(2, tens());

		// app links leave for the pay app; web links load with the Referer
		WebView web = page.findViewById(R.id.pay_webview);
		ShadowWebView shadow = shadowOf(web);
		// A link with a non-web scheme must be handed to an external activity, with the link as
		// its data.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1");
		assertEquals("weixin://wap/pay?prepayid=1", shadowOf(page).getNextStartedActivity().getDataString());
		// with no pay app for the link the page stays
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activity checks on and no handler for the scheme, the client still returns true, so
		// the WebView does not try to load the link itself.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp"));
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://pay.example/next");
		assertEquals("https://pay.example/next", shadow.getLastLoadedUrl());
		// A web link is loaded by the client itself, with a Referer made of the link's scheme and
		// host only.
		assertEquals("http://pay.example", shadow.getLastAdditionalHttpHeaders().get("Referer"));
	}

	@Test
	public void gameResultOfRequestTwoMapsPayResult() throws Exception {
		guestLogin();
		IntentForResult started = pay(order("order20261217001"));
		// Results 0, 1 and 2 pass through, and any other value, such as 7, is logged as 0. Two of
		// the four count as code 10.
		for (int payResult : new int[] {0, 1, 2, 7}) {
			shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("PayResult", payResult));
		}
		assertEquals(List.of("0", "1", "2", "0"), payResults());
		assertEquals(2, tens());
	}
}
