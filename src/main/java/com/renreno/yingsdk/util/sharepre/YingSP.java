/*
 * Gives each cached SDK value a static save/get pair that goes through the shared
 * SPUtils.getInstance() store under the matching SPKeyName key. The class keeps no state of its
 * own, so a get only sees what an earlier save under the same key wrote. The login and no-tips
 * flags go through putBoolean/getBoolean, and every other value, including the timestamp, is
 * stored as a String.
 */
package com.renreno.yingsdk.util.sharepre;

public class YingSP {

    /*
        下面是SDK 保存的信息
     */

    //保存IMEI到本地缓存
    public static void saveImei(String imei) {
        SPUtils.getInstance().putString(SPKeyName.IMEI,imei);
    }

    //获取本地缓存的IMEI数值
    public static String getImei() {
        return SPUtils.getInstance().getString(SPKeyName.IMEI);
    }

    //保存用户ID到本地缓存
    public static void saveUserID(String userid) {
        SPUtils.getInstance().putString(SPKeyName.USERID,userid);
    }

    //获取本地缓存的用户ID
    public static String getUserId() {
        return SPUtils.getInstance().getString(SPKeyName.USERID);
    }

    //保存是否登录成功
    public static void saveIsLogin(Boolean isLogin) {
        SPUtils.getInstance().putBoolean(SPKeyName.ISLOGIN,isLogin);
    }

    //获取本地缓存登录是否成功
    public static Boolean getIsLogin() {
        return SPUtils.getInstance().getBoolean(SPKeyName.ISLOGIN);
    }

    //保存登录类型
    public static void saveLoginType(String type) {
        SPUtils.getInstance().putString(SPKeyName.LOGINTYPE,type);
    }

    //获取登录类型
    public static String getLoginType() {
        return SPUtils.getInstance().getString(SPKeyName.LOGINTYPE);
    }

    //保存token
    public static void saveToken(String token) {
        SPUtils.getInstance().putString(SPKeyName.TOKEN, token);
    }

    //获取token
    public static String getToken() {
        return SPUtils.getInstance().getString(SPKeyName.TOKEN);
    }

    /**
     * Account and password use separate keys, so saving a new account leaves any earlier saved
     * password in place until savaPassword is called too.
     */
    public static void savaAccount(String account) {
        SPUtils.getInstance().putString(SPKeyName.ACCOUNT, account);
    }

    public static String getAccount() {
        return SPUtils.getInstance().getString(SPKeyName.ACCOUNT);
    }

    public static void savaPassword(String password) {
        SPUtils.getInstance().putString(SPKeyName.PASSWORD, password);
    }

    public static String getPassword() {
        return SPUtils.getInstance().getString(SPKeyName.PASSWORD);
    }

    public static void savaPhoneNumber(String PhoneNumber) {
        SPUtils.getInstance().putString(SPKeyName.PHONENUMBER, PhoneNumber);
    }

    public static String getPhoneNumber() {
        return SPUtils.getInstance().getString(SPKeyName.PHONENUMBER);
    }

    /**
     * Stored with putBoolean, so this key pairs with getNoTips' getBoolean, not with the String
     * getters used by most other pairs.
     */
    public static void savaNoTips(Boolean isnotips) {
        SPUtils.getInstance().putBoolean(SPKeyName.NOTIPS, isnotips);
    }

    public static Boolean getNoTips() {
        return SPUtils.getInstance().getBoolean(SPKeyName.NOTIPS);
    }

    /**
     * The timestamp is taken as text, so a caller converts a long from System.currentTimeMillis()
     * to a String before saving and parses it back after getCurrentTimeMills.
     */
    public static void savaCurrentTimeMills(String currentTimeMillis) {
        SPUtils.getInstance().putString(SPKeyName.CURRENTTIMEMILLS, currentTimeMillis);
    }

    public static String getCurrentTimeMills() {
        return SPUtils.getInstance().getString(SPKeyName.CURRENTTIMEMILLS);
    }

    public static void savaSubmitId(String submitId) {
        SPUtils.getInstance().putString(SPKeyName.SUBMITID, submitId);
    }

    /**
     * Returns what savaSubmitId last wrote under SUBMITID; nothing here checks or clears it.
     */
    public static String getSubmitId() {
        return SPUtils.getInstance().getString(SPKeyName.SUBMITID);
    }

}
