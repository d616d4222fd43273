/*
 * Shows a full-screen registration dialog that collects an account ID and a password, checks both
 * against the SdkConstant patterns, and registers them with the server on a background thread.
 * Text watchers copy each field into userID_text and password_text, and the focus listeners, the
 * click listener, registerRequest and networkTask all read those strings. The register button
 * starts networkTask only when the agreement box is checked and both patterns match. When ret is
 * zero, the task stores the account locally, saves login data, reports the registration, dismisses
 * the dialog and calls the YingSDK Message callback. Any other ret, and a JSON parse error, goes
 * through pHandler to show a toast.
 */
package com.renreno.yingsdk.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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

public class RegisteredDialog extends Dialog {
	
	Context context;
	public static String TAG = "RegisteredDialog";
	
	Button button_close;
	EditText edit_userID; 
	EditText edit_password; 
	Button btn_registered;
	Button btn_clear;
	ImageView btn_passVisible ; 
	CheckBox checkBox;
	TextView agreementText;
	 
	
	/**
	 * Copies of the two edit fields, updated after each change by the text watchers; every
	 * validation and request reads these strings rather than the views.
	 */
	String userID_text = ""; 
	String password_text = ""; 
	/**
	 * Starts true, so registration is allowed until the agreement box is unchecked; the check
	 * listener keeps it in step after that.
	 */
	boolean isAgreement = true;
	/**
	 * Set by the focus listeners and recomputed on every click, so the register branch never
	 * relies on an earlier value.
	 */
	boolean isAccTrue = false;
	boolean isPswdTrue = false;
	
	/**
	 * Uses a translucent, no-title theme and inflates the layout by its resource name; if the name
	 * resolves to 0, no content view is set.
	 */
	public RegisteredDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context=context;  
		int layoutId = context.getResources().getIdentifier("yingsdk_game_login_registered_dialog",  "layout", context.getPackageName());
        if(layoutId != 0) {
            View myView = View.inflate(context, layoutId, null);   
            setContentView(myView);
        }
		
	}
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 

		// Views are looked up by resource name through the String overload of findViewById defined
		// at the end of the class.
		button_close = (Button) findViewById("yingsdk_dialog_btn_close");    
		button_close.setVisibility(Button.VISIBLE);  
		button_close.setOnClickListener(clickListener);
		
		btn_clear = (Button) findViewById("yingsdk_login_btn_clear");    
		btn_clear.setOnClickListener(clickListener);
		
		btn_passVisible = (ImageView) findViewById("yingsdk_login_btn_passVisible");    
		btn_passVisible.setOnClickListener(clickListener);
		
		btn_registered = (Button) findViewById("yingsdk_dialog_btn_registered");  
		btn_registered.setVisibility(Button.VISIBLE);   
		btn_registered.setOnClickListener(clickListener);
		
		agreementText = (TextView) findViewById("yingsdk_registered_act_agreement"); 
		// Starts the agreement screen by class name, so that activity must be declared in the host
		// app's manifest for startActivity to succeed.
		agreementText.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(v == agreementText)
				{
					Intent in = new Intent(); 
					in.setClassName(context, "com.renreno.yingsdk.AgreementActivity");
					context.startActivity(in);
				}
			}
		});
		
		checkBox = (CheckBox) findViewById("yingsdk_registered_agreement_check_box");  
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
            	isAgreement = isChecked;
            }
        });
		
		edit_userID = (EditText) findViewById("yingsdk_login_registered_edit_userid");   
		edit_userID.setHint("5~18个数字字母组合");
		edit_userID.addTextChangedListener(new TextWatcher()
        {
            @Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

        	@Override
			public void afterTextChanged(Editable s) { userID_text = s.toString();
				
			}	
        });
		// Validates only when focus leaves the field and the text is non-empty, so an empty field
		// gets no toast here; the click listener checks again in any case.
		edit_userID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
                { 
                    if(userID_text != null)
                    {
                        if(userID_text.length()>0)
	                    { 
	                        isAccTrue = Pattern.matches(SdkConstant.Regular_userID_Register, userID_text);
	                       if(!isAccTrue)
		                   { 
		                       Toast.makeText(context, "账号格式有误,应由5-18位数字和字母组合", Toast.LENGTH_SHORT).show();
		                   }
	                    }
                    }
                }
			}
		});
		
		edit_password = (EditText) findViewById("yingsdk_login_registered_edit_password");   
		edit_password.setHint("6~18个数字或者字母");
		edit_password.addTextChangedListener(new TextWatcher()
        {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

        	@Override
			public void afterTextChanged(Editable s) { password_text = s.toString();
				
			}	
        });
		// Uses the same rule as the account field, but with the password pattern.
		edit_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) { 
				
				if(!hasFocus)
                { 
					if(password_text != null)
					{
						if(password_text.length()>0)
					        { 
					            isPswdTrue = Pattern.matches(SdkConstant.Regular_passwd, password_text);
					           if(!isPswdTrue)
					           { 
					               Toast.makeText(context, "密码不合法规范", Toast.LENGTH_SHORT).show();
					           }
					        }
					}
                }
			}
		});
	} 
	  
	 /**
	  * Builds a report of the new user ID with the SdkConstant platform, app, channel and agent
	  * values and a millisecond timestamp, signs it with the secret, and posts it. The sign is
	  * computed before the sign entry is added, so it covers exactly the six other fields. Returns
	  * null when any of the four config values is null or when the post throws; otherwise it
	  * returns the server's response text.
	  */
	 private String uploadGsRequest(String userid)
		{
			String result = null;
			
			if( SdkConstant.platform == null || SdkConstant.appId == null || SdkConstant.channelId == null || SdkConstant.agentId==null)
			{
				LogUtil.d(TAG, "还未用GS打包，无法统计GS功能"); 
			}
			else
			{
				String timestamp = System.currentTimeMillis()+"";   
				
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("user_id", userid);  
				hashMap.put("channel_id", SdkConstant.channelId);
				hashMap.put("app_id", SdkConstant.appId);
				hashMap.put("agent_id", SdkConstant.agentId);
				hashMap.put("platform", SdkConstant.platform);
				hashMap.put("timestamp", timestamp); 
				
				String sign = InfoUtil.makeQueryStringGS(hashMap);
				sign = InfoUtil.makeSignGS(sign, SdkConstant.secret);
				
				hashMap.put("sign", sign);
				   
				try
		        {
					String url = SdkConstant.reportUrl;
					LogUtil.d(TAG, "url===" + url); 
					LogUtil.d(TAG, "hashMap===" + hashMap.toString()); 
					result = HttpsRequest.doHttpsPost(url,hashMap);
					LogUtil.d(TAG, "Gs  server return==="+result);
		        }
		        catch (Exception e)
		        {
		            e.printStackTrace();
		        }
			}
			
			return result;
		}
	 
	//消息通知
    private Handler pHandler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (msg != null) {
                Bundle msgBundle = msg.getData();
                switch (msg.what) {
                case 0:
                    // A message sent with sendEmptyMessage has no data set, so getData returns an
                    // empty bundle, getInt yields 0, and the generic failure toast is shown.
                    if (msgBundle != null) {
                        int ret = msgBundle.getInt("ret");
                        // 113 is the only code with its own toast; every other non-zero ret shows
                        // the generic failure message.
                        if(ret == 113) {
                            Toast.makeText(RegisteredDialog.this.context, "账号已存在", Toast.LENGTH_SHORT).show(); 
                        }else
                        {
                        	Toast.makeText(RegisteredDialog.this.context, "注册失败", Toast.LENGTH_SHORT).show();  
                        }
                    }
                    break;
                default:
                    break;
                }}
               
        }
    };
    
    /**
     * Runs on a new thread for each valid register click. If the request failed, registerRequest
     * returns an empty string, the JSONObject constructor throws, and the catch block leads to the
     * failure toast.
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            String responseInformation = registerRequest();
            LogUtil.d(TAG, "Ying账号注册服务器返回: " + responseInformation);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(responseInformation);
                if (jsonObject != null) {
                    int ret = Integer.parseInt(jsonObject.getString("ret"));
                    String msg = jsonObject.getString("msg");
                    // Only 0 counts as success; any other code is passed to pHandler in the
                    // message data.
                    if (ret == 0) { 
                    	
                        String mUserID = jsonObject.getString("userID");
                        String token = jsonObject.getString("token");
                        String yingID = jsonObject.getString("yingID");
                        int accountType = Integer.parseInt(jsonObject.getString("accountType"));

                        List<User> userList = new ArrayList<>();
                        // The stored account list is read back as an Object; null means nothing
                        // has been saved yet, so the empty list is kept.
                        Object object = SharedPreferenceUtil.get(context, "YingAccountSp", "yingsp");
                        LogUtil.d(TAG,"object SP里面存的所有账号:"+object); 
                        if(object==null) {
                            LogUtil.d(TAG,"第一次Ying账号注册");
                        }else {
                            userList = (List<User>) object;
                        }
                        // Puts the new account first and shifts the rest down one place. For
                        // example, [A, B, C] becomes [A, B, C, N] after add, [A, A, B, C] after
                        // the loop, and [N, A, B, C] after set(0). Entries are not deduplicated,
                        // and one entry is dropped from the end once the size passes 5.
                        userList.add(new User(userID_text, password_text));
                        for(int i=userList.size()-1;i>0;i--) {
                            userList.set(i,userList.get(i-1));
                        }
                        userList.set(0,new User(userID_text, password_text));
                        if(userList.size()>5){
                            userList.remove(userList.size()-1);
                        }

                        // Saved under the same file and key it was read from, so the next read
                        // sees the newest account first.
                        SharedPreferenceUtil.save(context, "YingAccountSp", "yingsp", userList);

                        //保存登录信息
                        YingSP.saveUserID(mUserID);
                        YingSP.saveToken(token);
                        YingSP.saveLoginType(accountType+"");
                        
                        // The submit id comes from the response's id field, which is separate from
                        // userID.
                        YingSP.savaSubmitId(jsonObject.getString("id"));
                        
                        // Registration is reported to the tracking and event libraries with the
                        // server's user ID, and then to uploadGsRequest, before the dialog closes.
                        Tracking.setRegisterWithAccountID(mUserID); 
                        EventUtils.setRegister("YingAccount", true);
                         
                        uploadGsRequest(mUserID); 
                        
                        //消息通知Ying的SDK回调是否注册成功及登录消息 
                        RegisteredDialog.this.dismiss();
                        // A non-empty phoneNumber marks the account as bound; the SDK callback
                        // receives this flag together with ret, which is 0 on this path.
                        Boolean isBind = false;
                        if(TextUtils.isEmpty(jsonObject.getString("phoneNumber"))) {
                            isBind = false;
                        }else {
                            isBind = true;
                        }
                        YingSDK.getInstance().Message(ret, mUserID, yingID, token, msg, isBind);
                    } else { 
                        
                        Message pmessage = new Message();
                        pmessage.what = 0;
                        Bundle sBundle = new Bundle();
                        sBundle.putInt("ret", ret);
                        pmessage.setData(sBundle);
                        RegisteredDialog.this.pHandler.sendMessage(pmessage);
                    }
                } 
            } catch (JSONException e) {
                e.printStackTrace();
                pHandler.sendEmptyMessage(0);
            }
        }
    };
    
    /**
     * Builds a GET query with type 2, the account ID, the MD5 of the password, the channel ID and
     * a timestamp in seconds. It signs the query string with the app secret and appends the sign
     * last. The app ID is joined onto Registered_URL ahead of the query. Returns an empty string
     * when the request throws.
     */
    private String registerRequest() {
        HashMap<String, String> playParams = new HashMap<>();
        playParams.put("type", "2");
        playParams.put("userID", userID_text);  
        playParams.put("pwd", InfoUtil.md5(password_text,"MD5"));
        playParams.put("channelID", YingSDK.getInstance().getVo_Ying_Data().getYing_ChannelID());
        playParams.put("ts", System.currentTimeMillis()/1000+""); 
        
        String key = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
        String str =  InfoUtil.makeQueryString(playParams);
        String sign = InfoUtil.makeSign(str, key);
        str+= "&sign=" + sign; 
        String requestUrl = SdkConstant.Registered_URL+ YingSDK.getInstance().getVo_Ying_Data().getYing_AppID()+"?"+str; 

        String responseInformation = "";
        try { 
            responseInformation = HttpsRequest.doHttpsGet(requestUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseInformation;
    }
	 
	/**
	 * Shared by the close, clear, password-visibility and register views. Both flags are
	 * recomputed from the current text before any branch, so the register check uses the latest
	 * input even when a field still has focus.
	 */
	View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) { 
			
			isAccTrue = Pattern.matches(SdkConstant.Regular_userID_Register, userID_text);
			isPswdTrue = Pattern.matches(SdkConstant.Regular_passwd,  password_text); 
			Log.d(TAG, "isAccTrue:"+isAccTrue);
			if(v == btn_registered) 
			{     
				if(isAgreement)
				{ 
                   if(isAccTrue && isPswdTrue)
                   {  
                	   new Thread(networkTask).start(); 
					}
                   else
                   {
                       // An account error is reported before a password error, so each click shows
                       // at most one toast.
                       if(!isAccTrue)
                       { 
                           Toast.makeText(context, "账号格式有误,应由5-18位数字和字母组合", Toast.LENGTH_SHORT).show();
                       }
                       else if(!isPswdTrue)
                       {  
                           Toast.makeText(context, "密码格式有误,应由6-18个数字或者字母", Toast.LENGTH_SHORT).show();
                       }
                       else
                       {  
                           Toast.makeText(context, "请检查账号和密码", Toast.LENGTH_SHORT).show();
                       }
                   }
				}
				else
				{  
                  Toast.makeText(context, "您还未同意acingame服务协议", Toast.LENGTH_SHORT).show();
				} 
			}
			else if(v == btn_clear)
			{    
				// Clears only the account field; setText also fires the watcher, which writes the
				// same empty string back.
				userID_text = ""; 
				edit_userID.setText(userID_text);  
			}
			else if(v == button_close)
			{    
				dismiss();
			}
		} 
	};  
	 
	
	/**
	 * Resets both fields and their copied strings. It uses the edit views, so onCreate must have
	 * run before it is called.
	 */
	public void refresh()
	{ 
		userID_text = ""; 
		password_text = ""; 
		edit_userID.setText(userID_text);  
		edit_password.setText(password_text);
	}
	
	/**
	 * Returns false even after dismissing on back, so this method does not mark the key event as
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	  if (keyCode == KeyEvent.KEYCODE_BACK) 
	  { 
		  RegisteredDialog.this.dismiss(); 
	  } 
	  return false; 
	} 
	
	/**
	 * Resolves an id resource by name in the host package; a name that does not resolve gives id
	 * 0.
	 */
	public  View findViewById(String name) 
	{ 
		return super.findViewById(getContext().getResources().getIdentifier(name, "id", getContext().getPackageName()));
	}
}
