/*
 * Stand-in for U8SDK's IActivityCallback: the game Activity's lifecycle that the host passes on
 * to the channel.
 */
package com.u8.sdk;

import android.content.Intent;

public interface IActivityCallback {

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onRestart();

	void onNewIntent(Intent intent);

	void onDestroy();
}
