package com.u8.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.YingSDKUser;

import java.io.InputStream;
import java.util.Properties;

/**
 * A plain game Activity doing U8SDK's part: it gives U8SDK itself and the channel's params,
 * creates the channel's user plug-in and passes its lifecycle on.
 */
public class GameActivity extends Activity {

	public YingSDKUser user;
	/** The channel's params as U8SDK holds them; the SDK reads some of them again when it needs them. */
	public final Properties params = loadParams();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		U8SDK.getInstance().init(this, new SDKParams(params));
		user = new YingSDKUser(this);
	}

	static Properties loadParams() {
		Properties params = new Properties();
		try (InputStream in = GameActivity.class.getResourceAsStream("/developer_config.properties")) {
			params.load(in);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return params;
	}

	@Override
	protected void onStart() {
		super.onStart();
		U8SDK.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		U8SDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		U8SDK.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		U8SDK.getInstance().onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		U8SDK.getInstance().onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		U8SDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onDestroy() {
		U8SDK.getInstance().onDestroy();
		super.onDestroy();
	}
}
