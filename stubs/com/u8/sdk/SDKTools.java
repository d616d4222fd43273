/*
 * Stand-in for U8SDK's SDKTools: the packed channel name from the APK's META-INF and the network
 * state.
 */
package com.u8.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKTools {

	/** The rest of the name of the APK's first META-INF/&lt;prefix&gt;… entry, else "". */
	public static String getLogicChannel(Context context, String prefix) {
		String start = "META-INF/" + prefix;
		try {
			ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir);
			try {
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					String name = entries.nextElement().getName();
					if (name.startsWith(start)) {
						return name.substring(start.length());
					}
				}
			} finally {
				zip.close();
			}
		} catch (Exception e) {
			android.util.Log.d("SDKTools", "getLogicChannel: " + e);
		}
		return "";
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
