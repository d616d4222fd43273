/*
 * Logs a device in as a guest account against the SDK server, on a background thread. login()
 * picks a route from stored preferences: when a user id is stored and the stored login type is
 * "3", QuickLoginTask sends that id to the login URL; otherwise networkTask registers a new guest
 * at the register URL. Both requests are signed query strings built from the channel, app secret
 * and app id held by YingSDK. Both replies are parsed the same way, saved through YingSP and
 * reported to YingSDK.Message. A new registration also reports the user id to a separate GS server
 * when its settings are present.
 */
package com.renreno.yingsdk.login;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.renreno.yingsdk.SdkConstant;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.net.HttpsRequest;
import com.renreno.yingsdk.util.InfoUtil;
import com.renreno.yingsdk.util.LogUtil;
import com.renreno.yingsdk.util.sharepre.YingSP;
import com.reyun.tracking.sdk.Tracking;
import com.ss.android.common.lib.EventUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客登录
 */
public class GuestLogin{

    public final String LOG_TAG="GuestLogin";

    /**
     * Holds the first instance made by getInstance; the context given on later calls is ignored.
     */
    private static GuestLogin s_instance=null;

    /**
     * Shared by both tasks and set only on ret 0, from whether phoneNumber is empty. Failure
     * callbacks pass whatever the last successful login left, or false before any success.
     */
    private boolean isBind;
    private String deviceID;
    /**
     * Set from YingSP by QuickLoginRequest before the reply is parsed, and read back by
     * QuickLoginTask on success, so the request has to run first. networkTask uses its own local
     * instead.
     */
    String userID = null;
    String token = null;
    private String androidId;
    Context context;
    public GuestLogin(Context context){
        this.context=context;
    }
    public static GuestLogin getInstance(Context context){
        if(s_instance==null){
            s_instance=new GuestLogin(context);
        }
        return s_instance;
    }
    public void login(){
        // Quick login needs both a stored user id and login type "3", the same value this class
        // sends as type. A stored type of "1" or "2", or no user id, goes to registration instead.
        if(YingSP.getLoginType()!=null && YingSP.getUserId()!=null && "3".equals(YingSP.getLoginType())){
            LogUtil.d(LOG_TAG,"游客快速登录");
            new Thread(QuickLoginTask).start();
        }else{
            LogUtil.d(LOG_TAG,"去服务器获取游客的userid");

            new Thread(networkTask).start();
        }
    }
    /**
     * Registers a new guest account. On ret 0 the user id, token, login type and submit id are
     * stored before the callback, so a later automatic login can read them. An unreadable reply
     * (an empty one when the request fails) or a missing key reaches YingSDK.Message as ret -1.
     */
    Runnable networkTask = new Runnable() {

        @Override
        public void run() {
            String json = registerRequest();
         if(json.length() >= 0)
         {
          try {
           JSONObject jsonobject=new JSONObject(json);
           LogUtil.d(LOG_TAG,jsonobject.toString());
           if(jsonobject != null){
                int ret =  Integer.parseInt(jsonobject.getString("ret"));
                String msg = jsonobject.getString("msg");
            if(ret == 0){
             String userID = jsonobject.getString("userID");
             String token = jsonobject.getString("token");
             String yingID = jsonobject.getString("yingID");
             int mAccountType = Integer.parseInt(jsonobject.getString("accountType"));
           LogUtil.d(LOG_TAG,"userID="+userID);
           LogUtil.d(LOG_TAG,"yingID="+yingID);
           LogUtil.d(LOG_TAG,"accountType="+mAccountType);
           YingSP.saveUserID(userID);
           YingSP.saveToken(token);
           // The account type is stored as text, e.g. accountType 3 becomes "3", which is what
           // login() compares on its next call.
           YingSP.saveLoginType(""+mAccountType);
           YingSP.savaSubmitId(jsonobject.getString("id"));
           String phoneNumber = jsonobject.getString("phoneNumber");
           if(TextUtils.isEmpty(phoneNumber)){
               isBind = false;
           }else{
               isBind = true;
           }
           //上报userid和时间戳给GS服务器
           uploadGsRequest(userID);

           Tracking.setRegisterWithAccountID(userID);    //reyun
           EventUtils.setRegister("guest", true);
           YingSDK.getInstance().Message(ret, userID,yingID,token,msg,isBind);
          }
          else{
           YingSDK.getInstance().Message(ret,"","","",msg,isBind);
          }
         }
          } catch (JSONException e) {
           e.printStackTrace();
           YingSDK.getInstance().Message(-1,"","","",e.toString(),isBind);
          }
         }
        }
    };
    /**
     * Logs in an existing guest account. An empty response makes new JSONObject throw, and that
     * reaches YingSDK.Message as ret -1.
     */
    Runnable QuickLoginTask = new Runnable() {
        @Override
        public void run() {
        	//游客快速登录
            String json = QuickLoginRequest();
            try {
                JSONObject jsonObject=new JSONObject(json);
                if(jsonObject != null){
                    int ret =  Integer.parseInt(jsonObject.getString("ret"));
                    String msg = jsonObject.getString("msg");
                    if(ret == 0){
                        String token = jsonObject.getString("token");
                        String yingID = jsonObject.getString("yingID");
                        int mAccountType = Integer.parseInt(jsonObject.getString("accountType"));
                        // userID here is the field filled from YingSP by QuickLoginRequest, not a
                        // value from the reply, so the stored id is saved back unchanged.
                        YingSP.saveUserID(userID);
                        YingSP.saveToken(token);
                        YingSP.saveLoginType(""+mAccountType);
                        YingSP.savaSubmitId(jsonObject.getString("id"));
                        String phoneNumber = jsonObject.getString("phoneNumber");
                        if(TextUtils.isEmpty(phoneNumber)){
                            isBind = false;
                        }else{
                            isBind = true;
                        }
                        YingSDK.getInstance().Message(ret, userID,yingID,token,msg,isBind);
                    }
                    else{
                        YingSDK.getInstance().Message(ret,"","","",msg,isBind);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                YingSDK.getInstance().Message(-1,"","","",e.toString(),isBind);
            }
        }
    };
    // 与服务器交互
    private String registerRequest() {

    	// QuickLoginRequest reads the same two values.
    	deviceID = YingSP.getImei();
    	LogUtil.d(LOG_TAG, "deviceID="+deviceID);

    	// The android id, not the stored device id logged above, is what registration sends as
    	// deviceID.
    	androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        LogUtil.d(LOG_TAG, "androidId="+androidId);

        String result = "";
        HashMap<String, String> hashMap = new HashMap<String, String>();

        hashMap.put("type", "3");
        // Timestamp in whole seconds: 1234567 ms gives "1234".
        hashMap.put("ts", ""+System.currentTimeMillis()/1000);
        hashMap.put("channelID", YingSDK.getInstance().getVo_Ying_Data().getYing_ChannelID());
        //设备唯一码
        hashMap.put("deviceID", androidId);

        String AppSecret = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
        String strQuery = InfoUtil.makeQueryString(hashMap);
        // The signature covers the query built from the map, so it is computed before "&sign=" is
        // appended. A parameter added after this line would travel unsigned.
        String sign = InfoUtil.makeSign(strQuery,AppSecret);


        strQuery = strQuery + "&sign=" + sign;
        LogUtil.d(LOG_TAG,"===Guest Register===");
        String url = SdkConstant.Registered_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?"+ strQuery;
        LogUtil.d(LOG_TAG,"url="+url);

        try {
         // Any exception is printed and leaves result as the empty string, which the caller's
         // parser then rejects.
         result = HttpsRequest.doHttpsGet(url);

        } catch (Exception e) {
         e.printStackTrace();
        }
        return result;
       }
    
    
    
    /**
	 * @param userid
	 * @return
	 */
	private String uploadGsRequest(String userid) {
		
		String result = null;
		// GS reporting happens only when all four build settings are set; otherwise it logs and
		// returns null without sending a request.
		if( SdkConstant.platform != null && SdkConstant.appId != null && SdkConstant.channelId != null && SdkConstant.agentId != null)
		{
		// Milliseconds here, unlike the seconds used by the SDK server requests.
		String time = ""+System.currentTimeMillis();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		hashMap.put("user_id", userid);
		hashMap.put("channel_id", SdkConstant.channelId);
		hashMap.put("app_id", SdkConstant.appId);
		hashMap.put("agent_id", SdkConstant.agentId);
		hashMap.put("platform", SdkConstant.platform);
		hashMap.put("timestamp", time);

		
		//生成签名
		String queryStr = InfoUtil.makeQueryStringGS(hashMap);
		// The sign goes into the map after signing, so the POST body carries it while the signed
		// string excludes it.
		String sign = InfoUtil.makeSignGS(queryStr, SdkConstant.secret);
		hashMap.put("sign", sign);
		
		String url = SdkConstant.reportUrl;		
		try {
			LogUtil.d(LOG_TAG, "url==="+url);
			LogUtil.d(LOG_TAG, "hashMap==="+hashMap.toString());
		
			//发送post请求GS服务器
			result = HttpsRequest.doHttpsPost(url, hashMap);

			LogUtil.d(LOG_TAG, "Gs  server return==="+result);

		} catch (Exception e) {
			e.printStackTrace();
		}
		}else 
		{
			LogUtil.d(LOG_TAG, "还未用GS打包，无法统计GS功能");
		}
		return result;
	}
    
    
    
    /**
     * Sends the stored user id. The stored device id is preferred when non-empty, with the
     * android id as the fallback.
     */
    private String QuickLoginRequest() {
        userID = YingSP.getUserId();
        deviceID = YingSP.getImei();
        // Both ids are read so the next step can fall back to the android id when no device id is
        // stored.
        androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        String result = "";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        try {
        hashMap.put("type", "3");
        hashMap.put("userID", userID);
        //设备唯一码用来校验用户小号
        if(!TextUtils.isEmpty(deviceID)){
            hashMap.put("deviceID", deviceID);
       }
        else{
            hashMap.put("deviceID", androidId);
       }
        hashMap.put("channelID", YingSDK.getInstance().getVo_Ying_Data().getYing_ChannelID());
        hashMap.put("ts", ""+System.currentTimeMillis()/1000);
        LogUtil.d(LOG_TAG,"hashMap="+hashMap.toString());
        } catch (Exception e) {
         e.printStackTrace();
        }
        String AppSecret = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
        String strQuery = InfoUtil.makeQueryString(hashMap);
        String sign = InfoUtil.makeSign(strQuery,AppSecret);
        strQuery = strQuery + "&sign=" + sign;

        LogUtil.d(LOG_TAG,"=====Guest QuickLoginRequest=======");

        // Quick login uses the login URL rather than the register URL, with the app id appended
        // before the query.
        String url = SdkConstant.Login_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?"+ strQuery;
        
        LogUtil.d(LOG_TAG,"url : "+url);

        try {
            result = HttpsRequest.doHttpsGet(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
