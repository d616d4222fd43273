/*
 * Adapts Ying to U8's user plugin: building it reads the SDK parameters and calls Ying.initSDK,
 * and the three supported calls go to Ying's static methods.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.log.Log;
import com.u8.sdk.utils.Arrays;

public class YingSDKUser extends U8UserAdapter{
	
	private String[] supportedMethods = {
		"login",
		"logout",
		"submitExtraData"
	};
	private SDKParams sdkParams;
	
	public YingSDKUser(Activity context) {

		sdkParams = U8SDK.getInstance().getSDKParams();
		
		Ying.initSDK(sdkParams);
		
	}
	
	public static Boolean isNeedPop = false;
	
	@Override
	public void login() {
		Log.d("YingSDKUser", "login");

			Ying.login();
	}
	
	@Override
	public void logout() {
		// The logout style is reread on each call and kept in the shared static field.
		isNeedPop = sdkParams.getBoolean("Ying_LogOutStyle");
		Ying.logout(isNeedPop);
	}
	
	
	@Override
	public void submitExtraData(UserExtraData data) {
		Ying.submitExtraData(data);
	}
	
	@Override
	public boolean isSupportMethod(String methodName) {
		
		// Only the three names in supportedMethods report true.
		return Arrays.contain(this.supportedMethods, methodName);
	}

}
