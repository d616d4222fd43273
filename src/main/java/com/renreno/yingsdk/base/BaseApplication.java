/*
 * Sets up the SDK's shared application context and starts the ReYun tracking SDK once phone-state
 * and storage permissions are granted. A caller gets the instance through getInstance and calls
 * init with an Activity. init stores the application context, resolves the channel and the app
 * key, then asks MPermissionUtils for permissions. The grant callback reads the device ID and
 * initializes Tracking, while a denial only shows a toast. The hosting Activity's permission
 * result is passed on through the static onRequestPermissionsResult.
 */
package com.renreno.yingsdk.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renreno.yingsdk.util.LogUtil;
import com.renreno.yingsdk.util.MPermissionUtils;
import com.renreno.yingsdk.util.PhoneUtils;
import com.reyun.tracking.common.ReYunConst;
import com.reyun.tracking.sdk.Tracking;

public class BaseApplication extends Application {

    private static Context application;
    /**
     * Filled in init from the manifest meta-data key ReYunSDK_Appkey; null if that entry is
     * absent.
     */
    public  String ReYun_Appkey;
    /**
     * Starts empty and is assigned only in onPermissionGranted, from TelephonyManager.getDeviceId.
     */
    public String imei="";
    private static BaseApplication applications;
    /**
     * Static and read by init; when null or empty at that point it is replaced with "_default_",
     * so it must be assigned before init to reach Tracking.
     */
    public static  String logicChannel;

    @Override
    public void onCreate() {
        super.onCreate();
        // Only switches off LogUtil; the Log.d calls in this class use android.util.Log directly
        // and still print.
        LogUtil.showLogEnabled=false;
    }

    /**
     * Created with new on the first call, so it is a different object from any Application
     * instance Android creates, and the fields set by init live on this separate instance.
     */
    public static BaseApplication getInstance() {
        if (applications == null) {
            applications = new BaseApplication();
        }
        return applications;
    }
    /**
     * A null context returns at once, leaving application unset and no permission request made.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        // The field is static, so it keeps the application context, never the Activity itself.
        this.application = context.getApplicationContext();

            Log.d("BaseApplication","UgetLogicChannel()="+logicChannel);
            // TextUtils.isEmpty treats null and "" alike, so both fall back to the default
            // channel.
            if(TextUtils.isEmpty(logicChannel)){
                Log.d("BaseApplication","还没分包成功");
                logicChannel ="_default_";
            }
        ReYun_Appkey = getMetaData(application, "ReYunSDK_Appkey");

        // On a first call imei is still "" because only the grant callback sets it, so this branch
        // just logs.
        if(TextUtils.isEmpty(imei)){
                Log.d("BaseApplication","此时此刻还没真正获取到权限因此不能上报热云");
        }

        Log.d("BaseApplication","准备动态获取权限流程");
        // context is cast to Activity, so init must be given an Activity context. Request code 1
        // travels through onRequestPermissionsResult below.
        MPermissionUtils.requestPermissionsResult((Activity) context, 1,
                new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new MPermissionUtils.OnPermissionListener(){

                    @Override
                    public void onPermissionGranted() {
                        Log.d("BaseApplication","aaa");
                        PhoneUtils.getPhoneBaseInfo(application);
                        try {
                            // Any exception here, such as a SecurityException from getDeviceId, is
                            // logged and imei keeps its previous value.
                            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            imei = tm.getDeviceId();
                            Log.d("BaseApplication","imei==="+imei);
                        }catch (Exception e){
                            Log.d("BaseApplication","这里获取异常了==="+e.toString());
                        }
                        //初始化热云SDK
                        ReYunConst.DebugMode = true;

                        Log.d("BaseApplication","初始化热云第二次");

                        // Tracking is initialized only on this path; if permissions are denied,
                        // nothing in this class starts it. ReYun_Appkey may be null here when the
                        // meta-data entry is missing.
                        Tracking.initWithKeyAndChannelId(application, ReYun_Appkey, logicChannel);
                        Log.d("BaseApplication", "ReYun_Appkey=" + ReYun_Appkey);

                    }
                    @Override
                    public void onPermissionDenied() {
                        //没拿到权限，做点别的事
                        Log.d("BaseApplication","bbb");
                        //或这样提示用户需要权限，做以下的处理
                        Toast.makeText(application, "未同意手机状态码权限，请到后台同意", Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * Returns null when the package has no metadata bundle or is not found, or the key is missing.
     */
    public static String getMetaData(Context context, String metaDataName) {
        String value = null;

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object object = appInfo.metaData.get(metaDataName);
                // Non-string meta-data is converted with String.valueOf; a numeric entry such as
                // 12345, which Android stores as an Integer, comes back as "12345".
                value = object == null ? null : String.valueOf(object);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("BaseApplication","e=="+e.toString());
            e.printStackTrace();
        }
        return value;
    }

    public static Context getApp() {
        // Null until init has run with a non-null context.
        return application;
    }

    /**
     * 对传入的方法进行回调
     * <p>
     * 在{@link Activity#onRequestPermissionsResult(int, String[], int[])}中调用
     * <p>
     * 或{@link android.app.Fragment#onRequestPermissionsResult(int, String[], int[])}中调用
     */
    public static void onRequestPermissionsResult(int requestCode,
                                                  String[] permissions,
                                                  int[] grantResults) {
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
