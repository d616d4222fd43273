/*
 * Holds static settings; SPName takes the application's package name when the class loads.
 */
package com.renreno.yingsdk.util;

import com.renreno.yingsdk.base.BaseApplication;

public class Configs {

    public final static String NET = "";


    public static final String SPName = BaseApplication.getApp().getPackageName();




}
