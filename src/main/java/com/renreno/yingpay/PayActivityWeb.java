/*
 * Shows a web payment page and reports how it ended. onCreate copies the app credentials and the
 * order from the launching Intent into the shared PayYingSDK instance. It then builds a map of
 * order fields, a timestamp and a JSON "ad" blob of device and app data, signs the sorted query
 * string with PayBase, and loads the result in a WebView. The WebView client sends wallet-scheme
 * links to outside apps and reloads http links in place with a Referer header. The payment ends
 * through the page calling closeWindow, the back key, or onActivityResult with a non-null Intent;
 * each reports a code to YingSDK and finishes the activity.
 */
package com.renreno.yingpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renreno.yingpay.vopay.Vo_Ying_Data;
import com.renreno.yingsdk.SdkConstant;
import com.renreno.yingsdk.YingErrorCode;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.util.LogUtil;
import com.renreno.yingsdk.util.PhoneUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivityWeb extends Activity {
    private String LOG_TAG = "PayActivityWeb";
    private PayBase payBase = new PayBase();
    private PayYingSDK payYingsSdk ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name at runtime, so the host package must
        // contain resources with exactly these names; getIdentifier returns 0 when a name is not
        // found.
        int id = getResources().getIdentifier("pay_activity_web", "layout",
                getPackageName());
        setContentView(id);

        int webview = getResources().getIdentifier("pay_webview", "id",
                getPackageName());
        int progressbar = getResources().getIdentifier("pay_progressbar", "id",
                getPackageName());

        final WebView pay_webview = (WebView) findViewById(webview);
        final ProgressBar pay_progressbar = (ProgressBar) findViewById(progressbar);

        WebSettings webSettings = pay_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持JavaScript
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Page script can call closeWindow as YingSDK.closeWindow(), because only methods marked
        // @JavascriptInterface on this object are exposed.
        pay_webview.addJavascriptInterface(new JSHook(), "YingSDK");
        // 系统默认会通过手机浏览器打开网页，为了在当前webview中打开,必须设置WebViewClient对象
        pay_webview.setWebViewClient(new WebViewClient() {
            // 加载url之前被调用
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Wallet deep links leave the WebView as an ACTION_VIEW Intent; if no installed
                // app handles them, the failure is only logged and the page stays as it is.
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://")
                        || url.startsWith("alipay")) {
                    // 用intent交给外部支付应用处理
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.d(LOG_TAG, "没有可处理的支付应用: " + url);
                    }
                }
                else if (url.startsWith("http") || url.startsWith("https")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    // The Referer header is added to each in-page http or https navigation by
                    // loading the URL here rather than letting the WebView follow it.
                    extraHeaders.put("Referer", "http://pay.example");
                    view.loadUrl(url, extraHeaders);
                }
                // Returning true for every URL means the WebView never navigates by itself, so a
                // link with any other scheme is neither loaded nor launched.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书无效时不继续加载
            }
        });

        // 启动页游支付时，先要把数据准备好，准备好以后，再执行真正支付代码
        payYingsSdk = PayYingSDK.getInstance();
        // 先取得传递过来的数据
        final PayParam payParam = this.getIntent().getParcelableExtra("PAY_KEY");
        // Both "PAY_KEY" and "YING_KEY" extras are required; if either is missing, the
        // dereferences below throw NullPointerException.
        final Vo_Ying_Data vo_Ying_Data = getIntent().getParcelableExtra("YING_KEY");
        // The singleton is set up with this activity before its data object receives the app ID,
        // secret and channel; the secret becomes the signing key further down.
        payYingsSdk.onCreate(this);
        payYingsSdk.getVo_Ying_Data().setYing_AppID(vo_Ying_Data.getYing_AppID());
        payYingsSdk.getVo_Ying_Data().setYing_AppSecret(vo_Ying_Data.getYing_AppSecret());
        payYingsSdk.getVo_Ying_Data().setYing_ChannelID(vo_Ying_Data.getYing_ChannelID());
        payYingsSdk.setPayParam(payParam);
        LogUtil.d(LOG_TAG, "Vo_Ying_Data: " + payYingsSdk.getVo_Ying_Data().toString());
        LogUtil.d(LOG_TAG, "payParam: " + payParam.toString());
        LogUtil.d(LOG_TAG, "拿到以上参数后，真正调用H5支付");

        // 生成签名
        HashMap<String, String> map = new HashMap<String, String>();
        // Every field placed in this map is signed; makeQueryString sorts the keys, so the
        // insertion order does not matter.
        map.put("channelID", payYingsSdk.getVo_Ying_Data().getYing_ChannelID());
        map.put("cpOrderID", payYingsSdk.getPayParam().getCpOrderID());
        map.put("extension", payYingsSdk.getPayParam().getExtension());
        map.put("gameCallbackUrl", payYingsSdk.getPayParam().getGameCallbackUrl());
        // Appending "" turns a null money into the text "null" instead of failing.
        map.put("money", payYingsSdk.getPayParam().getMoney() + "");

        // payPlatformData is sent as a nested JSON string such as {"subject":"<product
        // name>","body":"<product id>"}; a null value drops that key.
        JSONObject webp_object = new JSONObject();
        try {
            webp_object.put("subject", payYingsSdk.getPayParam().getProductName());
            webp_object.put("body", payYingsSdk.getPayParam().getProductID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        map.put("payPlatformData", webp_object.toString());

        map.put("productID", payYingsSdk.getPayParam().getProductID());
        // ts is in whole seconds, for example 12345678 ms becomes "12345", while _timestamp below
        // keeps milliseconds.
        map.put("ts", System.currentTimeMillis() / 1000 + "");

        map.put("userID", payYingsSdk.getPayParam().getUserID());
        map.put("yingID", payYingsSdk.getPayParam().getYingID());
        LogUtil.d(LOG_TAG, "hashMap===" + map.toString());

        // 热云SDK参数
        String _deviceid = PhoneUtils.getImei(PayActivityWeb.this);
        String _transactionid = payYingsSdk.getPayParam().getCpOrderID();
        String _currencytype = "CNY";
        String _currencyamount = payYingsSdk.getPayParam().getMoney();
        String _imei = PhoneUtils.getImei(PayActivityWeb.this);
        // These values are fixed text rather than read from the device: the literal "_androidid",
        // timezone "+8", currency "CNY" and both versions "1.0.0".
        String _androidid = "_androidid";
        String _ip = PhoneUtils.getIPV4LocalIpAddress();
        String _ipv6 = PhoneUtils.getIPV6LocalIpAddress();
        String _tz = "+8";
        String _rydevicetype = PhoneUtils.getBrand(PayActivityWeb.this);
        String _ryosversion = PhoneUtils.getDeviceVersion(PayActivityWeb.this);
        String _app_version = "1.0.0";
        String _lib_version = "1.0.0";
        String _timestamp = System.currentTimeMillis() + "";

        JSONObject obj = new JSONObject();
        try {
            JSONObject rightObject = new JSONObject();

            // getMetaData returns null for a missing key, and JSONObject.put with null leaves
            // "appid" out.
            String ReYun_Appkey = getMetaData(getApplicationContext(), "ReYunSDK_Appkey");
            Log.d(LOG_TAG, "支付时 ReYun_Appkey===" + ReYun_Appkey);
            rightObject.put("appid", ReYun_Appkey);
            rightObject.put("who", payYingsSdk.getPayParam().getUserID());

            JSONObject contextObject = new JSONObject();
            contextObject.put("_deviceid", _deviceid);
            contextObject.put("_transactionid", _transactionid);
            contextObject.put("_currencytype", _currencytype);
            contextObject.put("_currencyamount", _currencyamount);
            contextObject.put("_imei", _imei);
            contextObject.put("_androidid", _androidid);
            contextObject.put("_ip", _ip);
            contextObject.put("_ipv6", _ipv6);
            contextObject.put("_tz", _tz);
            contextObject.put("_rydevicetype", _rydevicetype);
            contextObject.put("_ryosversion", _ryosversion);
            contextObject.put("_app_version", _app_version);
            contextObject.put("_lib_version", _lib_version);
            contextObject.put("_timestamp", _timestamp);

            rightObject.put("context", contextObject);
            obj.put("ReYun", rightObject);

            // 继续拼凑今日头条的参数
            JSONObject rightJinRiTouTiao = new JSONObject();
            String TouTiao_Appid = getMetaData(getApplicationContext(), "TouTiaoSDK_Appid");
            String TouTiao_AppName = getMetaData(getApplicationContext(), "TouTiaoSDK_AppName");
            Log.d(LOG_TAG, "支付时 TouTiao_Appid===" + TouTiao_Appid);
            Log.d(LOG_TAG, "支付时 TouTiao_AppName===" + TouTiao_AppName);
            rightJinRiTouTiao.put("appid", TouTiao_Appid);
            rightJinRiTouTiao.put("appname", TouTiao_AppName);
            JSONObject UserObject = new JSONObject();
            UserObject.put("udid", _deviceid);
            UserObject.put("openudid", "androidid");
            UserObject.put("build_serial", PhoneUtils.getAndroidId());
            rightJinRiTouTiao.put("user", UserObject);
            rightJinRiTouTiao.put("app_package", PayActivityWeb.this.getPackageName());
            obj.put("TouTiao", rightJinRiTouTiao);
            Log.d(LOG_TAG, "所有的json===" + obj);
            map.put("ad", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 生成签名
        String queryStr = payBase.makeQueryString(map);
        // 得到签名sign
        String sign = payBase.makeSign(queryStr, payYingsSdk.getVo_Ying_Data().getYing_AppSecret());
        // sign and signType are appended after signing, so they are not part of the signed text.
        queryStr += "&sign=" + sign + "&signType=rsa";

        // The base URL comes from SdkConstant, not from PayBase's own H5_Pay_URL field; the app ID
        // is used as the last path segment.
        String url = SdkConstant.H5_Pay_URL + payYingsSdk.getVo_Ying_Data().getYing_AppID() + "?" + queryStr;

        LogUtil.d(LOG_TAG, "H5url===" + url);
        pay_webview.loadUrl(url);

        // 通过设置新的 WebChromeClient 对象显示加载进度
        pay_webview.setWebChromeClient(new WebChromeClient() {
            // 获得网页的加载进度并显示
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at exactly 100 and shown for every other value, so it
                // appears again on each new navigation.
                if (newProgress == 100) {
                    pay_progressbar.setVisibility(View.GONE);// 隐藏进度条
                }
                else {
                    // 如果加载中进度条需显示
                    pay_progressbar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }



    //定义一个JavascriptInterface接口方法类
    public class JSHook {
        /**
         * Reports YEC_PAY_FINISH, not success, whatever the page shows; the page passes no outcome
         * in.
         */
        @JavascriptInterface
        public void closeWindow() {
            Log.d(LOG_TAG, "JSHook.JavaMethod() called! + close");
            YingSDK.getInstance().onPayResult(YingErrorCode.YEC_PAY_FINISH);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Maps the "pay_result" extra: "success" gives YEC_SUCCESS, "cancel" gives
        // YEC_PAY_USER_CANCEL, and "fail" or any other text gives YEC_PAY_FAILED. A null Intent
        // does nothing and leaves the activity open, and a missing "pay_result" makes str null so
        // equalsIgnoreCase throws.
        LogUtil.d(LOG_TAG, "requestCode=" + requestCode);
        LogUtil.d(LOG_TAG, "resultCode=" + resultCode);
        LogUtil.d(LOG_TAG, "data=" + data);
        if (data != null) {
            YingErrorCode retCode =YingErrorCode.YEC_PAY_FAILED;
            Bundle bundle = data.getExtras(); // 回传的Intent中的数据
            String str = bundle.getString("pay_result");// str即为回传的值
            if(str.equalsIgnoreCase("success")){
                String message = "";
                if(data.hasExtra("result_data")) {
                    message = bundle.getString("result_data");
                }
                retCode = YingErrorCode.YEC_SUCCESS;
            }
            else if(str.equalsIgnoreCase("fail")){
                retCode = YingErrorCode.YEC_PAY_FAILED;
            }
            else if(str.equalsIgnoreCase("cancel")){
                retCode = YingErrorCode.YEC_PAY_USER_CANCEL;
            }

            YingSDK.getInstance().onPayResult(retCode);
            finish();
        }
    }

    /**
     * 读取应用的meta-data值
     */
    public String getMetaData(Context context, String metaDataName) {
        // Non-string meta-data comes back as text, for example the int 123 becomes "123"; null is
        // returned when the key is absent, when there is no meta-data, or when the package lookup
        // fails.
        String value = null;
        try {
            Log.d(LOG_TAG, "metaDataName===" + metaDataName);
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                Object object = ai.metaData.get(metaDataName);
                value = object == null ? null : String.valueOf(object);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(LOG_TAG, "e==" + e.toString());
            e.printStackTrace();
        }
        return value;
    }


    /**
     * These lifecycle overrides only log and otherwise defer to Activity.
     */
    @Override
    protected void onResume() {
        LogUtil.d(LOG_TAG, "onResume called.");
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(LOG_TAG, "onStop called.");
    }

    @Override
    public void onDestroy() {
        LogUtil.d(LOG_TAG, "onDestroy");
        super.onDestroy();
    }

    //支付界面按返回键时结束支付
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always ends the payment rather than going back in the page history; other keys go
        // straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.d(LOG_TAG, "onKeyDown界面取消");
            YingSDK.getInstance().onPayResult(YingErrorCode.YEC_PAY_FINISH);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
