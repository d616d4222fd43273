/*
 * Lazily created singleton whose methods fetch the private preferences file through
 * BaseApplication.getApp() on every call. Writes use commit, so they are synchronous. Reads return
 * "" or false when a key is absent.
 */
package com.renreno.yingsdk.util.sharepre;

import android.content.Context;
import android.content.SharedPreferences;

import com.renreno.yingsdk.base.BaseApplication;
import com.renreno.yingsdk.util.Configs;

/**
 * The app's SharedPreferences named Configs.SPName, as YingSP uses them.
 */
public class SPUtils {

    private static SPUtils instance;

    public static SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    private SharedPreferences getSP() {
        return BaseApplication.getApp().getSharedPreferences(Configs.SPName, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        getSP().edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return getSP().getString(key, "");
    }

    public void putBoolean(String key, Boolean value) {
        getSP().edit().putBoolean(key, value).commit();
    }

    public Boolean getBoolean(String key) {
        return getSP().getBoolean(key, false);
    }
}
