/*
 * Shows a full-screen translucent dialog where the user enters a phone number, an SMS code and a
 * password to bind a phone to the stored user ID. Text watchers copy each field into a string
 * field. The strings are checked against SdkConstant patterns when focus leaves a field and again
 * on every click. Sending the code and binding each run on a new thread that signs a query string
 * with the app secret, calls HttpsRequest and posts the parsed "ret" to pHandler, which shows the
 * outcome. refresh() loads accountType and userID_text from YingSP and touches the edit fields, so
 * it needs onCreate to have run first.
 */
package com.renreno.yingsdk.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renreno.yingsdk.SdkConstant;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.net.HttpsRequest;
import com.renreno.yingsdk.util.InfoUtil;
import com.renreno.yingsdk.util.LogUtil;
import com.renreno.yingsdk.util.sharepre.YingSP;
import com.renreno.yingsdk.vologin.Vo_UserID_Data;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BindPhoneGuestDialog extends Dialog{

	public static String TAG = BindPhoneGuestDialog.class.getSimpleName();
	
	Button btn_clear;
	Button btn_bind;
	Button button_close ;
	
	TextView tv_today_notips;
	
	EditText edit_phoneNum;
	EditText edit_code;
	EditText edit_password;

	String phoneNum_text;
	String smscode_text="";
	String password_text;
	String userID_text;
	List<Vo_UserID_Data> userIDList;
	
	/**
	 * Loaded from YingSP.getLoginType() in refresh(). When it is 1, both the bind and send-code
	 * clicks only toast that the phone is already verified.
	 */
	int accountType = 0;

	/**
	 * Set on focus loss for non-empty fields and recomputed from the current text at the start of
	 * every click.
	 */
	boolean isAccTrue=false,isCodeTrue=false,isPswdTrue=false;
	
	
	Context context;
	
	TextView bind_prompt;
	TextView btn_sendSms ;
	
	/**
	 * A 60-second countdown ticking each second that shows the remaining whole seconds on the send
	 * button. For example, 59,400 ms left gives 59400 / 1000 = 59, shown as "59秒".
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        	btn_sendSms.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            // onFinish is also called directly by pHandler and refresh() to end the countdown
            // early. Cancelling stops any pending ticks from overwriting the restored label.
            timer.cancel();
            if (btn_sendSms != null) {
            	btn_sendSms.setEnabled(true);
            	btn_sendSms.setText("发送验证码");
            }
        }
    };
	
	public BindPhoneGuestDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		LogUtil.d(TAG, "BindPhoneGuestDialog init");
		// The layout is looked up by name at runtime. If the name is not found the id is 0 and no
		// content view is set.
		int layoutId = context.getResources().getIdentifier("yingsdk_game_login_bind_phone_guest_dialog", "layout", context.getPackageName());
		if (layoutId != 0) {
			View view = View.inflate(context, layoutId, null);
			this.setContentView(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Views are resolved by resource name through the String overload of findViewById defined
		// at the end of the class.
		button_close = (Button) findViewById("yingsdk_dialog_btn_close");
		button_close.setVisibility(View.VISIBLE);
		button_close.setOnClickListener(clickListener);
		
		btn_bind = (Button) findViewById("yingsdk_dialog_btn_bind");
		btn_bind.setVisibility(View.VISIBLE);
		btn_bind.setOnClickListener(clickListener);
		
		bind_prompt = (TextView) findViewById("yingsdk_game_login_bind_prompt");
		btn_clear = (Button) findViewById("yingsdk_login_btn_clear");
		btn_clear.setOnClickListener(clickListener);
		
		tv_today_notips = (TextView) findViewById("yingsdk_bind_notips");
		tv_today_notips.setOnClickListener(clickListener);
		/*
		 * 手机号
		 */
		edit_phoneNum = (EditText) findViewById("yingsdk_login_registered_edit_userid");
		edit_phoneNum.setHint("11位手机号码");
		edit_phoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				phoneNum_text = s.toString();
			}
		});
		edit_phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && phoneNum_text != null && phoneNum_text.length() > 0) {
					// Only a non-empty field is validated when it loses focus. Leaving a field
					// empty keeps the previous flag value.
					isAccTrue = Pattern.matches(SdkConstant.Regular_phone, phoneNum_text);
					if (!isAccTrue)
						Toast.makeText(context, "手机号有误", Toast.LENGTH_SHORT).show();
				}
			}
		});
		/*
		 * 验证码
		 */
		edit_code = (EditText) findViewById("yingsdk_login_registered_edit_code");
		edit_code.setHint("请输入验证码");
		edit_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				smscode_text = s.toString();
			}
		});
		edit_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && smscode_text != null && smscode_text.length() > 0) {
					isCodeTrue = Pattern.matches(SdkConstant.Regular_code, smscode_text);
					if (!isCodeTrue)
						Toast.makeText(context, "验证码有误", Toast.LENGTH_SHORT).show();
				}
			}
		});
		/*
		 * 发送验证码
		 */
		btn_sendSms = (TextView) findViewById("yingsdk_login_registered_phone_btn_sendSms");
		btn_sendSms.setOnClickListener(clickListener);
		/*
		 * 密码
		 */
		edit_password = (EditText) findViewById("yingsdk_login_registered_edit_password");
		edit_password.setHint("密码：6~18个数字字母组合");
		edit_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				password_text = s.toString();
			}
		});
		edit_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && password_text != null && password_text.length() > 0) {
					isPswdTrue = Pattern.matches(SdkConstant.Regular_passwd, password_text);
					if (!isPswdTrue)
						Toast.makeText(context, "密码不符合规范", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	private void clickNoTipsConfirm() {
		new AlertDialog.Builder(context).setMessage("确定本日不再提示？")
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	        @Override
			public void onClick(DialogInterface dialog, int which) {
	        	LogUtil.d(TAG, "本日不再提示");
	        	LogUtil.d(TAG, "System.currentTimeMillis():"+System.currentTimeMillis());
	        	YingSP.savaNoTips(true);
	        	YingSP.savaCurrentTimeMills(System.currentTimeMillis() + "");
	        	dismiss();
	        }
	    })
	    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	        @Override
			public void onClick(DialogInterface dialog, int which) {
	        	LogUtil.d(TAG, "取消本日不再提示,停留在绑定手机页面");
	        }
	    })
	    .show();
		
	}
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// These checks run before the dispatch on the clicked view, so every button, close
			// included, re-evaluates all three fields. A field that never lost focus is still
			// checked here.
			isCodeTrue = Pattern.matches(SdkConstant.Regular_code,smscode_text);
			isAccTrue = Pattern.matches(SdkConstant.Regular_phone,phoneNum_text);
			isPswdTrue = Pattern.matches(SdkConstant.Regular_passwd,password_text);
			
			if (view == btn_clear){
				phoneNum_text = "";
				edit_phoneNum.setText(phoneNum_text);
			}
			else if (view == btn_bind) {
				if(accountType != 1)
				{
					// When the check fails, the toasts are tried in the order code, password,
					// phone, so only the first failing field is reported.
					if(isCodeTrue ==true && isPswdTrue==true && isAccTrue==true)
					{
						// The network call runs off the UI thread. Its result comes back only
						// through pHandler.
						new Thread(networkTask).start();
					}
					else
					{
						if(isCodeTrue ==false)
						{
							Toast.makeText(context, "请检查验证码", Toast.LENGTH_SHORT).show();
						}
						else if(isPswdTrue ==false)
						{
							Toast.makeText(context, "请检查密码", Toast.LENGTH_SHORT).show();
						}
						else if(isAccTrue ==false)
						{
							Toast.makeText(context, "请检查手机号码", Toast.LENGTH_SHORT).show();
						}
					}
					
				}
				else
				{
					Toast.makeText(context, "已经过手机号验证,无需再绑定", Toast.LENGTH_SHORT).show();
				}
		    }
			else if (view == btn_sendSms) {
				if(accountType != 1)
				{
					if(isAccTrue ==true)
					{
						// The countdown starts and the button is disabled before the request
						// finishes. A nonzero reply makes pHandler call timer.onFinish to
						// re-enable the button at once.
						timer.start();
						new Thread(smsNetworkTask).start();
						btn_sendSms.setEnabled(false);
					}
					else
					{
						Toast.makeText(context, "请检查手机号码", Toast.LENGTH_SHORT).show();
					}

				}
				else
				{
					Toast.makeText(context, "已经过手机号验证,无需再绑定", Toast.LENGTH_SHORT).show();
				}
		    }
			else if (view == button_close) {
				dismiss();
		    }
			else if (view == tv_today_notips) {
				// 点击本日不再提示
				clickNoTipsConfirm();
		    }
			
		}
	};
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the dialog, so the
	 * worker threads' messages are handled there. what 0 carries the bind result and what 1
	 * carries an SMS failure.
	 */
	private Handler pHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
	            	Bundle bundle = msg.getData();
	            	if(msg.what == 0 && bundle != null)
	            	{
	            		int ret = bundle.getInt("ret");
	            		if(ret == 0)
	            		{
	            			Toast.makeText(context, "恭喜绑定成功", Toast.LENGTH_SHORT).show();
	            			// On success the dialog is closed through the SDK's dialog manager
	            			// rather than by calling dismiss() here.
	            			YingSDK.getInstance().getDialogManager().BindPhoneGuestDialog_dismiss();// 弹出窗口消失
	            		}
	            		else
	            		{
	            			Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
	            		}
	            	}
	            	else if(msg.what == 1 && bundle != null)
	            	{
	            		int ret = bundle.getInt("ret");
	            		// Any SMS failure ends the countdown immediately so the user can request
	            		// again. After sendEmptyMessage(1), getData() returns an empty Bundle, so
	            		// getInt gives 0, which matches none of 116, 109 or 117 and shows
	            		// "验证码发送失败".
	            		timer.onFinish();
	            		if(ret == 116)
	            		{
	            			Toast.makeText(context, "频率控制，请求过多", Toast.LENGTH_SHORT).show();
	            		}
	            		else if(ret == 109)
	            		{
	            			Toast.makeText(context, "此手机号已注册", Toast.LENGTH_SHORT).show();
	            		}
	            		else if(ret == 117)
	            		{
	            			Toast.makeText(context, "帐号非法，不符合规则", Toast.LENGTH_SHORT).show();
	            		}
	            		else
	            		{
	            			Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT).show();
	            		}
	            		
	            	}
                
            }
        }
    };
	Runnable networkTask = new Runnable() {
    	 
        @Override
        public void run() {
           // 在这里进行 http request.网络请求相关操作
            String result = registerRequest();
			// registerRequest returns "" when the request throws. new JSONObject("") then raises
			// JSONException, which reports ret -1. A reply of {"ret":"0"} gives ret 0 and the
			// success toast.
			JSONObject jBaseObject;
			try {
				jBaseObject = new JSONObject(result);
				if (jBaseObject != null) {
	                int ret =  Integer.parseInt(jBaseObject.getString("ret"));
	                Message msg = new Message();  
	                msg.what = 0;
	                Bundle data = new Bundle();  
	                data.putInt("ret", ret);
	                msg.setData(data);
	                pHandler.sendMessage(msg); 	
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
				// obtainMessage(0) sets what to 0, and getData() creates the bundle on demand. ret
				// -1 makes the handler show "绑定失败".
				Message msg = pHandler.obtainMessage(0);
				msg.getData().putInt("ret", -1);
				pHandler.sendMessage(msg);
			}
        }
    };
    Runnable smsNetworkTask = new Runnable() {
   	 
        @Override
        public void run() {
           // 在这里进行 http request.网络请求相关操作
            String result = sendSMSRequest();
            
			JSONObject jBaseObject;
			try {
				jBaseObject = new JSONObject(result);
				if (jBaseObject != null) {
	                int ret =  Integer.parseInt(jBaseObject.getString("ret"));
	                // A message is posted only for a nonzero ret. On success nothing is sent and
	                // the countdown keeps running until it finishes by itself.
	                if(ret != 0)
	                {
	                	Message msg = new Message();  
				        msg.what = 1;
				        Bundle data = new Bundle();  
				        data.putInt("ret", ret);
				        msg.setData(data);
				        pHandler.sendMessage(msg); 	
	                }
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
				pHandler.sendEmptyMessage(1);
			}
        }
    };
	/**
	 * The parameters go through InfoUtil.makeQueryString and are signed with the app secret by
	 * InfoUtil.makeSign. The signature is appended afterwards, so it is not part of the signed
	 * string. The GET goes to sendSMS_URL followed by the app ID, and any exception leaves an
	 * empty result.
	 */
	private String sendSMSRequest() {
		// 创建参数队列
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "bind");
		map.put("type", "1");
		map.put("phoneNumber", phoneNum_text);
		map.put("channelID", YingSDK.getInstance().getVo_Ying_Data().getYing_ChannelID());
		// The timestamp is in whole seconds. For example, 12,345 ms becomes "12".
		map.put("ts", (System.currentTimeMillis() / 1000) + "");
		String ys = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
		String qs = InfoUtil.makeQueryString(map);
		String sn = InfoUtil.makeSign(qs, ys);
		qs += "&sign=" + sn;
		String URI = SdkConstant.sendSMS_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?" + qs;
		String rRet = "";
		try {
			rRet = HttpsRequest.doHttpsGet(URI);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rRet;
	}
	
	/**
	 * Signs and sends the same way as sendSMSRequest. The password is sent only as the
	 * InfoUtil.md5 digest, and userID_text is whatever refresh() last loaded.
	 */
	private String registerRequest() {
		// 创建参数队列
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", phoneNum_text);
		map.put("code", smscode_text);
		map.put("userID", userID_text);
		map.put("ts",  (System.currentTimeMillis() / 1000) + "");
		map.put("pwd",InfoUtil.md5(password_text, "MD5"));
		String ys = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();

		String qs = InfoUtil.makeQueryString(map);
		String sn = InfoUtil.makeSign(qs, ys);
		qs += "&sign=" + sn;

		String URI = SdkConstant.Bind_URL
				+ YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?" + qs;
		String rRet = "";
		try {
			rRet = HttpsRequest.doHttpsGet(URI);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rRet;
	}
	/**
	 * Clears all three inputs, resets the countdown and reloads the login type. When the type is
	 * 1, userID_text is not reloaded and keeps its previous value.
	 */
	public void refresh() {
		phoneNum_text = "";
		password_text = "";
		smscode_text =  "";
		// setText fires the text watchers, which also write "" back into the matching string
		// fields.
		edit_phoneNum.setText("");
		edit_code.setText("");
		edit_password.setText("");
		timer.onFinish();

		Log.d(TAG, "YingSP.getLoginType()" + YingSP.getLoginType());
		accountType = Integer.valueOf(YingSP.getLoginType());
		if(accountType != 1)
		{
			 userID_text = YingSP.getUserId();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the dialog. Returning false reports the key as unhandled, unlike
		// BindToastDialog, which returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		return false;
	}
	
	/**
	 * 全局替换 findViewById
	 */
	public View findViewById(String id) {
		// Resolves the name to an id with getIdentifier. An unknown name yields 0.
		return super.findViewById(getContext().getResources().getIdentifier(id, "id", getContext().getPackageName()));
	}
	
}
