/*
 * Holds one long-lived instance of each login, registration, password and binding dialog, all
 * built with the same Context when the manager is created, and exposes a show and a dismiss method
 * per dialog plus one that closes them all. Most show methods call the dialog's show and then its
 * refresh, so each opening starts from the state that refresh sets. FixPasswdDialog, for example,
 * reaches DismissAll through the SDK singleton once the server accepts a new password.
 */
package com.renreno.yingsdk.login;

import android.content.Context;

import com.renreno.yingsdk.util.LogUtil;

/** 
 * 描述: 对话框管理类 
 * 
 */ 
public class DialogManager {  
	/**
	 * Context passed to every dialog; only the constructor reads it.
	 */
	Context context;
	
	/** 登录juhe账号对话框*/  
    LoginDialog loginDialog;  
    /** 注册juhe账号对话框*/  
    RegisteredDialog registeredDialog;  
    /** 登录YingSDK账号对话框*/  
    LoginYingDialog loginYingDialog; 
    /** 手机登录对话框*/
    LoginPhoneDialog loginPhoneDialog;
    /** 手机注册对话框*/
    PhoneRegisteredDialog phoneRegisteredDialog;
    /** 登录选择对话框*/
    LoginChoseDialog loginChoseDialog;
    /** 修改密码对话框*/
    FixPasswdDialog fixPasswdDialog;
    /** 绑定手机对话框*/
    BindPhoneDialog bindPhoneDialog;
    /** 游客账号账号行为禁止*/
    GuestToastDialog guestToastDialog;
    /** 微信账号账号行为禁止*/
    BindToastDialog bindToastDialog;
    /** 游客账号强制绑定*/
    BindPhoneGuestDialog bindPhoneGuestDialog;
    /** 登录浮动框*/
    LoginTopTipsDialog loginTopTipsDialog;
    
    /**
     * Creates all twelve dialogs eagerly, so every later show or dismiss call reuses the same
     * object and whatever field values it still holds.
     */
    public DialogManager(Context context){  
    	this.context = context;  
    	
    	loginDialog = new LoginDialog(context);  
        registeredDialog = new RegisteredDialog(context); 
        loginYingDialog = new LoginYingDialog(context);  
        loginPhoneDialog = new LoginPhoneDialog(context);  
        phoneRegisteredDialog = new PhoneRegisteredDialog(context);
        loginChoseDialog = new LoginChoseDialog(context);
        fixPasswdDialog = new FixPasswdDialog(context);
        bindPhoneDialog  = new BindPhoneDialog(context);
        guestToastDialog = new GuestToastDialog(context);
        bindToastDialog = new BindToastDialog(context);
        bindPhoneGuestDialog = new BindPhoneGuestDialog(context);
        loginTopTipsDialog = new LoginTopTipsDialog(context);
    } 
    
    /** 登录juhe账号对话框显示*/  
    public void loginDialog_show(){  
    	loginDialog.show();    
    }  
    /** 登录juhe账号对话框关闭*/  
    public void loginDialog_dismiss(){  
        loginDialog.dismiss();
    }
    
    /** 登录YingSDK账号对话框显示*/  
    public void loginYingDialog_show(){ 
    	LogUtil.d("DialogManager", "loginYingDialog_show");
    	// Like most show methods here, it shows first and refreshes second, so the refresh acts on
    	// a dialog that has already been created.
    	loginYingDialog.show(); 
    	loginYingDialog.refresh();
    }
    /** 登录YingSDK账号对话框关闭*/  
    public void loginYingDialog_dismiss(){  
        loginYingDialog.dismiss();  
    } 
    
    /** 注册juhe账号对话框显示*/  
    public void registeredDialog_show(){ 
    	registeredDialog.show();  
        registeredDialog.refresh(); 
    }
    /** 注册juhe账号对话框关闭*/  
    public void registeredDialog_dismiss(){  
    	registeredDialog.dismiss();  
    }
    
    /** 手机登录对话框显示*/  
    public void loginPhoneDialog_show(){ 
    	loginPhoneDialog.show();  
    	loginPhoneDialog.refresh();  
    }
    /** 手机登录对话框关闭*/  
    public void loginPhoneDialog_dismiss(){  
    	loginPhoneDialog.dismiss();  
    } 
    
    /** 手机注册户对话框显示*/  
	public void phoneRegisteredDialog_show() {
		phoneRegisteredDialog.show(); 
		phoneRegisteredDialog.refresh(); 
	}
	/** 手机注册户对话框关闭*/  
	public void phoneRegisteredDialog_dismiss() {
		phoneRegisteredDialog.dismiss();
	}
    
    /** 登录选择对话框显示*/  
	public void loginChoseDialog_show() {
		// Opened through onshow instead of show; refresh still follows it, the same pairing as the
		// top tips dialog.
		loginChoseDialog.onshow();
		loginChoseDialog.refresh();
	}
	/** 登录选择对话框中自动登录*/  
	public void loginchooseDialog_loginAutomatic() {
		// Delegates to the choose dialog's automatic login without showing the dialog first.
		loginChoseDialog.loginAutomatic();
	}
	/** 登录选择对话框关闭*/  
	public void loginChoseDialog_dismiss() {
		loginChoseDialog.dismiss();
	}
	/** 登录浮动框显示*/
	public void loginTopTips_show() {
		loginTopTipsDialog.onshow();
		loginTopTipsDialog.refresh();
	}
	/** 登录浮动框关闭*/
	public void loginTopTipsDialog_dismiss() {
		loginTopTipsDialog.dismiss();
	}
	/** 修改密码对话框显示*/  
	public void FixPasswdDialog_show() {
		// Order matters: a Dialog runs onCreate on its first show, and FixPasswdDialog only binds
		// its views there, so calling its refresh first would touch unset view fields.
		fixPasswdDialog.show();
		fixPasswdDialog.refresh();
	}
	/** 修改密码对话框关闭*/  
	public void FixPasswdDialog_dismiss() {
		fixPasswdDialog.dismiss();
	} 
	/** 绑定手机对话框显示*/  
	public void BindPhoneDialog_show() {
		bindPhoneDialog.show();
		bindPhoneDialog.refresh();
	}
	/** 绑定手机对话框关闭*/  
	public void BindPhoneDialog_dismiss() {
		bindPhoneDialog.dismiss();
	} 
	/** 游客账号行为禁止对话框显示*/  
	public void GuestToastDialog_show() {
		// Shown without a refresh call, unlike most dialogs here.
		guestToastDialog.show();
	}
	/** 游客账号行为禁止对话框关闭*/  
	public void GuestToastDialog_dismiss() {
		guestToastDialog.dismiss();
	} 
	/** 微信账号行为禁止对话框显示*/  
	public void BindToastDialog_show(int type) {
		// The type argument is passed on to refresh after showing; FixPasswdDialog passes its
		// accountType here through a delayed message.
		bindToastDialog.show();
		bindToastDialog.refresh(type);
	}
	/** 微信账号行为禁止对话框关闭*/  
	public void BindToastDialog_dismiss() {
		bindToastDialog.dismiss();
	} 
	/** 游客账号强制绑定对话框显示*/  
	public void BindPhoneGuestDialog_show() {
		bindPhoneGuestDialog.show();
		bindPhoneGuestDialog.refresh();
	}
	/** 游客账号强制绑定对话框关闭*/  
	public void BindPhoneGuestDialog_dismiss() {
		bindPhoneGuestDialog.dismiss();
	} 
	/** 所有对话框关闭*/  
    public void DismissAll(){  
    	// Calls dismiss on every held dialog, whether or not it is showing; FixPasswdDialog calls
    	// this after the server returns ret 0 for a password change.
    	loginDialog.dismiss();  
        registeredDialog.dismiss(); 
        loginYingDialog.dismiss();  
        loginPhoneDialog.dismiss();  
        registeredDialog.dismiss();  
        phoneRegisteredDialog.dismiss();
        loginChoseDialog.dismiss();
        fixPasswdDialog.dismiss();
        bindPhoneDialog.dismiss();
        guestToastDialog.dismiss();
        bindToastDialog.dismiss();
        bindPhoneGuestDialog.dismiss();
        loginTopTipsDialog.dismiss();
    } 
}
