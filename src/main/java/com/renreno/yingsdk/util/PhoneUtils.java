/*
 * Collects device details: telephony identifiers, build brand, model and release, and the first
 * usable IPv4 or IPv6 address of the network interfaces. getPhoneBaseInfo and getImei read and log
 * the same fields. The former saves the identifier through YingSP while the latter returns it, and
 * both fall back to the ANDROID_ID setting when the telephony identifier is empty. The other
 * getters return one value each, with fixed text when the build field is empty or null when no
 * address is found.
 */
package com.renreno.yingsdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.renreno.yingsdk.util.sharepre.YingSP;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class PhoneUtils {
    public static String TAG = "PhoneUtils";

    /**
     * 获取手机的其他信息
     *
     * @param context
     */
    public static void getPhoneBaseInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Each field stays null unless its read succeeds; a SecurityException skips the reads
        // after the failing one.
        String tel = null, imei = null, imsi = null, iccid = null;
        try { // Android 10起普通应用读不到这些号码
            tel = tm.getLine1Number(); // 获取本机号码
            imei = tm.getDeviceId(); // 获取IMEI号
            imsi = tm.getSubscriberId(); // 获取IMSI号
            iccid = tm.getSimSerialNumber(); //获取iccid号
        } catch (SecurityException e) {
            LogUtil.d(TAG, "e=" + e.toString());
        }
        String brand = Build.BRAND; //获取手机品牌
        String model = Build.MODEL; // 手机型号
        String version = Build.VERSION.RELEASE; // 手机系统版本
        // This read sits outside the try, so only the four identifier reads are guarded.
        String operatorString = tm.getSimOperator();// 运营商

        LogUtil.d(TAG, "tel=" + tel);
        LogUtil.d(TAG, "imei=" + imei);
        LogUtil.d(TAG, "imsi=" + imsi);
        LogUtil.d(TAG, "iccid=" + iccid);
        LogUtil.d(TAG, "brand=" + brand);
        LogUtil.d(TAG, "model" + model);
        LogUtil.d(TAG, "version=" + version);
        LogUtil.d(TAG, "operatorString=" + operatorString);

        // When no IMEI is readable, the value stored under the ANDROID_ID key is used instead.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // The identifier is saved for later reads through YingSP rather than returned.
        YingSP.saveImei(imei);
    }

    /**
     * 获取手机的其他信息
     *
     * @param context
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String tel = null, imei = null, imsi = null, iccid = null;
        try { // Android 10起普通应用读不到这些号码
            tel = tm.getLine1Number(); // 获取本机号码
            imei = tm.getDeviceId(); // 获取IMEI号
            imsi = tm.getSubscriberId(); // 获取IMSI号
            iccid = tm.getSimSerialNumber(); //获取iccid号
        } catch (SecurityException e) {
            LogUtil.d(TAG, "e=" + e.toString());
        }
        String brand = Build.BRAND; //获取手机品牌
        String model = Build.MODEL; // 手机型号
        String version = Build.VERSION.RELEASE; // 手机系统版本
        String operatorString = tm.getSimOperator();// 运营商

        LogUtil.d(TAG, "tel=" + tel);
        LogUtil.d(TAG, "imei=" + imei);
        LogUtil.d(TAG, "imsi=" + imsi);
        LogUtil.d(TAG, "iccid=" + iccid);
        LogUtil.d(TAG, "brand=" + brand);
        LogUtil.d(TAG, "model" + model);
        LogUtil.d(TAG, "version=" + version);
        LogUtil.d(TAG, "operatorString=" + operatorString);

        if (TextUtils.isEmpty(imei)) {
            imei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // This is the same fallback as getPhoneBaseInfo, but the value is returned and not saved.
        return imei;
    }

    /**
     * 获取手机系统版本
     *
     * @param context
     */
    public static String getDeviceVersion(Context context) {
        String version = Build.VERSION.RELEASE; // 手机系统版本
        LogUtil.d(TAG, "version=" + version);
        // An empty release string is replaced by the fixed text no version.
        if (TextUtils.isEmpty(version)) {
            version = "no version";
        }

        return version;
    }

    /**
     * 获取手机品牌
     *
     * @param context
     */
    public static String getBrand(Context context) {
        String brand = Build.BRAND; // 手机品牌
        LogUtil.d(TAG, "brand=" + brand);
        // An empty brand becomes No Brand.
        if (TextUtils.isEmpty(brand)) {
            brand = "No Brand";
        }
        return brand;
    }

    /**
     * 获取ipv为4时的ip
     *
     * @return
     */
    public static String getIPV4LocalIpAddress() {
        try {
            // Interfaces and their addresses are scanned in the order the system lists them, and
            // the first match ends the search.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // 取第一个非回环的IPv4地址
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        Log.d(TAG, "ipv4=" + inetAddress.getHostAddress());
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("localip", e.toString());
        }

        // Returns null when no interface has a non-loopback IPv4 address or listing the interfaces
        // fails.
        return null;
    }

    /**
     * ipv6时获取ip
     *
     * @return
     */
    public static String getIPV6LocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Link-local addresses (fe80::/10) are skipped too, since they are only valid
                    // on one link and carry a scope suffix.
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress instanceof Inet6Address) {
                        Log.d(TAG, "ipv6==========" + inetAddress.getHostAddress());
                        return inetAddress.getHostAddress();

                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        // Returns null when no such IPv6 address exists or the listing fails.
        return null;
    }


    /**
     * 设备的唯一标识
     *
     * @return 设备的唯一标识
     */
    public static String getAndroidId() {
        // Uses the build serial number; an empty value becomes the fixed text androId.
        String androId = Build.SERIAL;
        if (TextUtils.isEmpty(androId)) {
            androId = "androId";
        }
        return androId;
    }

}
