/*
 * Holds the server endpoints, the input validation patterns and the per-build settings;
 * YingSDK.onCreate fills the last group from gs.json, and YingSDK.pay checks amounts and order IDs
 * against the patterns.
 */
package com.renreno.yingsdk;

public class SdkConstant {
	public static String SDK_VERSION = "2.0.0";
	
	public static String Base_URL = "https://gameserver.example/";
	public static String User_Protocol_URL = "https://gameserver.example/yingserver/www/user_protocol.html";
	/**
	 * Each derived URL is built once when the class is initialised, so assigning Base_URL later
	 * does not change them.
	 */
	public static String Updata_Info_URL = Base_URL+"api/analytics/userLog/report/";
	public static String Login_URL = Base_URL+"login/";
	public static String sendSMS_URL = Base_URL+"sendSMS/";
	public static String Registered_URL = Base_URL+"register/";
	public static String Update_URL = Base_URL+"update/";
	public static String Bind_URL = Base_URL+"bind/";
	public static String AccountExist_URL = Base_URL+"accountExist/";
	//H5支付链接
	public static String H5_Pay_URL =Base_URL +"h5pay/";
	public static String Regular_userID = "^[A-Za-z0-9_@.]{5,18}$"; //账号5-18位,字母、数字、@、_、.(小数点)
	/**
	 * The two lookaheads reject IDs made only of digits or only of letters: "12345" and "abcde"
	 * fail, while "abc12" passes.
	 */
	public static String Regular_userID_Register = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z_@.]{5,18}$"; //账号5-18位,字母、数字、@、_、.(小数点)
	public static String Regular_passwd = "^[A-z0-9_@.]{6,18}$"; // 密码6-18位,字母、数字、@、_、.(小数点)
	public static String Regular_code = "^[0-9]{4,6}$"; //验证码长度4-6位,只能是数字
	public static String Regular_phone = "^1\\d{10}$"; //手机号码格式
	public static String CPORDERID_PREG = "^[0-9a-zA-Z]{8,32}$"; //CP那边订单号,必须是8-32位字母或数字组成
	/**
	 * pay accepts an amount that matches either pattern: "6" matches both, "6.5" matches this one,
	 * "6.50" matches MONEY_TWO, and "6.505" matches neither.
	 */
	public static String MONEY_ONE = "^[0-9]+(\\.[0-9]{1})?$";  //一位小数的
	public static String MONEY_TWO = "^[0-9]+(\\.[0-9]{2})?$";  //两位小数的
	
	/**
	 * These fields stay null until YingSDK.onCreate reads gs.json; a missing key there leaves it
	 * and every later key unset.
	 */
	public static String agentId;
	public static String secret;//密钥
	public static String platform;

	public static String channelId;
	public static String appId;
	
	public static String reportUrl;
}
