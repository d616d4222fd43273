/*
 * Stand-in for U8SDK's log.Log: the host's log, written to android.util.Log.
 */
package com.u8.sdk.log;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
