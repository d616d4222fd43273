/*
 * A single shared instance that the host game drives through its Activity lifecycle. onCreate
 * stores the Activity, builds the DialogManager and Vo_Ying_Data, and copies config from a
 * "version" asset and from gs.json in the APK's META-INF into SdkConstant. The other methods use
 * these objects, so onCreate must run first. login either auto-logs in or shows the login dialog.
 * Message posts the outcome to mHandler, which sets isLogin, calls the LoginListener and may
 * prompt to bind a phone. pay starts PayActivityWeb with request code 2, and onActivityResult
 * passes its result to the PayListener.
 */
package com.renreno.yingsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.renreno.yingpay.PayActivityWeb;
import com.renreno.yingpay.PayListener;
import com.renreno.yingpay.PayParam;
import com.renreno.yingpay.vopay.Vo_Ying_Data;
import com.renreno.yingsdk.base.BaseApplication;
import com.renreno.yingsdk.login.DialogManager;
import com.renreno.yingsdk.net.HttpsRequest;
import com.renreno.yingsdk.util.FileUtil;
import com.renreno.yingsdk.util.LogUtil;
import com.renreno.yingsdk.util.SignUtils;
import com.renreno.yingsdk.util.TimeUtil;
import com.renreno.yingsdk.util.sharepre.YingSP;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the anonymous Handler in mHandler, which keeps a reference to this
 * instance.
 */
@SuppressLint("HandlerLeak")
public class YingSDK {

	/**
	 * Created on the first getInstance call and returned from then on, so every
	 * YingSDK.getInstance() inside this class reaches this same object.
	 */
	private static YingSDK s_instance = null;
	private static String TAG = "YingSDK";
	private DialogManager dialogManager;
	/**
	 * Static and set only by pay after all its checks pass; onPayResult calls it, so a pay result
	 * needs an earlier accepted pay.
	 */
	private static PayListener m_payListener;
	public LoginListener m_loginListener;
	private Activity m_context;
	public PayParam m_payParam;
	public LogoutListener mlogoutlistener;
	Vo_Ying_Data vo_Ying_Data;
	
	/**
	 * Set to true by mHandler when the login result is 0 and back to false by logoutDetail; pay
	 * refuses to start while it is false.
	 */
	boolean isLogin =false;

	private String userID = "";
	private String yingID = "";

	/**
	 * Name of the asset properties file whose "version" key onCreate parses.
	 */
	private String setFile = "yingdata.dat";
	private int version = 0;
	
	public static YingSDK getInstance() {
		if (s_instance == null) {
			s_instance = new YingSDK();
		}
		return s_instance;
	}

	/**
	 * Needs onCreate to have run, because the toast uses the stored Activity.
	 */
	public void showToastTips(String tips) {
		Toast.makeText(m_context, tips, Toast.LENGTH_LONG).show();
	}
	public void letUserLogout(){
	}

	/**
	 * SDK初始化
	 * @param context
	 */
	public void onCreate(Activity context,LogoutListener logoutListener) {
		// 初始化工作
		m_context = context;
		// Every later toast, dialog and startActivityForResult uses this Activity.
		dialogManager = new DialogManager(context);
		vo_Ying_Data = new Vo_Ying_Data(context);
		
		mlogoutlistener=logoutListener;
		
		// A version value that is absent or not numeric makes parseInt throw, so onCreate ends
		// before gs.json is read.
		version = Integer.parseInt((String)FileUtil.getAssetPropConfig(context, setFile).get("version"));
		
		LogUtil.d("YingSDK", "init success");
		
		String gsContent = getGsContent(m_context.getApplication(), "gs.json");
		
		// getGsContent returns null after an IOException and "" when no entry matches; isEmpty
		// treats both as "no file".
		if(TextUtils.isEmpty(gsContent)){
			LogUtil.d(TAG, "没有这个gs文件");
		}else {
			//把json字符串转为json对象
			JSONObject gsjson;
			try {
				// getString throws on the first missing key, so the fields before it keep their
				// new values and the rest are left unchanged.
				gsjson = new JSONObject(gsContent);
				
				SdkConstant.agentId=gsjson.getString("agentId");
				SdkConstant.secret=gsjson.getString("secret");
				SdkConstant.platform=gsjson.getString("platform");
				SdkConstant.channelId=gsjson.getString("channelId");
				SdkConstant.appId=gsjson.getString("appId");
				SdkConstant.reportUrl=gsjson.getString("reportUrl");
				LogUtil.d(TAG, "gs已赋值");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取gs文件内的内容
	 * @param context
	 * @param name
	 * @return
	 */
	private String getGsContent(Context context, String name) {
		// sourceDir is the path of the installed APK, which is opened as a zip archive.
		String apkPath = context.getApplicationInfo().sourceDir;
		String entryName = "META-INF/"+name;
		StringBuffer sb = new StringBuffer();
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(apkPath);
			Enumeration<?> entries = zipfile.entries();
			ZipEntry zipentry;
			while (entries.hasMoreElements()) {
				zipentry = (ZipEntry) entries.nextElement();
				String entryName2 = zipentry.getName();
				LogUtil.d(TAG, "entryName===" + entryName2);
				// This is a prefix match, so the first entry whose name starts with
				// "META-INF/gs.json", in the archive's order, is the one used.
				if (!entryName2.startsWith(entryName)) {
					LogUtil.d(TAG, "正在查找");
					continue;
				}
				// getSize returns -1 when the size is unknown; such an entry is not read, but the
				// loop still stops and "" is returned.
				if (zipentry.getSize() > 0) {
					BufferedReader br = new BufferedReader(new InputStreamReader(zipfile.getInputStream(zipentry)));
					String line = null;
					// readLine drops line breaks, so the lines are joined with no separator.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					br.close();
				}
				break;
			}
			LogUtil.d(TAG, "sb.toString()===" + sb.toString());
			// The return happens inside try, so the finally block still closes the archive.
			return sb.toString();
		} catch (IOException e) {
			LogUtil.d(TAG, "IOException===" + e.toString());
			e.printStackTrace();
		} finally {
			try {
			if (zipfile != null) {
					zipfile.close();
					}
			} catch (IOException e) {
				LogUtil.d(TAG, "zipfile error===" + e.toString());
				e.printStackTrace();
			}
		}
		// Reached only after an IOException.
		return null;
	}

	/**
	 * 登录接口
	 * @param loginListener
	 */
	public void login(LoginListener loginListener) {
		m_loginListener =loginListener;

		String logintype = YingSP.getLoginType();
		String userid = YingSP.getUserId();
		LogUtil.d(TAG, "logintype="+YingSP.getLoginType());
		LogUtil.d(TAG, "userId="+YingSP.getUserId());

		// Auto-login needs both a saved login type and a saved user ID; logoutDetail clears both,
		// so the next login after a logout shows the dialog.
		if(!TextUtils.isEmpty(logintype)&&!TextUtils.isEmpty(userid)){
			dialogManager.loginchooseDialog_loginAutomatic();//自动登录游戏
		}else{
			dialogManager.loginDialog_show();// 展示登录弹框
		}
	}

	/**
	 * Posts the login outcome to mHandler as a what=0 message. On success, with a login type other
	 * than 1 and isBind false, it also posts a what=1 bind-phone prompt about one second later.
	 */
	public void Message(int ret, String userID,String yingID,String token,String msg,Boolean isBind) {
		 Message message = new Message();
	     message.what = 0;
	     // Any exception while building the message is swallowed, and then no login callback is
	     // delivered.
	     try {
			JSONObject data = new JSONObject();
			data.put("userID", userID);
			data.put("yingID", yingID);
			data.put("token", token);
			data.put("msg", msg);
			this.userID = userID;
			this.yingID = yingID;
			
			Bundle bundle = new Bundle();
		    bundle.putInt("ret", ret);
		    bundle.putString("data", data.toString());
		    
		    message.setData(bundle);
		    mHandler.sendMessage(message);
		} catch (Exception e) {
			
		}
	    
		LogUtil.d(TAG, "userID===" + userID);
		LogUtil.d(TAG, "登录类型Type===" + YingSP.getLoginType());

		//如果是登录游戏再来判断是否提示绑定手机号
		LogUtil.d(TAG, "当前登录状态0为登录成功，是否为0？===" + ret);
		if (ret == 0) {
			// The stored type is parsed only when ret is 0; an empty type throws here, after the
			// what=0 message has already been sent.
			int type = Integer.valueOf(YingSP.getLoginType());
			LogUtil.d(TAG, "type===" + type);
			// For example, a type-2 login with isBind false gets the prompt, while a type-1 login
			// never does.
			if (userID.length() > 0 && type != 1) {
				if(!isBind){
					// The worker thread only sleeps and posts; the dialog itself is shown by
					// mHandler on its own looper thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1 * 1000);
								Message msg = new Message();
								msg.what = 1;
								Bundle data = new Bundle();
								data.putInt("type", type);
								msg.setData(data);
								mHandler.sendMessage(msg);
							} catch (Exception e) {
							}
						}
					}).start();

				}
			}
		}

	}
	/**
	 * Created with the instance, so it runs on the looper of the thread that first called
	 * getInstance. what=0 delivers a login result and what=1 shows the bind prompt.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				Bundle data = msg.getData();
				if (msg.what == 0 && data != null) {
					int ret = data.getInt("ret");
					if (ret == 0) {
						// isLogin is set to true only for ret 0; logout sets it back to false.
						isLogin=true;
					}
					
					String results = data.getString("data");
					LogUtil.d(TAG,"results="+results);
					LogUtil.d(TAG, "m_loginListener:" + m_loginListener);
					if (m_loginListener != null) {
						// The listener is told first; only after that, on success, are the dialogs
						// replaced by the post-login chooser.
						m_loginListener.onFinish(ret, results);
					}
					if(ret==0){
						dialogManager.DismissAll();
						dialogManager.loginChoseDialog_show();
					}
				} else if (msg.what == 1 && data != null) {
					int type = data.getInt("type");
					Boolean noTips = YingSP.getNoTips();
					LogUtil.d(TAG, "noTips:" + noTips);
					LogUtil.d(TAG, "YingSP.getCurrentTimeMills()" + YingSP.getCurrentTimeMills());
					// "Don't remind me" suppresses the prompt only on the day it was chosen. A
					// user who ticked it earlier today is skipped, but on the next day the prompt
					// shows again; noTips is not cleared on this path.
					if (noTips && !TextUtils.isEmpty(YingSP.getCurrentTimeMills())) {
						// 判断用户点击了在也不提示是不是同一天
						boolean isSameDay = TimeUtil.isSameDay(System.currentTimeMillis(),
								Long.parseLong(YingSP.getCurrentTimeMills()), TimeZone.getDefault());
						if (isSameDay) {
							LogUtil.d(TAG, "同一天,用户点击了不再提示");
						} else {
							if (type == 2) { // 手机登录
								YingSDK.getInstance().getDialogManager().BindPhoneDialog_show();
							} else {
								YingSDK.getInstance().getDialogManager().BindPhoneGuestDialog_show();
							}
						}
					} else {
						LogUtil.d(TAG, "登录成功,提示绑定");
						// Clears the flag when no suppression is active, before showing the
						// prompt.
						YingSP.savaNoTips(false);
						// Type 2 gets the phone-account binding dialog; every other type gets the
						// guest version.
						if (type == 2) {// 手机登录
							YingSDK.getInstance().getDialogManager().BindPhoneDialog_show();
						} else {
							LogUtil.d(TAG, "typ=================e:" + type);
							YingSDK.getInstance().getDialogManager().BindPhoneGuestDialog_show();
						}
					}
				}
			}
		}
	};

	
	/**
	 * SDK充值接口
	 * @param payParam
	 * @param payListener
	 */
	public void pay(PayParam payParam,PayListener payListener) {
		// Checks run in order: login state, isValid, amount format, order ID. Each failure returns
		// without calling payListener, because the listener is stored only after all of them pass.
		if(!isLogin) {
			LogUtil.d(TAG, "未登录");
			Toast.makeText(m_context, "请先登录", Toast.LENGTH_LONG).show();
			return;
		}
		if (!payParam.isValid()) {
			LogUtil.e(TAG, "pay param is not valid, failed");
			return;
		}
		LogUtil.d(TAG, "payParam.toString()=" + payParam.toString());
		// The amount is checked through its string form against both money patterns.
		boolean isMoneyF_One = Pattern.matches(SdkConstant.MONEY_ONE, payParam.money+"");
		boolean isMoneyF_Two = Pattern.matches(SdkConstant.MONEY_TWO, payParam.money+"");
		if (!isMoneyF_One && !isMoneyF_Two) {
			LogUtil.e(TAG, "pay money(int) is failed");
			return;
		}
		

		// The order ID must be 8 to 32 letters or digits: "ORDER123" passes, "ord-1234" fails.
		boolean isOrderID = Pattern.matches(SdkConstant.CPORDERID_PREG, payParam.cpOrderID);
		if (!isOrderID) {
			LogUtil.e(TAG, "pay cpOrderID is ERROR");
			return;
		}
		LogUtil.d(TAG, "====start pay====");
		
		Intent mIntent = new Intent(m_context, PayActivityWeb.class);
		m_payListener = payListener;
		m_payParam = payParam;

		mIntent.setAction(Intent.ACTION_VIEW);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		Bundle mBundle = new Bundle();
		mBundle.putParcelable("PAY_KEY", m_payParam);
		mBundle.putParcelable("YING_KEY",vo_Ying_Data);
		mIntent.putExtras(mBundle);
		// Request code 2 is the one onActivityResult matches; the host Activity must forward its
		// onActivityResult here.
		m_context.startActivityForResult(mIntent, 2);
		LogUtil.d(TAG, "====end====");
	}
	public void onPayResult(YingErrorCode ret){
		// Needs an earlier accepted pay, since that is the only place m_payListener is set.
		m_payListener.onFinish(ret.value());
	}
	
	/**
	 * 提交角色信息
	 
	 * @param opType		操作类型
	 * @param roleID		角色ID
	 * @param roleLevel		角色等级
	 * @param roleName		角色名称
	 * @param serverID		区服ID
	 * @param serverName	区服名称
	 */
	public void submitExtraData(int opType, String roleID, String roleLevel, String roleName, String serverID, String serverName) {
		LogUtil.d(TAG, "YingSP.getUserId()===" + YingSP.getUserId());
		LogUtil.d(TAG, "YingSP.getSubmitId()===" + YingSP.getSubmitId());
		HashMap<String, String> hashMap = new HashMap<>();
		String submit_id =YingSP.getSubmitId();
		String deviceID = Settings.System.getString(m_context.getContentResolver(), Settings.System.ANDROID_ID);
		
		// Nothing is sent unless both a user ID and a submit ID are stored.
		if(!TextUtils.isEmpty(YingSP.getUserId())&&!TextUtils.isEmpty(YingSP.getSubmitId())){
			hashMap.put("id", submit_id);
			hashMap.put("appID", ""+vo_Ying_Data.getYing_AppID());
			hashMap.put("channelID", ""+vo_Ying_Data.getYing_ChannelID());
			hashMap.put("deviceID", ""+deviceID);
			hashMap.put("opType", ""+opType);
			hashMap.put("roleID", roleID);
			hashMap.put("roleLevel", roleLevel);
			hashMap.put("roleName", roleName);
			hashMap.put("serverID", serverID);
			hashMap.put("serverName", serverName);
			// The signature covers a query string of every field, including ts; "sign" is added
			// only after it is computed, so it is not part of what is signed.
			hashMap.put("ts", ""+ System.currentTimeMillis());
			String queryString = SignUtils.makeQueryString(hashMap);
			String sign = SignUtils.makeSign(queryString,vo_Ying_Data.getYing_AppSecret());
			hashMap.put("sign", sign);
			LogUtil.d(TAG, "hashMap.toString()===" + hashMap.toString());
			LogUtil.d(TAG, "URL======"+ SdkConstant.Updata_Info_URL+vo_Ying_Data.getYing_AppID());
			//HTTPS开启子线程请求网络操作
		     	new Thread(new Runnable() {
					@Override
					public void run() {
							String response;
							try {
								response = HttpsRequest.doHttpsPost(SdkConstant.Updata_Info_URL+vo_Ying_Data.getYing_AppID(), hashMap);
								LogUtil.d(TAG,"HttpsRequest.Submit Server Back: "+ response);
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
				}).start();
		}
		
	}

	/**
	 * With isNeedPop true, the logout happens only when the user confirms, and Cancel does
	 * nothing. Either way, onlogout(true) follows logoutDetail.
	 */
	public void logout(Boolean isNeedPop) {
		// 游戏服务退出操作 
		if(isNeedPop){
			new AlertDialog.Builder(m_context)
			.setTitle("确认注销框")
		    .setMessage("您真的要注销吗？")
		    .setNegativeButton("取消", null)
		    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) { // 确定按钮响应事件
		    
		    	YingSDK.this.logoutDetail();
				mlogoutlistener.onlogout(true);
		    }})
		    .show();
			
		}else{
			logoutDetail();
			mlogoutlistener.onlogout(true);
		}
	}
	/**
	 * Clears the login flag and the stored user ID, token, login type and submit ID, so the next
	 * login() shows the dialog instead of auto-login. It then reopens the login dialog.
	 */
	private void logoutDetail(){
		LogUtil.d(TAG, "logout");
		// 在退出之前把登录改为未登录状态
		isLogin = false;
		YingSP.saveUserID("");
		YingSP.saveToken("");
		YingSP.saveLoginType("");
		YingSP.savaSubmitId("");
		dialogManager.DismissAll();
		
		YingSDK.getInstance().getDialogManager().loginDialog_show();
	}
	
	public void onRestart() { }

	public void onResume() {
		try {
			// Runs again on every resume; any exception is logged and then ignored.
			BaseApplication.getInstance().init(m_context);
		} catch (Exception e) {
			LogUtil.d(TAG, "初始化e===" + e.toString());
		}
	 }

	public void onPause() {
		
	}

	public void onStop() {
	}

	public void onDestroy() {
		// The null check lets onDestroy run even if onCreate never did.
		if(dialogManager != null){
			dialogManager.DismissAll();
		}
		LogUtil.d(TAG, "onDestroy");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d(TAG,"onActivityResult requestCode : " + requestCode + "    resultCode : " + resultCode + "     data: ");
		// When no result Intent is returned, the PayListener is not called.
		if(data == null){
			 LogUtil.d(TAG,"data == null");
		}else {
			// PayResult maps as 0 to success, 1 to user cancel, 2 to failure, and any other value
			// to YEC_PAY_FINISH.
			if (requestCode == 2) {
				int ret = data.getExtras().getInt("PayResult");
				if (ret == 0) {// 成功
					LogUtil.d(TAG,"支付成功");
					onPayResult(YingErrorCode.YEC_SUCCESS);

				} else if (ret == 1) {// 取消
					LogUtil.d(TAG,"支付取消");
					onPayResult(YingErrorCode.YEC_PAY_USER_CANCEL);

				} else if (ret == 2) {// 支付错误
					LogUtil.d(TAG,"支付失败");
					onPayResult(YingErrorCode.YEC_PAY_FAILED);

				} else {
					LogUtil.d(TAG,"支付过程完毕,包含成功，取消，支付错误");
					onPayResult(YingErrorCode.YEC_PAY_FINISH);
				}
			}

		}
	}

	public void onNewIntent(Intent intent) {
		LogUtil.d(TAG, "onNewIntent");
	}

	/*
	 * 返回登录回调
	 */
	public LoginListener getLoginListener (){
		return m_loginListener;
	}
	
	public Vo_Ying_Data getVo_Ying_Data() {
		return vo_Ying_Data;
	}
	public DialogManager getDialogManager(){
		return dialogManager;
	}
	public Activity getContext(){
		return m_context;
	}
	public boolean isLogin() {
		return isLogin;
	}
	
	public void showDiffLogin() {
		// Posting to the UI thread lets this be called from any thread; both buttons only show a
		// toast.
		m_context.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
				builder.setTitle("异账号提示");
				builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
				builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						showToastTips("选择使用本地账号");
					}
				});
				builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						showToastTips("选择使用拉起账号");
					}
				});
				builder.show();
			}
		});
	}
	
	/**
	 * Returns true only when the whole asset has been copied; an IOException leaves it false.
	 */
	public boolean copyApkFromAssets(Context context, String fileName, String path) {
		LogUtil.d(TAG, "copyApkFromAssets  ：" + path);
		boolean copyIsFinish = false;
		try {
			InputStream is = context.getAssets().open(fileName);
			File file = new File(path);
			// If the file already exists, createNewFile does nothing, and FileOutputStream then
			// truncates it.
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			// read returns -1 at end of stream, which ends the loop; a 2500-byte asset is written
			// as 1024, 1024 and 452 bytes.
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			fos.close();
			is.close();
			copyIsFinish = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copyIsFinish;
	}

	/**
	 * @param application
	 */
	public void ApplicationOnCreat(Application application) {
	}

	/**
	 * 必须在java层Activity 的 onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);方法中被执行
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The host Activity must call this from its own onRequestPermissionsResult; it only
		// forwards the arguments.
		BaseApplication.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}
}
