/*
 * Shows the agreement page in a WebView and closes when its back view is tapped. Layout and view
 * IDs are looked up by name at run time with getIdentifier, so those resource names must exist in
 * the host app's package.
 */
package com.renreno.yingsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 用户协议页面, 由注册对话框的协议链接打开
 */
public class AgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("yingsdk_activity_agreement", "layout", getPackageName()));

		WebView wbView = (WebView) findViewById(getResources().getIdentifier("wbView", "id", getPackageName()));
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		wbView.setWebViewClient(new WebViewClient());
		wbView.loadUrl(SdkConstant.User_Protocol_URL);

		findViewById(getResources().getIdentifier("yingsdk_agreement_back", "id", getPackageName()))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
}
