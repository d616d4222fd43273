package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.log.Log;

public class YingSDKPay extends U8PayAdapter {

	public YingSDKPay(Activity context) {
		// The SDK is initialised by YingSDKUser; pay only hands the order to Ying.pay.
	}

	@Override
	public void pay(PayParams data) {
		Log.d("YingSDKPay", "pay");

		Ying.pay(data);
	}

}
