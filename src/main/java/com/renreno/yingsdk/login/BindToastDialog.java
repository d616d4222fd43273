/*
 * Shows a prompt urging the player to bind a phone, with cancel, bind and no-tips buttons.
 * refresh(int) stores toastType and sets the tip text: 2 for an account with no phone, 3 for a
 * guest account. Bind opens the phone dialog for type 2 and the guest binding dialog for any other
 * value through the SDK's dialog manager, then dismisses itself.
 */
package com.renreno.yingsdk.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.util.LogUtil;
import com.renreno.yingsdk.util.sharepre.YingSP;

@SuppressLint("HandlerLeak")
public class BindToastDialog extends Dialog{

	public static String TAG = "TAG";
	
	Button btn_cancel;
	Button btn_bind;
	Button btn_notips;

	TextView tip;
	Context context;
	/**
	 * Defaults to 2, so bind opens BindPhoneDialog if refresh() was never called.
	 */
	int toastType = 2;
	
	View view;
	public BindToastDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		int layoutId = context.getResources().getIdentifier("yingsdk_game_login_bind_phone_toast_dialog", "layout", context.getPackageName());
		if (layoutId != 0) {
			view = View.inflate(context, layoutId, null);
			this.setContentView(view);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		btn_cancel = (Button) findViewById("yingsdk_dialog_ying_btn_cancel");
		btn_cancel.setOnClickListener(clickListener);
		
		tip = (TextView) findViewById("yingsdk_dialog_ying_bind_phone_toast_tip");
		
		btn_bind = (Button) findViewById("yingsdk_dialog_ying_btn_bind");
		btn_bind.setOnClickListener(clickListener);
		
		btn_notips = (Button) findViewById("yingsdk_dialog_ying_btn_notips");
		btn_notips.setOnClickListener(clickListener);
		
	}
	
	/**
	 * Needs onCreate to have run, since tip is only found there. Other values are still stored,
	 * but the previous text stays.
	 */
	public void refresh(int _toastType) {
		this.toastType = _toastType;
		if(_toastType == 2)
		{
			tip.setText("亲爱的玩家,您的账号未绑定手机，建议尽快绑定手机账号，以保护您的游戏财产安全。");
		}
		else if(_toastType == 3)
		{
			tip.setText("亲爱的玩家,您正在使用游客账号登陆，建议尽快绑定手机账号，避免可能丢失。");
		}
	}
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			if (view == btn_cancel) {
				dismiss();
		    }else if (view == btn_bind) {
		    	if(toastType == 2)
		    	{
		    		
		    		YingSDK.getInstance().getDialogManager().BindPhoneDialog_show();
		    	}
		    	else
		    	{
		    		
		    		YingSDK.getInstance().getDialogManager().BindPhoneGuestDialog_show();
		    	}
				dismiss();
		    }else if (view == btn_notips) {
		    	LogUtil.d(TAG, "System.currentTimeMillis():"+System.currentTimeMillis());
		    	// Stores the no-tips flag and the current time straight away. BindPhoneGuestDialog
		    	// asks for confirmation first.
		    	YingSP.savaNoTips(true);
		    	YingSP.savaCurrentTimeMills(System.currentTimeMillis() + "");
				dismiss();
		    }
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		// Returning true reports every key event as handled, not just back.
		return true;
	}
	
	/**
	 * 全局替换 findViewById
	 */
	public View findViewById(String id) {
		return super.findViewById(getContext().getResources().getIdentifier(id, "id", getContext().getPackageName()));
	}
}
