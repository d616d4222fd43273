/*
 * A translucent, untitled dialog for resetting an account password by phone: the user enters a
 * phone number, requests an SMS code, then submits that code with a new password. Text watchers
 * copy each field into a string field, and focus loss and clicks check those strings against
 * SdkConstant regexes. Valid requests run as Runnables on new threads that build a signed GET URL
 * and post the parsed ret code to pHandler. pHandler then shows toasts and drives the 60-second
 * resend timer on the dialog's thread. refresh must run after the first show, because the view
 * fields are assigned in onCreate, and it resets the strings to empty so the click checks see no
 * null.
 */
package com.renreno.yingsdk.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.renreno.yingsdk.vologin.Vo_UserID_Data;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FixPasswdDialog extends Dialog{
	public static String TAG = "FixPasswdDialog";
	String userID;
	EditText edit_phoneNum;
	EditText edit_password;
	EditText edit_code;
	Button   button_close;
	Button   btn_clear;
	Button   btn_fix;
	TextView btn_sendSms;
	String phoneNum_text;
	String password_text;
	String smscode_text;
	
	List<Vo_UserID_Data> userIDList;

	Context context;
	/**
	 * Read in the 201 branch of pHandler: only a value above 1, together with a non-empty userID,
	 * leads on to the bind notice dialog.
	 */
	int accountType = 0;
	/**
	 * Validation flags; every click recomputes all three from the current strings, so the values
	 * set on focus loss only decide whether a toast appears.
	 */
	boolean isAccTrue = false;
	boolean isCodeTrue = false;
	boolean isPswdTrue = false;
	
	public FixPasswdDialog(Context context) { 
		// The layout is looked up by name in the host package; a missing name gives 0, and the
		// dialog is then left without content.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		int layout_id = context.getResources().getIdentifier("yingsdk_game_login_fixpwd_phone_dialog", "layout", context.getPackageName());
		if(layout_id != 0){
			View view = View.inflate(context, layout_id, null);
			setContentView(view);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Views are bound here, which Android runs on the first show, so every view field stays
		// null until then.
		button_close = (Button)findViewById("yingsdk_dialog_btn_close");
		button_close.setVisibility(View.VISIBLE);
		button_close.setOnClickListener(clickListener);
		
		btn_clear = (Button)findViewById("yingsdk_login_btn_clear");
		btn_clear.setOnClickListener(clickListener);
		
		btn_fix = (Button)findViewById("yingsdk_dialog_btn_fix");
		btn_fix.setOnClickListener(clickListener);
		 
		edit_phoneNum = (EditText)findViewById("yingsdk_login_registered_edit_userid");
		edit_phoneNum.setHint("11位手机号码");
		edit_phoneNum.addTextChangedListener(new TextWatcher() {  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {  
  
            }  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
  
            }  
            @Override  
            public void afterTextChanged(Editable s) {  
            	// Stores the text for the click handler and the request builders; these strings,
            	// not the widgets, are what gets validated and sent.
            	phoneNum_text = s.toString();
            }  
        }); 
		edit_phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks only when focus leaves a non-empty field, and only to warn with a toast;
				// the next click overwrites the flag set here.
				if(!hasFocus){
					if(phoneNum_text != null && phoneNum_text.length()>0){
						isAccTrue = Pattern.matches(SdkConstant.Regular_phone, phoneNum_text);
						if(!isAccTrue){
							Toast.makeText(context, "手机号有误", Toast.LENGTH_SHORT).show();
						}
					}
						
				}
			}
		});
		
		edit_password = (EditText)findViewById("yingsdk_login_registered_edit_password");
		edit_password.setHint("请设置新密码6~18个数字字母组合");
		edit_password.addTextChangedListener(new TextWatcher() {  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {  
  
            }  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
  
            }  
            @Override  
            public void afterTextChanged(Editable s) {  
            	password_text = s.toString();
            }  
        }); 
		edit_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					if(password_text != null && password_text.length()>0){
						isPswdTrue = Pattern.matches(SdkConstant.Regular_passwd, password_text);
						if(!isPswdTrue){
							Toast.makeText(context, "密码不符合规范", Toast.LENGTH_SHORT).show();
						}
					}
						
				}
			}
		});
		
		edit_code = (EditText)findViewById("yingsdk_login_registered_edit_code");
		edit_code.setHint("请输入验证码");
		edit_code.addTextChangedListener(new TextWatcher() {  
            @Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) {  
  
            }  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
  
            }  
            @Override  
            public void afterTextChanged(Editable s) {  
            	smscode_text = s.toString();
            }  
        }); 
		edit_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					if(smscode_text != null && smscode_text .length()>0){
						isCodeTrue = Pattern.matches(SdkConstant.Regular_code, smscode_text );
						if(!isCodeTrue ){
							Toast.makeText(context, "验证码有误", Toast.LENGTH_SHORT).show();
						}
					}
						
				}
			}
		});
		
		btn_sendSms = (TextView)findViewById("yingsdk_login_registered_phone_btn_sendSms");
		btn_sendSms.setOnClickListener(clickListener);
	
	}
	
	/**
	 * Sixty-second countdown with one-second ticks; integer division shows the whole seconds left,
	 * e.g. 45300 ms remaining shows 45秒.
	 */
	CountDownTimer timer = new CountDownTimer(60 * 1000, 1 * 1000) {  
	    public void onTick(long millisUntilFinished) {  
	    	btn_sendSms.setText(millisUntilFinished / 1000 + "秒");  
	    }  
	    public void onFinish() {  
	    	// pHandler and refresh also call onFinish directly to stop a running countdown early:
	    	// cancel halts the ticks, then the button is re-enabled and relabelled, and the null
	    	// check covers a call made before onCreate has bound the button.
	    	timer.cancel();  
	        if(btn_sendSms != null){
	        	btn_sendSms.setEnabled(true);  
	        	btn_sendSms.setText("发送验证码");  
		     }
	    }  
	}; 

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			// All three checks run on every click, before the view is identified; Pattern.matches
			// throws on a null string, so these rely on refresh or the text watchers having set
			// the fields.
			isAccTrue = Pattern.matches(SdkConstant.Regular_phone, phoneNum_text);
			isCodeTrue = Pattern.matches(SdkConstant.Regular_code, smscode_text);
			isPswdTrue = Pattern.matches(SdkConstant.Regular_passwd, password_text);
			// Submitting needs a valid code and a valid password; the phone flag is not part of
			// this condition, and when both checks fail only the code toast appears.
			if(view == btn_fix){
				isCodeTrue = Pattern.matches(SdkConstant.Regular_code, smscode_text);
				if(isCodeTrue && isPswdTrue){
					new Thread(networkTask).start();  
				}else{
					if(!isCodeTrue){
						Toast.makeText(context, "请检查验证码", Toast.LENGTH_SHORT).show();
					}else if(!isPswdTrue){
						Toast.makeText(context, "请检查密码", Toast.LENGTH_SHORT).show();
					}
				}
			}else if(view == btn_sendSms){
				// The countdown starts and the button is disabled before the request returns; a
				// failing ret, delivered as message 1, calls onFinish to restore the button.
				isAccTrue = Pattern.matches(SdkConstant.Regular_phone, phoneNum_text);
				if(isAccTrue){
					timer.start();
					new Thread(smsNetworkTask).start();  
					btn_sendSms.setEnabled(false);  
				}else{
					Toast.makeText(context,  "请检查手机号码", Toast.LENGTH_SHORT).show();
				}
			}else if(view == btn_clear){
				// Clears only the phone field; the watcher then sets phoneNum_text to the same
				// empty string.
				phoneNum_text = "";
				edit_phoneNum.setText(phoneNum_text);
			}else if(view == button_close){
				dismiss();  
			}
		}
	};

	/**
	 * Created on the thread that builds the dialog, so messages from the worker Runnables are
	 * handled on that thread, where the toasts and view changes happen. Message codes are 0 for
	 * the password-change result, 1 for an SMS failure, 200 and 201 for the phone check results,
	 * and 202 for the delayed bind notice.
	 */
	private Handler pHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg == null) return;
			Bundle b = msg.getData();
			// A ret of -1 comes from an unparsable response and falls into the generic failure
			// toast.
			if(msg.what == 0 && b != null){
				int err_no = b.getInt("ret");
				if(err_no == 0) { 
					Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show();
				}else if(err_no == 113){
					Toast.makeText(context, "账号已存在", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what == 1 && b != null){
				int err_no = b.getInt("ret");
				// Resets the countdown so the user can request a new code at once.
				timer.onFinish();
				if(err_no == 116){
					Toast.makeText(context, "频率控制，请求过多", Toast.LENGTH_SHORT).show();
				}else if(err_no == 120){
					Toast.makeText(context, "手机未注册，请到注册界面注册", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what == 200){
				// Code 200 means the check returned 109; this branch repeats the send sequence of
				// the button click.
				timer.start();
				new Thread(smsNetworkTask).start();  
				btn_sendSms.setEnabled(false);  
			}else if(msg.what == 201){
				Toast.makeText(context, "此手机号未绑定账号", Toast.LENGTH_SHORT).show();
		        // With accountType above 1 and a non-empty userID, the bind notice follows one
		        // second after this toast.
		        if(accountType > 1 && userID.length()>0){
					sendMessageDelayed(pHandler.obtainMessage(202), 1000);
				}
			}else if(msg.what == 202){
				YingSDK.getInstance().getDialogManager().BindToastDialog_show(accountType);
			}
		};
	};
	
	Runnable networkTask = new Runnable() {

		@Override
		public void run() {
			// Runs on a worker thread; an empty result after a request exception makes the
			// JSONObject constructor throw, and that path reports ret -1.
			String str = registerRequest();
			LogUtil.d(TAG, "networkTask: " + str);
			try {
				JSONObject json = new JSONObject(str);
				if (json != null) {
					int ret = Integer.parseInt(json.getString("ret"));
					json.getString("msg");
					// On success, every dialog held by the SDK's DialogManager is closed before
					// the result message is posted.
					if(ret == 0){ 
						YingSDK.getInstance().getDialogManager().DismissAll();
					}
					Message message = new Message();
					message.what = 0;
					Bundle b = new Bundle();
					b.putInt("ret", ret);
					message.setData(b);
					pHandler.sendMessage(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message message = pHandler.obtainMessage(0);
				message.getData().putInt("ret", -1);
				pHandler.sendMessage(message);
			}
		}
	};
	
	Runnable smsNetworkTask = new Runnable() {

		@Override
		public void run() {
			String str = sendSMSRequest();
			LogUtil.d(TAG, "smsNetworkTask: " + str);
			try {
				JSONObject json = new JSONObject(str);
				if (json != null) {
					int ret = Integer.parseInt(json.getString("ret"));
					// Only failures are reported; a ret of 0 posts nothing, and the countdown
					// keeps running.
					if(ret != 0){
						Message message = new Message();
						message.what = 1;
						Bundle b = new Bundle();
						b.putInt("ret", ret);
						message.setData(b);
						pHandler.sendMessage(message);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				pHandler.sendEmptyMessage(1);
			}
		}
	};
	
	Runnable checkNumNetworkTask = new Runnable() {

		@Override
		public void run() {
			String str = checkRequest();
			LogUtil.d(TAG, "checkNumNetworkTask: " + str);
			try {
				JSONObject json = new JSONObject(str);
				if (json != null) {
					int ret = Integer.parseInt(json.getString("ret"));
					// A ret of 109 is taken as the phone being found and leads to sending the
					// code; any other ret leads to the 201 notice.
					if(ret == 109){
						Message message = new Message();
						message.what = 200;
						pHandler.sendMessage(message);
					}else{
						Message message = new Message();
						message.what = 201;
						pHandler.sendMessage(message);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Builds the code request: the parameters, including a timestamp in seconds, are made into a
	 * query string, which is signed with the app secret. The sign is appended, and the whole is
	 * added after the app ID on the send URL. Any exception leaves the result as an empty string.
	 */
	private String sendSMSRequest(){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("action", "update");
		param.put("type", "1");
		param.put("phoneNumber", phoneNum_text);
		param.put("channelID", YingSDK.getInstance().getVo_Ying_Data().getYing_ChannelID());
		param.put("ts", System.currentTimeMillis()/1000+"");
		
		String sign_str = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
	    String queryString = InfoUtil.makeQueryString(param);
	    String sign = InfoUtil.makeSign(queryString, sign_str);
	    String param_str = queryString+"&sign="+sign;
	    
	    String url = SdkConstant.sendSMS_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID()+"?"+param_str;
	    String result = "";
	    try {
	    	LogUtil.d(TAG, "url : " + url);
			result = HttpsRequest.doHttpsGet(url);
	    } catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private String checkRequest(){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("type", "1");
		param.put("phoneNumber", phoneNum_text);
		param.put("ts", System.currentTimeMillis()/1000+"");
		
		String sign_str = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
	    String queryString = InfoUtil.makeQueryString(param);
	    String sign = InfoUtil.makeSign(queryString, sign_str);
	    String param_str = queryString+"&sign="+sign;
	    
	    String url = SdkConstant.AccountExist_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID()+"?"+param_str;
	    String result = "";
	    try {
	    	LogUtil.d(TAG, "请求检查手机号 url : " + url.toString());
			result = HttpsRequest.doHttpsGet(url);
	    } catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private String registerRequest(){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("type", "1");
		param.put("phoneNumber", phoneNum_text);
		param.put("code", smscode_text);
		// The password is sent as its MD5 digest, not as entered.
		param.put("pwd", InfoUtil.md5(password_text, "MD5"));
		param.put("ts", System.currentTimeMillis()/1000+"");
		
		String sign_str = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
	    String queryString = InfoUtil.makeQueryString(param);
	    String sign = InfoUtil.makeSign(queryString, sign_str);
	    String param_str = queryString+"&sign="+sign;
	    
	    // Uses the same signing scheme as sendSMSRequest, against the update URL; this request
	    // carries no action or channel parameters.
	    String url = SdkConstant.Update_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID()+"?"+param_str;
	    String result = "";
	    try {
			result = HttpsRequest.doHttpsGet(url);
	    } catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Clears the strings first and then the widgets, then calls onFinish to stop any countdown and
	 * restore the send button; it reads the view fields, so onCreate must already have run.
	 */
	public void refresh() {
		phoneNum_text = "";
		password_text = "";
		smscode_text = "";
		edit_phoneNum.setText("");
		edit_code.setText("");
		edit_password.setText("");
		
		timer.onFinish(); 
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back closes the dialog; the method returns false in every case, reporting the key as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	dismiss();
        }  
        return false;  
	}
	
	public View findViewById(String stringId){
		// Resolves an id name in the host package to a numeric id at run time; the casts in
		// onCreate assume each name exists and matches its widget type.
		return super.findViewById(getContext().getResources().getIdentifier(stringId, "id", getContext().getPackageName()));
	}
}
