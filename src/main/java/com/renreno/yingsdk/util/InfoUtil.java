/*
 * Builds signed request parameters and reads app configuration. Callers join a parameter map into
 * a key-sorted query string with makeQueryString or makeQueryStringGS. They then pass it with the
 * app secret to makeSign or makeSignGS, which append the secret and return the lowercase hex MD5
 * from md5 and hex. getMetaData reads manifest meta-data by one of the key constants, and userType
 * and getP are standalone helpers.
 */
package com.renreno.yingsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

public class InfoUtil {
    // 读取applcation下的meta-data

    public static String Ying_AppID = "Ying_AppID";//AppId
    /**
     * These hold meta-data key names passed to getMetaData, not the configured values themselves.
     */
    public static String Ying_AppSecret = "Ying_AppSecret";//AppSecret
    public static String Ying_ChannelID = "Ying_ChannelID";//渠道号
    public static String Ying_wxAppID = "Ying_WXAppID";//微信


    /**
     * Returns the meta-data value as text, or an empty string when the key is absent or the lookup
     * fails; a missing meta-data bundle throws inside the try and also ends as an empty string.
     */
    public static String getMetaData(Context context, String mateName) {
        String number = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object object = appInfo.metaData.get(mateName);
            number = object == null ? "" : String.valueOf(object);
            LogUtil.d("TAG", mateName + ":" + number);
        } catch (Exception e) {
            e.printStackTrace();
            number = "";
        }
        return number;
    }

    public static String makeQueryString(HashMap<String, String> paymap) {
        // Keys are sorted so a given map yields the same string every time, which the signature
        // depends on; for example {b=2, a=x y} gives a=x+y&b=2.
        Object[] key_arr = paymap.keySet().toArray();
        Arrays.sort(key_arr);
        String res = "";
        try {
            // 字段1=值1&字段2=值2......
            for (Object key : key_arr) {
                Object value = paymap.get(key);
                // Only the first pass still sees the initial literal, so no separator is put
                // before the first pair.
                if (res != "") res += "&";
                // A null value makes encode throw; the catch then returns only the pairs built so
                // far.
                res += key + "=" + URLEncoder.encode((String) value, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String makeQueryStringGS(HashMap<String, String> paymap) {
        Object[] key_arr = paymap.keySet().toArray();
        Arrays.sort(key_arr);
        String res = "";
        try {
            // 字段1=值1&字段2=值2......（值不做URL编码）
            for (Object key : key_arr) {
                Object value = paymap.get(key);
                if (res != "") res += "&";
                // Values go in raw, so a null value appears as the text null.
                res += key + "=" + value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * The secret is appended as a secret parameter before hashing, where makeSign appends it as
     * key, so the two forms give different digests for the same query.
     */
    public static String makeSignGS(String queryStr, String appSecret) {
        String queryStr_secret = queryStr + "&secret=" + appSecret;
        Log.d("InfoUtil", "queryStr=" + queryStr);
        return InfoUtil.md5(queryStr_secret, "MD5");
    }

    public static String makeSign(String queryStr, String appSecret) {
        String queryStr_secret = queryStr + "&key=" + appSecret;
        // 密码摘要不写入日志
        Log.d("InfoUtil", "queryStr=" + queryStr.replaceAll("pwd=[^&]*", "pwd="));
        return InfoUtil.md5(queryStr_secret, "MD5");
    }

    public static String md5(String txt, String algorithName) {
        String s = null;
        // Null or blank input returns null without hashing; a blank algorithm name falls back to
        // MD5.
        if (txt != null && txt.trim().length() != 0) {
            if (algorithName == null || algorithName.trim().length() == 0) {
                algorithName = "MD5";
            }
            MessageDigest m = null;
            try {
                m = MessageDigest.getInstance(algorithName);
                m.reset();
                m.update(txt.getBytes(Charset.forName("UTF-8")));
                byte[] bts = m.digest();
                s = hex(bts);
            } catch (Exception e) {
                LogUtil.e("encrypt error.", e.toString());
            }
        }
        return s;
    }

    public static String hex(byte[] bts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bts.length; i++) {
            // OR-ing in 0x100 forces three hex digits so substring keeps a leading zero: byte 0x0A
            // becomes 10a, then 0a.
            sb.append(Integer.toHexString(bts[i] & 0xFF | 0x100).substring(1, 3));
        }
        return sb.toString();
    }

    /**
     * 获取用户方式
     *
     * @param type 账号类型
     * @return 账号类型名称
     */
    public static String userType(int type) {
        String userType = "";
        switch (type) {
            case 1:
                userType = "手机号";
                break;
            case 2:
                userType = "ying帐号";
                break;
            case 3:
                userType = "快速体验";
                break;
            case 4:
                userType = "QQ号";
                break;
            case 5:
                userType = "微信号";
                break;
        }
        // Types outside 1 to 5 return an empty string.
        return userType;
    }

    /**
     * 机率验证
     *
     * @param p 百分比
     * @return 是否命中
     */
    public static boolean getP(int p) {
        boolean istrue = false;
        Random random = new Random();
        // c is 0 to 99, so p=30 hits on 30 of 100 values; p of 0 or less never hits, and 100 or
        // more always does.
        int c = random.nextInt(100);
        if (c < p) {
            istrue = true;
        }
        return istrue;
    }


}
