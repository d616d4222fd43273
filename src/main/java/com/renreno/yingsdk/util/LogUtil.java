package com.renreno.yingsdk.util;

import android.util.Log;

/**
 * SDK logging: passes to android.util.Log while showLogEnabled is on.
 */
public class LogUtil {

    public static boolean showLogEnabled = true;

    public static void d(String tag, String msg) {
        if (showLogEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (showLogEnabled) {
            Log.e(tag, msg);
        }
    }
}
