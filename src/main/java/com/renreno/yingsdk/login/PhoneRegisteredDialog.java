/*
 * Runs a phone-number sign-up dialog: the user enters a phone number, password and SMS code, asks
 * for a code, then submits the registration. Text watchers copy each field into a string field,
 * and the shared click listener re-checks all three against SdkConstant patterns before acting.
 * Sending a code starts a 60-second countdown and a background thread for the SMS request.
 * Registering starts another thread that signs and sends the request, then parses the JSON reply.
 * Failures come back through pHandler as messages carrying the server's ret code; success saves
 * the account locally, reports it and calls YingSDK.getInstance().Message before closing.
 */
package com.renreno.yingsdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renreno.yingsdk.SdkConstant;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.bean.User;
import com.renreno.yingsdk.net.HttpsRequest;
import com.renreno.yingsdk.util.InfoUtil;
import com.renreno.yingsdk.util.LogUtil;
import com.renreno.yingsdk.util.SharedPreferenceUtil;
import com.renreno.yingsdk.util.sharepre.YingSP;
import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.lib.EventUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout and views are looked up by resource name at runtime, so the host app must provide layout
 * and id resources with exactly these names.
 */
public class PhoneRegisteredDialog extends Dialog {

	public static String TAG = "PhoneRegisteredDialog";

	Button button_close;
	ImageView btn_passVisible;
	Button btn_clear;

	Button btn_registered;
	TextView phoneNum;
	TextView agreementText;
	CheckBox checkBox;
	/**
	 * Starts true, so registration is allowed until the user unticks the agreement box.
	 */
	boolean isAgreement = true;

	TextView btn_sendSms;
	EditText edit_phoneNum, edit_password, edit_code;

	String phoneNumber_text;
	String password_text;
	String smscode_text;

	/**
	 * The focus listeners set these only to decide whether to show a toast. Every click recomputes
	 * all three from the current text, so an old value here never decides an action.
	 */
	boolean isAccTrue = false;
	boolean isCodeTrue = false;
	boolean isPswdTrue = false;

	/**
	 * Filled from the server's reply on successful registration and read afterwards by
	 * uploadGsRequest as the mobile value. It is separate from phoneNumber_text, which holds what
	 * the user typed.
	 */
	String phoneNumber = null ;


	/**验证码倒计时60秒**/
	CountDownTimer timer = new CountDownTimer(1000*60, 1000) {
		// Counts down 60 seconds in 1-second ticks while a code request is pending.
		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left; for example, 59000 ms remaining displays as 59秒.
			btn_sendSms.setText(millisUntilFinished/1000+"秒");
		}

		@Override
		public void onFinish() {
			// pHandler and refresh also call onFinish directly to stop a running countdown early.
			// The null check covers a call made before onCreate has bound the button.
			timer.cancel();
			if (btn_sendSms != null) {
				btn_sendSms.setEnabled(true);
				btn_sendSms.setText("发送验证码");
			}

		}
	}  ;

	Context context;

	/**
	 * If the layout name does not resolve, getIdentifier yields 0 and no content view is set.
	 */
	public PhoneRegisteredDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		int layoutid = context
				.getResources()
				.getIdentifier(
						"yingsdk_game_login_registered_phone_dialog",
						"layout", context.getPackageName());
		if (layoutid != 0) {
			View view = View.inflate(context, layoutid, null);
			setContentView(view);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each lookup goes through the name-based findViewById at the end of the class, which
		// resolves ids in the app package.
		button_close = (Button) findViewById("yingsdk_dialog_btn_close");
		button_close.setVisibility(View.VISIBLE);
		button_close.setOnClickListener(clickListener);


		btn_passVisible = (ImageView) findViewById("yingsdk_login_btn_passVisible");
		btn_passVisible.setOnClickListener(clickListener);

		btn_registered = (Button) findViewById("yingsdk_dialog_btn_registered");
		btn_registered.setVisibility(View.VISIBLE);
		btn_registered.setOnClickListener(clickListener);

		phoneNum = (TextView) findViewById("yingsdk_game_login_registered_phoneNum");
		btn_clear = (Button) findViewById("yingsdk_login_btn_clear");
		btn_clear.setOnClickListener(clickListener);

		agreementText = (TextView) findViewById("yingsdk_registered_act_agreement") ;
		// Opens the agreement screen by class name, so that activity must be declared in the host
		// app's manifest.
		agreementText.setOnClickListener(new View.OnClickListener() {/**跳转到注册协议**/
			@Override
			public void onClick(View v) {
				if(v == agreementText){
					Intent intent = new Intent();
					intent.setClassName(context, "com.renreno.yingsdk.AgreementActivity");
					context.startActivity(intent);
				}
			}
		});

		checkBox = (CheckBox) findViewById("yingsdk_registered_agreement_check_box") ;
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isAgreement = isChecked ;
			}
		});

		edit_phoneNum = (EditText) findViewById("yingsdk_login_registered_edit_userid");
		edit_phoneNum.setHint("11位手机号码");
		edit_phoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only afterTextChanged is used. The click listener and the request builders read
				// this stored string, not the EditText itself.
				phoneNumber_text = s.toString() ;
			}
		});
		edit_phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {/**焦点在本帐号文本框**/
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Empty or never-edited fields are skipped on focus loss, so the error toast
					// appears only after the user has typed something.
					if ((phoneNumber_text != null) && (phoneNumber_text.length() > 0)) {
						isAccTrue = Pattern.matches(SdkConstant.Regular_phone, phoneNumber_text) ;
						if(!isAccTrue){
							Toast.makeText(context, "手机号有误" ,Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});


		edit_password = (EditText) findViewById("yingsdk_login_registered_edit_password");
		edit_password.setHint("6~18个数字或者字母");
		edit_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				password_text = s.toString() ;
			}
		});
		edit_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {/**焦点离开密码文本框时校验**/
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if ((password_text != null) && (password_text.length() > 0)) {
						isPswdTrue = Pattern.matches(SdkConstant.Regular_passwd, password_text) ;
						if(!isPswdTrue){
							Toast.makeText(context, "密码不合法规范" ,Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});


		edit_code = (EditText) findViewById("yingsdk_login_registered_edit_code");
		edit_code.setHint("请输入验证码");
		edit_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				smscode_text = s.toString() ;
			}
		});
		edit_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {/**焦点离开验证码文本框时校验**/
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if ((smscode_text != null) && (smscode_text.length() > 0)) {
						isCodeTrue = Pattern.matches(SdkConstant.Regular_code, smscode_text) ;
						if(!isCodeTrue){
							Toast.makeText(context, "验证码有误" ,Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});


		btn_sendSms = (TextView) findViewById("yingsdk_login_registered_phone_btn_sendSms");
		btn_sendSms.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {/**按钮监听**/

		public void onClick(View v) {
			// Null text from a never-edited field counts as invalid. For example, clicking
			// register with an untouched code field shows the check-code toast.
			isAccTrue = phoneNumber_text != null && Pattern.matches(SdkConstant.Regular_phone, phoneNumber_text) ;
			isPswdTrue = password_text != null && Pattern.matches(SdkConstant.Regular_passwd, password_text) ;
			isCodeTrue = smscode_text != null && Pattern.matches(SdkConstant.Regular_code, smscode_text) ;

			if (v == button_close) {
				dismiss();
			}  else if(v == btn_clear){
				phoneNumber_text = "" ;
				edit_phoneNum.setText(phoneNumber_text);
			}
			else if (v == btn_registered) {/**注册**/

				if(isAgreement){
					if (isCodeTrue && isPswdTrue) {
						// The request runs off the main thread. Its outcome returns through
						// pHandler or through the success branch of networkTask.
						new Thread(networkTask).start() ;
					} else if(!isCodeTrue || !isPswdTrue)
						Toast.makeText(context, "请检查验证码或密码", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "您还未同意demogame服务协议", Toast.LENGTH_SHORT).show();
				}

			}
			else if (v == btn_sendSms) {/**手机验证码**/

				if(isAccTrue){
					// The button is disabled before the request thread starts, so repeated taps
					// cannot ask for a second code during the countdown. onFinish re-enables it.
					timer.start();
					btn_sendSms.setEnabled(false);
					btn_sendSms.setText("发送验证码");
					new Thread(smsNetworkTask).start() ;
				}else{
					Toast.makeText(context, "手机号有误" ,Toast.LENGTH_SHORT).show();
				}
			}
		}
	};


	/**
	 * Created with the no-argument Handler constructor while the dialog is being built, so
	 * messages run on that thread's looper, where the toasts are shown. Message what 0 carries
	 * registration failures and what 1 carries code-request failures.
	 */
	private android.os.Handler pHandler = new android.os.Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg != null){
				// 状态处理
				Bundle data = msg.getData();
				if(msg.what == 0){//手机注册错误回调
					if(data != null) {
						// An empty message still yields a Bundle from getData, and getInt returns
						// 0 for the missing key. A parse failure therefore falls through to the
						// generic failure toast.
						int ret = data.getInt("ret");
						if (ret == 113) {
							Toast.makeText(context, "账号已存在", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, "注册失败，请检查验证码", Toast.LENGTH_SHORT).show();
						}
					}
				}

				else if(msg.what == 1){//发短信时
					if (data != null) {
						int ret = data.getInt("ret");
						// Any code-request failure resets the countdown and re-enables the button,
						// so the user can retry at once.
						timer.onFinish();
						if (ret == 116) {
							Toast.makeText(context, "频率控制，请求过多", Toast.LENGTH_SHORT).show();
						} else if (ret == 109) {
							Toast.makeText(context, "该号码已注册", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	};


	Runnable networkTask = new Runnable() {//注册的网络请求

		@Override
		public void run() {
			// registerRequest returns an empty string if the HTTP call throws. The JSONObject
			// constructor then throws, and control lands in the catch block.
			String response = registerRequest();/**注册** */
			LogUtil.d(TAG, "PhoneRegister server back: "+response);
			JSONObject json;
			try {
				json = new JSONObject(response);
				if (json != null) {
					int ret = Integer.parseInt(json.getString("ret"));// 0成功
					String msg = json.getString("msg");


					// ret 0 means success; any other value is forwarded to pHandler with what 0.
					if (ret == 0) {
						String userID = json.getString("userID");
						int accountType = Integer.parseInt(json.getString("accountType"));
						String token = json.getString("token");
						String yingID = json.getString("yingID");
						phoneNumber = json.getString("phoneNumber");

						// Remembered accounts are kept in shared preferences under
						// YingAccountSp/phonesp as a list of User. The first registration finds
						// nothing there and starts with an empty list.
						List<User> userList = new ArrayList<User>();
						Object object = SharedPreferenceUtil.get(context, "YingAccountSp", "phonesp");
						LogUtil.d(TAG, "object SP里面存的所有账号:" + object);
						if (object == null) {
							LogUtil.d(TAG, "第一次Ying账号注册");
						} else {
							userList = (List<User>) object ;
						}

						userList.add(new User(phoneNumber_text, password_text));
						// Adds a slot at the end, shifts each entry one place right, then puts the
						// new account at index 0. Example: [A, B, C] becomes [A, B, C, N], then
						// [A, A, B, C], then [N, A, B, C].
						for (int i = (userList.size() - 1); i > 0; i--) {
							userList.set(i, userList.get(i - 1));
						}
						userList.set(0, new User(phoneNumber_text, password_text));
						// Caps the list at five by dropping the oldest entry. With [A, B, C, D, E]
						// stored, the new entry makes six, E is removed, and [N, A, B, C, D]
						// remains.
						if (userList.size() > 5) {
							userList.remove(userList.size() - 1);
						}
						SharedPreferenceUtil.save(context, "YingAccountSp", "phonesp", userList);

						// Stores the session values returned by the server; the reply's id field
						// is saved as the submit id.
						YingSP.saveUserID(userID);
						YingSP.saveToken(token);
						YingSP.saveLoginType("" + accountType);
						YingSP.savaPhoneNumber(phoneNumber);
						YingSP.savaSubmitId(json.getString("id"));
						// Reports the registration with the new user id to the tracking calls
						// before the optional upload.
						Tracking.setRegisterWithAccountID(userID);

						EventUtils.setRegister("phone", true);

						// Must run after phoneNumber is set above, because it sends that field as
						// mobile.
						uploadGsRequest(userID);

						dismiss();//dialog消失
						// isBind is true when the reply carries a non-empty phone number.
						Boolean isBind=false;
						if(TextUtils.isEmpty(json.getString("phoneNumber"))){
							isBind=false;
						}else{
							isBind=true;
						}
						YingSDK.getInstance()
								.Message(0,userID,yingID,token, msg,isBind);
					} else {
						Message message = new Message();
						message.what =0;
						Bundle data = new Bundle();
						data.putInt("ret", ret);
						message.setData(data);
						pHandler.sendMessage(message);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// An empty message with what 0 shows the generic registration failure toast, as
				// traced at the handler.
				pHandler.sendEmptyMessage(0);
			}
		}
	};


	Runnable  smsNetworkTask = new Runnable() {/**发送验证码**/

		@Override
		public void run() {
			String response = sendSMSRequest();
			LogUtil.d(TAG, "smsNetworkTask: " + response);
			JSONObject json = null;
			try {
				// An empty response from sendSMSRequest fails parsing and is reported to pHandler
				// as what 1.
				json = new JSONObject(response);
				if (json != null){
					int ret = Integer.parseInt(json.getString("ret"));// 0成功
					// On success only the server message is decoded and logged, and the countdown
					// keeps running.
					if(ret == 0){

						String msg = HttpsRequest.unescapeUnicode(json.getString("msg"), "gb2312");
						LogUtil.d(TAG, "msg: "+msg);
					} else{

						Message message = new Message();
						message.what = 1;
						Bundle data = new Bundle();
						data.putInt("ret", ret);
						message.setData(data);
						pHandler.sendMessage(message);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				pHandler.sendEmptyMessage(1);
			}


		}
	} ;


	private String uploadGsRequest(String userid) {
		String url = null;
		String result = null;
		// Runs only when all four constants are set; otherwise it logs and returns null without
		// making a request.
		if(SdkConstant.platform!=null&&SdkConstant.appId!=null&&SdkConstant.channelId!=null&&SdkConstant.agentId!=null){
			String timestamp = System.currentTimeMillis()+"";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("user_id", userid);
		hashMap.put("channel_id", SdkConstant.channelId);
		hashMap.put("app_id", SdkConstant.appId);
		hashMap.put("agent_id", SdkConstant.agentId);
		hashMap.put("platform", SdkConstant.platform);
		hashMap.put("timestamp", timestamp);
		hashMap.put("mobile",phoneNumber);
		// The signature is computed over the map before sign is added, so sign never covers
		// itself.
		String queryString = InfoUtil.makeQueryStringGS(hashMap);
		String sign = InfoUtil.makeSignGS(queryString,SdkConstant.secret);
		hashMap.put("sign", sign);
		url = SdkConstant.reportUrl;
		try {
			LogUtil.d(TAG,"url==="+url);
			LogUtil.d(TAG,"hashMap==="+hashMap.toString());
			result = HttpsRequest.doHttpsPost(url, hashMap);
			LogUtil.d(TAG, "Gs  server return==="+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} else {
		LogUtil.d(TAG,"还未用GS打包，无法统计GS功能");
		}
		return  result;
	}


	private String sendSMSRequest() {

		HashMap<String, String> nvps = new HashMap<String, String>();
		nvps.put("action", "register");
		nvps.put("phoneNumber", phoneNumber_text);
		// ts is Unix time in whole seconds; for example, 12345678 ms gives "12345".
		nvps.put("ts", (System.currentTimeMillis() / 1000) + "");

		String staticAppSecret = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret() ;
		String basestring = InfoUtil.makeQueryString(nvps) ;
		// The same query string is signed with the app secret and then sent with &sign appended,
		// so both sides see identical text.
		String signature = InfoUtil.makeSign(basestring, staticAppSecret);

		// The app id is appended to the base URL before the query string.
		String url = SdkConstant.sendSMS_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?" + basestring+"&sign="+signature;
		String result = "";
		try {
			result = HttpsRequest.doHttpsGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private String registerRequest() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", "1");
		hashMap.put("phoneNumber", phoneNumber_text);
		hashMap.put("code", smscode_text);
		// Only the MD5 digest of the password is sent, as the pwd parameter.
		hashMap.put("pwd", InfoUtil.md5(password_text, "MD5"));
		hashMap.put("ts", (System.currentTimeMillis() / 1000) + "");
		hashMap.put("channelID", YingSDK.getInstance().getVo_Ying_Data().getYing_ChannelID());
		String staticAppSecret = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret() ;

		String basestring = InfoUtil.makeQueryString(hashMap);
		String signature = InfoUtil.makeSign(basestring, staticAppSecret);
		String url = SdkConstant.Registered_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?" + basestring + "&sign=" + signature;

		// Stays empty if the request throws, which makes the caller's JSON parse fail.
		String result = "";
		try {
			// 只记录不含参数的地址，避免密码摘要写入日志
			LogUtil.d(TAG, "url : "+url.substring(0, url.indexOf('?')));
			result = HttpsRequest.doHttpsGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Clears all three fields and stops any countdown, resetting the dialog for reuse. setText
	 * also fires the text watchers, which store the same empty strings.
	 */
	public void refresh(){
		phoneNumber_text = "" ;
		password_text = "" ;
		smscode_text = "" ;
		edit_phoneNum.setText(phoneNumber_text);
		edit_password.setText(password_text);
		edit_code.setText(smscode_text);
		timer.onFinish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// 生命周期
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Back dismisses the dialog; returning false reports the key as not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		return false;
	}



	/**
	 * Resolves a view by its resource name within the app's package.
	 */
	public View findViewById(String name) {
		return super.findViewById(getContext().getResources().getIdentifier(
				name, "id", getContext().getPackageName()));
	}



}
