/*
 * Process-wide holder for the pay flow. onCreate reads the app's meta-data parameters from an
 * Activity, and setPayParam stores the current request; each getter returns null until its setter
 * has run.
 */
package com.renreno.yingpay;

import android.app.Activity;

import com.renreno.yingpay.vopay.Vo_Ying_Data;

/**
 * 支付页面的数据: 应用参数和本次支付参数
 */
public class PayYingSDK {

	private static PayYingSDK instance;
	private Vo_Ying_Data vo_Ying_Data;
	private PayParam payParam;

	public static PayYingSDK getInstance() {
		if (instance == null) {
			instance = new PayYingSDK();
		}
		return instance;
	}

	public void onCreate(Activity activity) {
		vo_Ying_Data = new Vo_Ying_Data(activity);
	}

	public Vo_Ying_Data getVo_Ying_Data() {
		return vo_Ying_Data;
	}

	public void setPayParam(PayParam payParam) {
		this.payParam = payParam;
	}

	public PayParam getPayParam() {
		return payParam;
	}
}
