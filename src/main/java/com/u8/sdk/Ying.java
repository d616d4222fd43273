/*
 * Connects the U8 framework to YingSDK for login, logout, role reports and payment, and to the
 * TeaAgent analytics library. initSDK must run first: it fills the static fields from the SDK
 * parameters, registers the logout listener and the activity lifecycle forwarding, starts
 * TeaAgent, and reports result code 1. A successful login stores yingID and userID, which pay
 * later copies into each order together with notify_url. Results return to U8 as numeric codes
 * through U8SDK.onResult, and the login JSON goes through onLoginResult.
 */
package com.u8.sdk;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renreno.yingpay.PayListener;
import com.renreno.yingpay.PayParam;
import com.renreno.yingsdk.LoginListener;
import com.renreno.yingsdk.LogoutListener;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.base.BaseApplication;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Ying {
	public static final String LOG_TAG = "U8Ying";
	/**
	 * Set by parseSDKParams, with "_default_" when the read channel is empty, then shared with
	 * BaseApplication and TeaAgent.
	 */
	public static String logicChannel = null;
	/**
	 * yingID and userID stay empty until a login with code 0 stores them, so an order placed
	 * before that sends empty strings.
	 */
	private static String yingID = "";
	private static String userID = "";
	private static String appID = "";
	/**
	 * Read from the Ying_Notify_Url parameter and sent with each order as gameCallbackUrl.
	 */
	private static String notify_url;
	/**
	 * Holds the order most recently passed to pay.
	 */
	private static PayParams payData;
	// 头条参数定义
	public static int aid = 0;
	/**
	 * appname and aid come from the TouTiao_AppName and TouTiao_Appid parameters and are passed to
	 * TeaAgent.init.
	 */
	public static String appname = null;

	public static Ying instance;

	/**
	 * Creates the instance on first call; the other members shown are static and never use it.
	 */
	public static Ying getInstance() {
		// 确保实例是单例模式
		if (instance == null) {
			instance = new Ying();
		}

		return instance;
	}

	// Ying SDK 参数解析函数
	private static void parseSDKParams(SDKParams p) {
		// 读取 SDK 参数
		appID = p.getString("Ying_AppID");
		Log.d(LOG_TAG, "appID11====" + appID);
		notify_url = p.getString("Ying_Notify_Url");
		Log.d(LOG_TAG, "notify_url====" + notify_url);
		// The channel is read through SDKTools with the prefix "u8channel_"; an empty result is
		// logged as not yet split and replaced by "_default_".
		logicChannel = SDKTools.getLogicChannel(U8SDK.getInstance().getContext(), "u8channel_");
		Log.d(LOG_TAG, "UgetLogicChannel()=" + logicChannel);
		// 设置默认 Channel 参数
		if (TextUtils.isEmpty(logicChannel)) {
			Log.d(LOG_TAG, "还没分包成功");
			logicChannel = "_default_";
		}
		// Publishes the final channel, including the default, to BaseApplication.
		BaseApplication.logicChannel = logicChannel;
		appname = p.getString("TouTiao_AppName");
		aid = p.getInt("TouTiao_Appid");

	}

	// Ying SDK 初始化函数
	public static void initSDK(SDKParams sdkParams) {
		// 读取 SDK 参数
		parseSDKParams(sdkParams);

		// 初始化 Ying SDK, 传入 Context 对象, 和注销回调函数
		YingSDK.getInstance().onCreate(U8SDK.getInstance().getContext(), new LogoutListener() {

			// Only a true value is acted on: U8 gets code 8 and then onLogout; false is just
			// logged.
			@Override
			public void onlogout(Boolean islogout) {
				Log.d(LOG_TAG, "islogout===" + islogout);
				if (islogout) {
					Log.d(LOG_TAG, "渠道注销方法回调成功，通知游戏返回主游戏界面");
					U8SDK.getInstance().onResult(8, "logout success");
					U8SDK.getInstance().onLogout();
				}
			}
		});

		// SDK 回调
		U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			// Forwards each lifecycle event to YingSDK once U8 hands it to this adapter.
			@Override
			public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
				super.onRequestPermissionResult(requestCode, permissions, grantResults);
				Log.d(LOG_TAG, "grantResults======" + grantResults.length);
				YingSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
			}

			@Override
			public void onStart() {
				super.onStart();
				Log.d(LOG_TAG, "onStart");
			}

			// Unlike onStart and onRequestPermissionResult, the overrides from here on call no
			// super method.
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				YingSDK.getInstance().onActivityResult(requestCode, resultCode, data);
			}

			// TeaAgent is notified of resume and pause before YingSDK.
			@Override
			public void onResume() {
				TeaAgent.onResume(U8SDK.getInstance().getContext());
				YingSDK.getInstance().onResume();
			}

			@Override
			public void onPause() {
				TeaAgent.onPause(U8SDK.getInstance().getContext());
				YingSDK.getInstance().onPause();
			}

			@Override
			public void onStop() {
				YingSDK.getInstance().onStop();
			}

			@Override
			public void onDestroy() {
				YingSDK.getInstance().onDestroy();
			}

			@Override
			public void onNewIntent(Intent intent) {
				YingSDK.getInstance().onNewIntent(intent);
			}

			@Override
			public void onRestart() {
				YingSDK.getInstance().onRestart();
			}
		});

		// 头条SDK初始化
		TeaAgent.init(TeaConfigBuilder.create(U8SDK.getInstance().getApplication()).setAppName(appname)
				.setChannel(logicChannel).setAid(aid).createTeaConfig());
		// 输入日志参数
		Log.d(LOG_TAG, "toutiao appname===" + appname);
		// The logged values are the ones given to TeaAgent.init above, already filled by
		// parseSDKParams.
		Log.d(LOG_TAG, "toutiao logicChannel===" + logicChannel);
		Log.d(LOG_TAG, "toutiao aid===" + aid);

		// 返回 U8 的 SDK 初始化成功
		U8SDK.getInstance().onResult(1, "init success");
		Log.d(LOG_TAG, "activity初始化完成");
	}

	/**
	 * Without a network, code 0 is reported, a toast is shown and YingSDK.login is never called.
	 */
	public static void login() {
		// 先检查网络是否可用
		if (!SDKTools.isNetworkAvailable(U8SDK.getInstance().getContext())) {
			U8SDK.getInstance().onResult(0, "The network now is unavailable");
			Log.d(LOG_TAG, "当前无网络，请重新登录");
			Toast.makeText(U8SDK.getInstance().getContext(), "当前无网络，请重新登录", Toast.LENGTH_LONG).show();
			return;
		}
		// 调用 Ying SDK 的 Login 函数
		YingSDK.getInstance().login(new LoginListener() {

			// Every path reports code 4 or 5, except the no-network case handled before the call.
			@Override
			public void onFinish(int code, String result) {
				try {
					// Log 回调的值
					Log.d(LOG_TAG, "Login Result: " + "ret: " + code);
					// The result is parsed before the code is checked. Text that is not valid JSON
					// falls into the catch, which reports code 5.
					JSONObject data = new JSONObject(result);
					// 根据 回调的code 判断 是否登录成功
					if (code == 0) {

						// These fields are stored before the token is read. If the token key is
						// missing, they stay set and code 5 is reported.
						yingID = data.getString("yingID");
						userID = data.getString("userID");
						String token = data.getString("token");

						JSONObject obj = new JSONObject();

						/**
						 * login_json 字符串参数:
						 * token, yingID, userID, appID
						 */

						obj.put("token", token);
						obj.put("yingID", yingID);
						obj.put("userID", userID);
						Log.d(LOG_TAG, "appID22====" + appID);
						obj.put("appID", appID);

						// Code 4 is reported before the JSON string, e.g.
						// {"token":"t","yingID":"y","userID":"u","appID":"a"}, is sent to
						// onLoginResult.
						U8SDK.getInstance().onResult(4, "Login Success"); // 登录成功
						U8SDK.getInstance().onLoginResult(obj.toString()); // 用json字符串作为登陆返回参数
					} else {
						// Any non-zero code is reported as code 5 and only logged.
						U8SDK.getInstance().onResult(5, "Login failed"); // 登录失败
						Log.d(LOG_TAG, "登录失败，错误码=" + code);
					}

				} catch (Exception ex) {
					U8SDK.getInstance().onResult(5, "Login failed"); // 登录失败
				}
			}
		});
	}
	/**
	 * Maps U8 data types to YingSDK types: type 2 (role created) is sent as 2 and type 4 (level
	 * up) as 3, while type 3 (enter game) is only logged.
	 */
	public static void submitExtraData(UserExtraData data) {

		String dataRoleID = data.getRoleID();
		String dataRoleName = data.getRoleName();
		String dataRoleLevel = data.getRoleLevel();
		// Concatenation turns the server ID into text, e.g. 101 becomes "101".
		String dataServer = data.getServerID() + "";
		String dataServerName = data.getServerName();

		/**
		 * 根据类型提交角色信息
		 */
		switch (data.getDataType()) {

		/**
		 * 进入游戏
		 */
		case 3:

			Log.d(LOG_TAG, "进入游戏");

			break;
		/**
		 * 创建角色数据上报；
		 */
		case 2:
			Log.d(LOG_TAG, "创建角色");
			JSONObject obj1 = new JSONObject();
			/**
			 * 头条统计，上报角色创建
			 */
			try {
				// Both values become strings by concatenation, so a null role name is sent as
				// "null".
				obj1.put("roleCreatTime", data.getRoleCreateTime() + "");
				obj1.put("roleName", data.getRoleName() + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The event is sent even if a put above failed, with whatever fields were added.
			AppLogNewUtils.onEventV3("creat_role", obj1);
			YingSDK.getInstance().submitExtraData(2, dataRoleID, dataRoleLevel, dataRoleName, dataServer, dataServerName);
			break;
		/**
		 * 角色升级回传；
		 */
		case 4:
			// Integer.valueOf needs a numeric level string; any other text throws
			// NumberFormatException out of this method before YingSDK is called.
			Log.d(LOG_TAG, "等级提升");
			/**
			 * 头条统计，上报角色升级
			 */

			EventUtils.setUpdateLevel(Integer.valueOf(data.getRoleLevel()));
			// 调用YingSDK的角色上传接口
			YingSDK.getInstance().submitExtraData(3, dataRoleID, dataRoleLevel, dataRoleName, dataServer, dataServerName);
			break;
		default:
			Log.d(LOG_TAG, "received unkown dataType:" + data.getDataType());
			break;
		}
	}

	// U8 SDK 支付函数
	public static void pay(PayParams data) {
		// The order is kept in payData for the whole call.
		payData = data;
		// 实例化一个 PayParam 类
		PayParam yingtInfo = new PayParam();
		// Price becomes a string by concatenation, e.g. 6 becomes "6".
		yingtInfo.money = payData.getPrice() + ""; // 充值面额
		yingtInfo.cpOrderID = payData.getOrderID(); // 订单号
		yingtInfo.userID = userID; // 有登陆接口给出
		yingtInfo.yingID = yingID; // 有登陆接口给出
		yingtInfo.extension = "xxx"; // 透传游戏参数
		yingtInfo.gameCallbackUrl = notify_url; // 支付回调地址
		yingtInfo.productID = payData.getProductId(); // 产品ID
		yingtInfo.productName = payData.getProductName(); // 产品名称
		Log.d(LOG_TAG, "money: " + payData.getPrice());
		Log.d(LOG_TAG, "productID: " + payData.getProductId());
		Log.d(LOG_TAG, "productName: " + payData.getProductName());

		Log.d(LOG_TAG, "PayParam: " + yingtInfo.toString());
		// 调用 SDK 的 支付函数 , 传入 PayParam yingtInfo 和 PayListener 回调函数
		YingSDK.getInstance().pay(yingtInfo, new PayListener() {
			// Only code 0 reports code 10 to U8; any other code is logged and reports nothing.
			@Override
			public void onFinish(int code) {
				Log.d(LOG_TAG, "receive pay result from YingSDK=" + code);

				if (code == 0) {
					Log.d(LOG_TAG, "pay success or paying.");
					U8SDK.getInstance().onResult(10, "pay success or paying.");
				} else {
					Log.d(LOG_TAG, "pay failed. code:" + code);
				}
			}
		});
	}

	/**
	 * The flag goes straight to YingSDK; the outcome arrives through the LogoutListener registered
	 * in initSDK.
	 */
	public static void logout(Boolean isNeedPop) {
		Log.d(LOG_TAG, "执行渠道SDK的注销方法");
		YingSDK.getInstance().logout(isNeedPop);
	}

}
