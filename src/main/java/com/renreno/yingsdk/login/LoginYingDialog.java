/*
 * Shows a login dialog for the SDK's own accounts, checks the typed account and password against
 * the SdkConstant patterns, and sends a signed HTTPS login request on a worker thread. The reply
 * is parsed on that thread: success stores session data in YingSP, saves the account to a list of
 * at most five recent accounts in shared preferences, and notifies YingSDK, while failure is
 * passed to pHandler to show a toast. The recent-account list, muserList, is shared by the account
 * field's focus listener, refresh, SavaLoginAcPwd and the drop-down adapter, each of which may
 * reorder it and write it back under the same preference keys.
 */
package com.renreno.yingsdk.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renreno.yingsdk.SdkConstant;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.bean.User;
import com.renreno.yingsdk.net.HttpsRequest;
import com.renreno.yingsdk.util.InfoUtil;
import com.renreno.yingsdk.util.LogUtil;
import com.renreno.yingsdk.util.SharedPreferenceUtil;
import com.renreno.yingsdk.util.sharepre.YingSP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up by resource name through the String overload of findViewById, so onCreate
 * must run before refresh, setUpListeners or any click handler touches the view fields.
 */
public class LoginYingDialog extends Dialog {

	Context context;
	
	Button button_close,btn_login,btn_registered,btn_getbackpwd;
	ImageButton  moreSelectButton;
	ImageView btn_passVisible;
	EditText edit_userID, edit_password;
	
	/**
	 * Copies of the two fields' text, updated by TextWatchers; validation, the request and the
	 * saved list read these rather than the EditTexts.
	 */
	String userID_text="";
	String password_text="";
	boolean isAccTrue = false;
	boolean isPswdTrue = false;
	/**
	 * True when the last successful login returned a non-empty phone number; it is passed to
	 * YingSDK.Message on both success and failure.
	 */
	boolean isBind = false;
	public static String TAG = "LoginYingDialog";
	
	 private ListView listView;  
	 private PopupWindow pop;  
	 /**
	  * Recent accounts, most recent first, capped at five by SavaLoginAcPwd; the adapter reads it
	  * directly, so it must be reassigned or changed only on the UI thread.
	  */
	 List<User> muserList;  
	 private myAdapter adapter;  


	/**
	 * The layout is resolved by name from the host package's resources; if the name is not found
	 * (id 0), no content view is set.
	 */
	public LoginYingDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		int loginying_ID;
		loginying_ID = context.getResources().getIdentifier(
				"yingsdk_game_login_ying_dialog", "layout", context.getPackageName());
		if (loginying_ID != 0) {
			View dialog = View.inflate(context, loginying_ID, null);
	   	    this.setContentView(dialog);
           }

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		button_close = (Button)findViewById("yingsdk_dialog_ying_btn_close");		
		button_close.setVisibility(View.VISIBLE);
		button_close.setOnClickListener(clickListener);

		btn_login = (Button)findViewById("yingsdk_dialog_ying_btn_login");
		btn_login.setOnClickListener(clickListener);

		btn_passVisible = (ImageView)findViewById("yingsdk_login_btn_passVisible");
		btn_passVisible.setOnClickListener(clickListener);

		
		btn_registered = (Button)findViewById("yingsdk_dialog_ying_btn_registered");
		btn_registered.setOnClickListener(clickListener);
		
		btn_getbackpwd = (Button)findViewById("yingsdk_dialog_ying_btn_getbackpwd");
		btn_getbackpwd.setOnClickListener(clickListener);
		
		moreSelectButton = (ImageButton) findViewById("ImageButton02");  
		moreSelectButton.setOnClickListener(clickListener);
		
		
		// Starts empty; stored accounts only enter it through refresh or the account field's focus
		// listener.
		muserList = new ArrayList<User>();		
		adapter = new myAdapter();
		listView = new ListView(context);  
		listView.setAdapter(adapter);  
	
		
		edit_userID = (EditText) findViewById("yingsdk_login_registered_edit_userid");
		edit_userID.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}	
			@Override
			public void afterTextChanged(Editable s) {
				userID_text = s.toString();
			}
		});
		// Validation runs only on focus loss with non-empty text, but the stored-list reload below
		// runs on every focus change.
		edit_userID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					if(userID_text!=null&&userID_text.length()>0) {
						isAccTrue = Pattern.matches(SdkConstant.Regular_userID, userID_text);	
						if(!isAccTrue){
							Toast.makeText(context, "账号有误", Toast.LENGTH_SHORT).show();
						}
					}
				}

				Object object = SharedPreferenceUtil.get(context, "YingAccountSp", "yingsp");			
				if(object!=null){
					LogUtil.d(TAG, "object SP里面存的所有账号:"+ object);
					muserList = (List<User>) object;					
					if(muserList.size()!=0){							
						// Matches against the list's string form, so a stored account is only
						// found if User's string form contains exactly "account=" plus the typed
						// id plus "]"; otherwise the password field is cleared.
						if(muserList.toString().contains("account=" + userID_text + "]")){		
								Log.d(TAG, "数据库已经有此账号,不用删掉密码");
						}else{
				
							edit_password.setText("");
							Log.d(TAG, "密码要重新输入");
						}

					}
				}
			}
		});
		
		edit_password = (EditText) findViewById("yingsdk_login_registered_edit_password");
		edit_password.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}	
			@Override
			public void afterTextChanged(Editable s) {
				password_text = s.toString();
			}
		});
		edit_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// An empty password is not checked here; the click handler checks it again before
				// any login.
				if(!hasFocus && password_text!=null && password_text.length()>0) {
					isPswdTrue = Pattern.matches(SdkConstant.Regular_passwd, password_text);
					if(!isPswdTrue){
						Toast.makeText(context, "密码不合法规范", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});		
	}
	
   // 显示已保存账号的下拉列表
    public void setUpListeners(){  
        // 加载下拉框的布局  
        if (pop == null) {  
            // Created once, using the account field's width at the first call; later calls reuse
            // the same window and list.
            pop = new PopupWindow(listView, edit_userID.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setFocusable(true);  
            Log.d(TAG, "aaa");
        }  
        pop.showAsDropDown(edit_userID);  
        Log.d(TAG, "bbb");
    }  
	
    
    /**
     * Moves the logged-in account to the front of muserList and persists it. Example: [A,B,C] with
     * B logged in: j=1 copies A into slot 1 giving [A,A,C], then slot 0 becomes the new B with the
     * current password, giving [B,A,C].
     */
    private void SavaLoginAcPwd() {

		if(pop!=null)
			pop.dismiss();

			// If the account occurs more than once, the loop leaves position at the last match.
			int position = -1;	
			if (!TextUtils.isEmpty(userID_text)) {			
				//判断LIST是否已经有这个账号		
				for (int i = 0; i < muserList.size(); i++) {
						if (userID_text.equals(muserList.get(i).getAccount())) {	
							LogUtil.d(TAG, "已经有此账号了，要判断密码是否一致");
							position = i;
						}
				}			
				if(position!=-1) {
					User tempUser = new User(userID_text,password_text);
					for(int j = position;j>0;j--){									
						muserList.set(j, muserList.get(j-1));
					}					
					muserList.set(0, tempUser);				
				}else {
					// New account: the list grows by one and shifts right. Example: [A,B,C]
					// becomes [A,B,C,D], then [A,A,B,C], then [D,A,B,C].
					muserList.add(new User(userID_text,password_text));			
					for (int i = muserList.size()-1; i > 0; i--) {					
						muserList.set(i, muserList.get(i-1));
					}		
					muserList.set(0, new User(userID_text,password_text));
				}
				LogUtil.d(TAG, "muserList.size():"+muserList.size());
				// Each call adds at most one entry, so removing a single tail element keeps the
				// list at five or fewer, given it held at most five before.
				if(muserList.size()>5) {
					muserList.remove(muserList.size()-1);
				}							
				// Overwrites the stored list with the in-memory one, so entries not loaded into
				// muserList beforehand are not kept.
				SharedPreferenceUtil.save(context, "YingAccountSp", "yingsp", muserList);
				adapter.notifyDataSetChanged();
		}
			
		
	}
	
	/**
	 * 登录请求
	 */
	private String LoginRequest() {

		LogUtil.d(TAG, "YingAccount LoginRequest");

		String userID = userID_text;
		HashMap<String, String> Parameter = new HashMap<String, String>();
		Parameter.put("type", "2");// 登录类型
		Parameter.put("userID", userID);// 用户的游戏帐号 必填
		// The password is sent as an MD5 hex digest from InfoUtil, never as typed text.
		Parameter.put("pwd", InfoUtil.md5(password_text, "MD5"));// 用户密码
		// Seconds since the epoch: milliseconds divided by 1000, turned into a string.
		Parameter.put("ts", System.currentTimeMillis() / 1000 + "");// 时间戳,精确到秒
																	// 必填
		// 产生签名
		String appsecret_key = YingSDK.getInstance().getVo_Ying_Data()
				.getYing_AppSecret();
		String parStr = InfoUtil.makeQueryString(Parameter); // 参数列表

		// The signature covers the query string built from the four parameters, so sign itself is
		// appended only afterwards.
		String sign = InfoUtil.makeSign(parStr, appsecret_key);

		parStr += "&sign=" + sign;
		// The app id is appended to the login URL path, and the signed parameters go in the query.
		String UrlStr = SdkConstant.Login_URL
				+ YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?"
				+ parStr;

		LogUtil.d(TAG, "账号登录url : " + SdkConstant.Login_URL
				+ YingSDK.getInstance().getVo_Ying_Data().getYing_AppID());

		String Networkback = "";

		try {

			Networkback = HttpsRequest.doHttpsGet(UrlStr);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns an empty string when the request throws; the JSON parse in networkTask then
		// fails and takes the error path.
		return Networkback;
	}
	
	/**
	 * Created with no looper argument, so it is bound to the looper of the thread that constructs
	 * the dialog; UI work from networkTask is routed through it.
	 */
	private Handler pHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg!=null)
			{
				Bundle bundle = msg.getData();
				
				// Message.getData creates an empty Bundle when none was set, so the empty message
				// sent on a JSON error reaches here with ret reading as 0 and falls to the final
				// generic toast.
				if(msg.what==0&&bundle!=null)
				{
					
					int r_ret = bundle.getInt("ret");	

					// Each known server code picks its own toast; 111 also clears the password
					// field, and 112 also asks the dialog manager to show the login dialog again.
					if(r_ret==111){
						Toast.makeText(context, "登录失败，用户名或密码错误" , Toast.LENGTH_SHORT).show();
						edit_password.setText("");
					}else if(r_ret==112){
						Toast.makeText(context, "登录失败，过期请使用账号密码重新登录" , Toast.LENGTH_SHORT).show();
						YingSDK.getInstance().getDialogManager().loginDialog_show();
					}else if(r_ret==114){
						Toast.makeText(context, "登录失败，手机号不存在" , Toast.LENGTH_SHORT).show();
					}else if(r_ret==116){
						Toast.makeText(context, "登录失败，稍后再登录" , Toast.LENGTH_SHORT).show();
					}else if(r_ret==117){
						Toast.makeText(context, "登录失败，帐号非法不符合规则" , Toast.LENGTH_SHORT).show();
					}else if(r_ret==118){
						Toast.makeText(context, "登录失败，签名错误" , Toast.LENGTH_SHORT).show();
					}else if(r_ret==120){
						Toast.makeText(context, "登录失败，帐号不存在" , Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(context, "登录失败，请检查账号密码" , Toast.LENGTH_SHORT).show();
					}
				}
				
			}			
		}
	};
	
	/**
	 * Runs on the thread started by the login button; it must not touch views directly, so list
	 * and view updates are posted to pHandler.
	 */
	Runnable networkTask = new Runnable() {

		@Override
		public void run() {
			// 在这里进行 http request.网络请求相关操作

			String networkBack = LoginRequest();

			LogUtil.d(TAG, "Ying networkBack" + networkBack);

			try {
				JSONObject obj_back = new JSONObject(networkBack);
				// 最外一层JSON处理
				if (obj_back != null) {
					int ret = Integer.parseInt(obj_back.getString("ret"));
					String msg = obj_back.getString("msg");
					if (ret == 0) {

						String userID = obj_back.getString("userID");				
						String token = obj_back.getString("token");
						String yingID = obj_back.getString("yingID");	
						// accountType arrives as a string and is parsed to int; phoneNumber is
						// only read when it equals 2, so it stays empty for other types.
						int accountType =  Integer.parseInt(obj_back.getString("accountType"));
						String phoneNumber = "";
						if(accountType == 2) {
							phoneNumber = obj_back.getString("phoneNumber");
						}
						// Posted rather than called so that muserList, the adapter and the popup
						// are changed on the handler's thread.
						pHandler.post(new Runnable() {
							
							@Override
							public void run() {
								SavaLoginAcPwd();
							}
						});
						
					
						
						// 将userID token 保存本地 用于后面sdk功能使用
						YingSP.saveUserID(userID);
						YingSP.saveToken(token);
						YingSP.saveLoginType(accountType+"");
						YingSP.savaSubmitId(obj_back.getString("id"));
						// isBind follows the phone number: empty or absent gives false, anything
						// else gives true.
						if (TextUtils.isEmpty(phoneNumber)) {
							isBind = false;
						} else {
							isBind = true;
						}

						LoginYingDialog.this.dismiss();
						YingSDK.getInstance().Message(ret, userID, yingID, token, msg,isBind);
					
					} else{
						// Non-zero ret: the code goes to the handler for a toast, and YingSDK is
						// told with empty user, id and token values.
						Message message = new Message();
						message.what = 0;
						Bundle data = new Bundle();
						data.putInt("ret", ret);
						message.setData(data);
						pHandler.sendMessage(message);
						YingSDK.getInstance().Message(ret, "", "", "", msg,isBind);						
					} 					
				}
			} catch (JSONException e) {
				// Reports -1 with the exception text to YingSDK, and the empty message gives the
				// generic failure toast.
				e.printStackTrace();
				pHandler.sendEmptyMessage(0);
				YingSDK.getInstance().Message(-1, "", "", "", e.toString(),isBind);
			}
			
		}
	};
	
	/**
	 * 刷新上次成功登录的账号
	 */
	public void refresh() {
		
		LogUtil.d(TAG, "查询 refresh");
		
		// Reloads the stored list and fills both fields with its first, most recent, entry, or
		// clears them when nothing is stored.
		Object object = SharedPreferenceUtil.get(context, "YingAccountSp", "yingsp");			
		if(object!=null){
			LogUtil.d(TAG, "object SP里面存的所有账号:"+ object);
			muserList = (List<User>) object;			
			if(muserList.size()!=0){		
				
				LogUtil.d(TAG, "muserList.size():"+muserList.size());
				userID_text = muserList.get(0).getAccount();
				password_text = muserList.get(0).getPassword();
				
			}else {
				userID_text = "";
				password_text = "";
			}
			
		}else {
			userID_text = "";
			password_text = "";
		}
				
		// setText fires the TextWatchers, which set userID_text and password_text to the same
		// values again.
		edit_userID.setText(userID_text);		
		edit_password.setText(password_text);
	}
	
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back dismisses the dialog; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
		}
		
    	return false;
	}
    
    View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {		

			 // Both flags are recomputed from the cached text on every click, whichever view was
			 // tapped.
			 isAccTrue = Pattern.matches(SdkConstant.Regular_userID, userID_text);
			 isPswdTrue = Pattern.matches(SdkConstant.Regular_passwd, password_text);
			
			if(v==btn_login){
				
				// The account is checked first, so only one toast appears when both values are
				// invalid.
				if(isAccTrue && isPswdTrue){
					new Thread(networkTask).start();
										
										
				}else if(!isAccTrue){
					Toast.makeText(context, "请检查账号", Toast.LENGTH_SHORT).show();
				}else if(!isPswdTrue){
					Toast.makeText(context, "请检查密码", Toast.LENGTH_SHORT).show();
				}
				

			}else if(v==moreSelectButton){
				setUpListeners();
				
			}else if(v==button_close){
				LogUtil.d(TAG, "button_close");
				// Closing this dialog hands control back to the dialog manager's login dialog.
				LoginYingDialog.this.dismiss();
				YingSDK.getInstance().getDialogManager().loginDialog_show();
				
			}else if (v == btn_registered) {
				
				YingSDK.getInstance().getDialogManager().registeredDialog_show();
				
			}else if(v==btn_getbackpwd){
				
				YingSDK.getInstance().getDialogManager().FixPasswdDialog_show();
				
			}
		}
	};


    
	
	
	/**
	 * Resolves an id name in the host package's resources; a missing name gives id 0 and the
	 * lookup finds no view.
	 */
	public View findViewById(String name)
	{
		int id = getContext().getResources().getIdentifier(name, "id",
				getContext().getPackageName());
		return super.findViewById(id);
	}

	
	 /**
	  * Drop-down adapter over muserList; each row shows one account plus a delete button.
	  */
	 class myAdapter extends BaseAdapter {  
		 
	        LayoutInflater mInflater;
			 
	        public myAdapter() {
				 
	            mInflater = LayoutInflater.from(context);
			 
	        }
	        /**
	         * Reads muserList live, so the count follows any reassignment by refresh or the focus
	         * listener.
	         */
	        public int getCount() {  
	        	return muserList.size();  
	        }  	
	        public Object getItem(int position) {  
	        	return muserList.get(position);  
	        }  	
	        public long getItemId(int position) {  
	        	return position;  
	        }  
	        
	        class ViewHolder{
	    		TextView view;
	    		ImageButton button;
	    		void setId(int i) {
	    			view.setId(i);
	    			button.setId(i);
	    		}
	    	}    
	
	        /**
	         * Row views are reused through the ViewHolder stored as the view's tag, but both click
	         * listeners are rebound on every call so they capture the current position.
	         */
	        public View getView(final int position, View convertView, ViewGroup parent) {  
	        	final String loginaccount = muserList.get(position).getAccount();
	        	LogUtil.d(TAG, "loginaccount==="+loginaccount);
	        	final String loginpwd = muserList.get(position).getPassword();
	        	ViewHolder holder = null;  
	        	if (convertView == null) {  
	        		
	        		holder = new ViewHolder();  	        	
	               
	        		int popup_ID;              
				    popup_ID = context.getResources().getIdentifier("popup", "layout",context.getPackageName());
		                             
	        		convertView = mInflater.inflate(popup_ID, null);

	        		holder.view = ((TextView) convertView.findViewById(getContext().getResources().getIdentifier("mQQ", "id",getContext().getPackageName())));
	        		holder.button = ((ImageButton) convertView.findViewById(getContext().getResources().getIdentifier("mQQDelete", "id",getContext().getPackageName())));
	        		convertView.setTag(holder);	         		
	        		
	        	} else {  	
	        		holder = (ViewHolder) convertView.getTag();  
	        	} 
	        	holder.view.setText(loginaccount);  
	        	holder.view.setOnClickListener(new android.view.View.OnClickListener(){ 	        		
	        	    @Override
	        	    public void onClick(View v) { 
	      		         	    		         	    		
	        	    	LogUtil.d(TAG, "当前选中的账号:"+loginaccount);
	        	        edit_userID.setText(loginaccount);
	        	        edit_password.setText(loginpwd);
	                    //使选中的账号在第一位
	        	        User tempUser = muserList.get(position);
	        	    	// Moves the chosen account to the front. Example: [A,B,C] with position 2:
	        	    	// tempUser is C, the loop gives [A,A,B], and slot 0 becomes C, so [C,A,B].
	        	    	for(int i = position;i>0;i--){									
	        	    		muserList.set(i, muserList.get(i-1));
	        	    	}
	        	    	
	        	    	muserList.set(0, tempUser);
	        	    	SharedPreferenceUtil.save(context, "YingAccountSp", "yingsp", muserList);
	        	    	adapter.notifyDataSetChanged();
						
						LogUtil.d(TAG, "muserList:"+muserList.toString());
						LogUtil.d(TAG, "position:"+position);
					
	        	        // The popup must already exist here, which holds because rows are only
	        	        // shown through setUpListeners.
	        	        pop.dismiss();  	        	        
	        	    }
	        	});
	        
	        	holder.button.setOnClickListener(new android.view.View.OnClickListener(){      		 
	        	    @Override
	        	    public void onClick(View v) {	        	  	       	    	
		        	       // Removes the row's entry by index and saves the shortened list right
		        	       // away; the popup stays open and refreshes.
		        	       muserList.remove(position);	        	
		       	           SharedPreferenceUtil.save(context, "YingAccountSp", "yingsp", muserList);
	        	       adapter.notifyDataSetChanged();	        	          
	        	    }
	        	});
	        	return convertView;  
	        }  
    
	 } 
	 
	 

	
	
}
