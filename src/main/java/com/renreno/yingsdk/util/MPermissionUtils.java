/*
 * Handles runtime permission requests, keeping one pending request code and listener in static
 * fields. requestPermissionsResult records both, then either calls onPermissionGranted at once or
 * asks the Activity for only the missing permissions. The Activity's result must be forwarded to
 * onRequestPermissionsResult, which ignores other request codes. A second request made before the
 * first result arrives replaces the stored listener.
 */
package com.renreno.yingsdk.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请: 全部已授权时立即回调,否则向Activity申请,结果经BaseApplication.onRequestPermissionsResult回来
 */
public class MPermissionUtils {

    private static int mRequestCode = -1;
    private static OnPermissionListener mOnPermissionListener;

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                OnPermissionListener listener) {
        mRequestCode = requestCode;
        mOnPermissionListener = listener;
        List<String> deniedPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (deniedPermissions.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            activity.requestPermissions(deniedPermissions.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mRequestCode || mOnPermissionListener == null) {
            return;
        }
        // Starts false for an empty result array, which Android delivers when the request is
        // interrupted. Any single denial also makes the outcome denied; for example {GRANTED,
        // DENIED} calls onPermissionDenied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            mOnPermissionListener.onPermissionGranted();
        } else {
            mOnPermissionListener.onPermissionDenied();
        }
    }
}
