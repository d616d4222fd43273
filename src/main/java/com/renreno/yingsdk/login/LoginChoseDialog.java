/*
 * Shows a brief panel at the top of the screen with the stored account name and logs that account
 * back in automatically. The caller shows it with onshow and then calls refresh, which fills in
 * the name and closes the panel after three seconds unless the switch button closed it first; that
 * button logs out through YingSDK instead. loginAutomatic runs networkTask on a worker thread,
 * which builds a signed request from the login type, phone number, user id and token stored in
 * YingSP. Success saves the reply and reports it to YingSDK.Message; failures reach pHandler,
 * which shows a Toast chosen by ret code.
 */
package com.renreno.yingsdk.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renreno.yingsdk.SdkConstant;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.net.HttpsRequest;
import com.renreno.yingsdk.util.InfoUtil;
import com.renreno.yingsdk.util.LogUtil;
import com.renreno.yingsdk.util.sharepre.YingSP;
import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.applog.TeaAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LoginChoseDialog extends Dialog{

	public static String TAG = "LoginChoseDialog";
	
	boolean isSwtich = false;
	
	Button btn_change;
	
	TextView yingsdk_login_textview_accountname;
	
	Context context;
	View view;
	
	public LoginChoseDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		int layoutResID = 0;
		// The layout is found by name at run time; getIdentifier returns 0 when no such layout
		// exists, and then no content view is set.
		layoutResID = context.getResources().getIdentifier("yingsdk_game_login_chose_dialog", "layout", context.getPackageName());
		if (layoutResID != 0) {
			view = View.inflate(context, layoutResID, null);
			setContentView(view);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("TAG", "onCreate");
		yingsdk_login_textview_accountname = (TextView) findViewById("yingsdk_login_textview_accountname");
		btn_change = (Button) findViewById("yingsdk_dialog_ying_btn_changetype");
		btn_change.setOnClickListener(clickListener);
	}
	
	public void refresh(){
		isSwtich = false;
		// Uses the view found in onCreate, so refresh must come after the dialog is created, that
		// is, after its first show.
		yingsdk_login_textview_accountname.setText(YingSP.getUserId());
		delay_operation(3000);
		//reyun
		Tracking.setLoginSuccessBusiness(YingSP.getUserId());
		TeaAgent.setUserUniqueID(YingSP.getUserId());
	}
	
	public void delay_operation(long millis){
		// A Handler made here is bound to the calling thread's Looper, so delay_operation must be
		// called from a thread that has one, such as the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				LoginChoseDialog.this.dismiss();
				// isSwtich is true only when the switch button was pressed after the last refresh.
				if(!isSwtich){
					Log.d(TAG, "aaaa");
				}
			}
		}, millis);
	}
	
	// 与服务器交互
	public void loginAutomatic(){
		new Thread(networkTask).start();
	}
	/**
	 * Runs on a worker thread. Failure codes, and a reply that can't be read, go through pHandler
	 * so the Toasts are shown on the thread that created the dialog. A null or empty response ends
	 * silently.
	 */
	Runnable networkTask = new Runnable() {

		@Override
		public void run() {
			
			String json = LoginRequest();
			LogUtil.d(TAG, "server back==="+json);
			
			LogUtil.d(TAG, "networkTask: " + json);
			if(json != null){
				// A null reply, or the empty string LoginRequest returns for an unknown login type
				// or a failed request, ends here with no callback and no Toast.
				if(json.length() > 0)
				{
					
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
					
					int ret =  Integer.parseInt(jsonObject.getString("ret"));
					String msg = jsonObject.getString("msg");
					if(ret == 0){

		                String token = jsonObject.getString("token");
		                int mAccountType = Integer.parseInt(jsonObject.getString("accountType"));
		                String userID = jsonObject.getString("userID");
		                String yingID = jsonObject.getString("yingID");
		                YingSP.saveUserID(userID);
		                YingSP.saveToken(token);
		                YingSP.saveLoginType(""+mAccountType);
		                YingSP.savaSubmitId(jsonObject.getString("id"));

		                dismiss();
		                Boolean isBind = false;
			           	String phoneNumber = jsonObject.getString("phoneNumber");
			           	if(TextUtils.isEmpty(phoneNumber)){
			           		isBind = false;
			           	}else{
			           		isBind = true;
			           }
				        YingSDK.getInstance().Message(ret, userID,yingID,token,msg,isBind);
					}else{
						
						// Only ret travels to the handler; the message text from the server is not
						// shown.
						Message msgHandle = new Message();
						msgHandle.what = 0;
						Bundle b = new Bundle();
						b.putInt("ret", ret);
						msgHandle.setData(b);
						pHandler.sendMessage(msgHandle);
					}
					}catch(JSONException e){
						e.printStackTrace();
						// An empty message carries no ret, so the handler reads 0 from its bundle
						// and shows the generic failure Toast.
						pHandler.sendEmptyMessage(0);
					}
				}
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips Dialog's own Back handling, so Back leaves
		// this panel open.
		return false;
	}
	
	/**
	 * Created with the dialog, so it runs on the thread that constructed it; the worker thread
	 * posts failures here so the Toasts can be shown.
	 */
	private Handler pHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				Bundle bundle = msg.getData();

				switch (msg.what) {
				case 0:
					if (bundle != null) {
						int ret = bundle.getInt("ret");

						// Each known code picks its own Toast, e.g. ret 118 shows the signature
						// error. Code 112 also reopens the main login dialog, and any unlisted
						// code shows the generic text.
						if (ret == 111) {
							Toast.makeText(context, "登录失败，用户名或密码错误",
									Toast.LENGTH_SHORT).show();
						} else if (ret == 112) {
							Toast.makeText(context, "登录失败，过期请使用账号密码重新登录",
									Toast.LENGTH_SHORT).show();
							YingSDK.getInstance().getDialogManager().loginDialog_show();
							
						} else if (ret == 114) {
							Toast.makeText(context, "登录失败，手机号不存在",
									Toast.LENGTH_SHORT).show();
						}else if (ret == 116) {
							Toast.makeText(context, "登录失败，稍后再登录",
									Toast.LENGTH_SHORT).show();
						}else if (ret == 117) {
							Toast.makeText(context, "登录失败，帐号非法不符合规则",
									Toast.LENGTH_SHORT).show();
						}else if (ret == 118) {
							Toast.makeText(context, "登录失败，签名错误",
									Toast.LENGTH_SHORT).show();
						}else if (ret == 120) {
							Toast.makeText(context, "登录失败，帐号不存在",
									Toast.LENGTH_SHORT).show();
						} 
						else {
							Toast.makeText(context, "登录失败，请检查账号密码",
									Toast.LENGTH_SHORT).show();

						}
					}

					break;
				}
			}
		}
	};
	
	private String LoginRequest() {

		String result = "";


		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		// Type 1 needs a non-empty stored phone number, and types 2 and 3 send only the user id.
		// Any other value, including type 1 with an empty phone number, opens the login dialog and
		// returns "" so that no request is made.
		int type = Integer.valueOf(YingSP.getLoginType());
		String phoneNumber = YingSP.getPhoneNumber();
		String userID = YingSP.getUserId();
		String token = YingSP.getToken();

		try {
			
		//快速登陆
		if(type == 1 && !phoneNumber.equals("")){
			
			hashMap.put("type", "1");
			hashMap.put("phoneNumber", phoneNumber);
			hashMap.put("userID", userID);

		
		}else if(type == 3){
			
			hashMap.put("type", "3");
			
			hashMap.put("userID", userID);

			
		}else if(type == 2){
			hashMap.put("type", "2");
			hashMap.put("userID", userID);
		}
		
		else {
			YingSDK.getInstance().getDialogManager().loginDialog_show();
			return "";
		}
		hashMap.put("channelID", YingSDK.getInstance().getVo_Ying_Data().getYing_ChannelID());
		// Every type sends the stored token and a timestamp in seconds alongside the identity
		// fields.
		hashMap.put("token", token);
		hashMap.put("ts", ""+System.currentTimeMillis()/1000);



		} catch (Exception e) {
			e.printStackTrace();
		}
		String AppSecret = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
		String strQuery = InfoUtil.makeQueryString(hashMap);
		String sign = InfoUtil.makeSign(strQuery,AppSecret);
		strQuery = strQuery + "&sign=" + sign;
		String url = SdkConstant.Login_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?"+ strQuery;
		LogUtil.d(TAG,"url : "+url.toString());
		try {
			result = HttpsRequest.doHttpsGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v == btn_change){
				LoginChoseDialog.this.dismiss();
				// Set so that the pending delayed close can tell the panel was closed by the
				// switch button.
				isSwtich = true;
				YingSDK.getInstance().logout(false);
			}		
		}
	};
	
	public View findViewById(String name){
		// Looks up a view id by its resource name; an unknown name gives id 0.
		return super.findViewById(getContext().getResources().getIdentifier(name, "id", getContext().getPackageName()));
	}
	
	public void onshow(){
		Window window = getWindow();
		// A transparent background and top gravity make the panel appear as a strip at the top of
		// the screen; the animation style is also found by name.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setGravity(Gravity.TOP);
		int animResourceId = context.getResources().getIdentifier("yingsdk_style", "style", context.getPackageName());
		window.setWindowAnimations(animResourceId);
		show();
	}
}
