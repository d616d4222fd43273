/*
 * Full-screen translucent dialog with no title bar; it keeps its creating Context in a
 * package-visible field.
 */
package com.renreno.yingsdk.login;

import android.app.Dialog;
import android.content.Context;

/**
 * 游客账号行为禁止对话框
 */
public class GuestToastDialog extends Dialog {

	Context context;

	public GuestToastDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}
}
