/*
 * Shows the main login choice screen with the SDK version and four buttons. The guest button
 * starts GuestLogin, the Ying account and phone buttons open their own dialogs through YingSDK's
 * dialog manager, and close or Back dismisses the screen. It does not dismiss itself on the other
 * three buttons.
 */
package com.renreno.yingsdk.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renreno.yingsdk.SdkConstant;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.util.LogUtil;

/**
 * 登录界面,界面展示版本,选择账号
 */
public class LoginDialog extends Dialog {
	
	Context context;
	TextView ying_sdkversion_tv;
	public LoginDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context=context;
		// The layout is found by name; an id of 0 means it is absent, and then no content view is
		// set.
		int id = context.getResources().getIdentifier("yingsdk_game_login_dialog", "layout", context.getPackageName());
		if (id != 0) {
			View view = View.inflate(context, id, null);
			setContentView(view);	
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each view is found by resource name through the String overload below, so a renamed id
		// in the layout leaves its field null.
		ying_sdkversion_tv = (TextView) findViewById("ying_sdkversion");
		ying_sdkversion_tv.setText("version:"+SdkConstant.SDK_VERSION);
		button_close = (Button) findViewById("yingsdk_dialog_btn_close");
		button_close.setOnClickListener(clickListener);
		button_guest = (Button) findViewById("yingsdk_login_btn_guest");
		button_guest.setOnClickListener(clickListener);
		button_ying = (Button) findViewById("yingsdk_login_btn_ying");
		button_ying.setOnClickListener(clickListener);
		button_phone = (Button) findViewById("yingsdk_login_btn_phone");
		button_phone.setOnClickListener(clickListener);
	}
	
	Button button_guest;
	Button button_ying;
	Button button_phone;
	Button button_close;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		// Back dismisses the dialog; other keys are returned as unhandled.
		return false;
	}
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v == button_guest){//游客登录
				// The singleton keeps the context of its first caller, so this context is used
				// only if no GuestLogin exists yet.
				GuestLogin.getInstance(LoginDialog.this.context).login();
			}else if(v == button_ying){//Ying账号登录
				LogUtil.d("login", "button_ying");
				YingSDK.getInstance().getDialogManager().loginYingDialog_show();
			}else if(v == button_phone){//快速登录
				LogUtil.d("login", "button_phone");
				YingSDK.getInstance().getDialogManager().loginPhoneDialog_show();

			}else if(v == button_close){//取消按钮
				LoginDialog.this.dismiss();
			}
			
		}
	};
	
	public View findViewById(String name){
		return super.findViewById(getContext().getResources().getIdentifier(name, "id", getContext().getPackageName()));
	}

}
