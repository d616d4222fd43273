/*
 * Runs a phone-number login dialog that builds its layout and views by resource name, mirrors the
 * two input fields into userID_text and password_text, and checks them against SdkConstant's phone
 * and password patterns. The login button starts networkTask on a new thread, which calls
 * LoginRequest, parses the JSON reply and, on ret 0, posts SavaLoginAcPwd to pHandler, stores the
 * session values in YingSP, dismisses the dialog and reports to YingSDK; any other reply goes to
 * pHandler as a message that shows a toast. Saved accounts live in SharedPreferences under
 * "YingAccountSp"/"phonesp" as muserList, are shown in a drop-down popup through myAdapter, and
 * are kept most-recent-first. refresh fills the fields from the first saved entry and needs
 * onCreate to have run, because it uses the EditTexts assigned there.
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

/**账号登录框
 */
public class LoginPhoneDialog extends Dialog {
	public static String TAG = "LoginPhoneDialog";
	Button button_close;


	ImageView btn_passVisible;// 密码
	Button btn_login;// 登录按钮
	Button btn_registered;// 注册按钮
	Button btn_getbackpwd;// 忘记密码按钮


	EditText edit_userID;
	EditText edit_password;

	

	/**
	 * Kept in step with the EditTexts by the text watchers, including setText calls from refresh
	 * and the popup, so other code reads these strings rather than the views.
	 */
	String userID_text = "";
	String password_text = "";
	boolean isAccTrue = false;
	boolean isPswdTrue = false;
	ImageButton moreSelectButton;//帐号选择的图标按钮
	/**
	 * Shared by the focus listener, the adapter, SavaLoginAcPwd and refresh; several of them
	 * replace the reference with the list read back from SharedPreferences.
	 */
	List<User> muserList;
    private ListView listView;
    private myAdapter adapter;
    /**
     * Stays null until the account drop-down is first opened, then is reused.
     */
    private PopupWindow pop;//popupwindow
    Context context;
    
	public LoginPhoneDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		int id = context.getResources().getIdentifier("yingsdk_game_login_phone_dialog", "layout", context.getPackageName());
		// getIdentifier returns 0 when no layout has that name, and then no content view is set.
		if (id != 0) {
			View view = View.inflate(context, id, null);
			this.setContentView(view);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// clickListener is a field initializer, so it is already built when onCreate runs after
		// the constructor.
		button_close = (Button) findViewById("yingsdk_dialog_phone_btn_close");
		button_close.setOnClickListener(clickListener);

		btn_login = (Button) findViewById("yingsdk_dialog_ying_btn_login");
		btn_login.setOnClickListener(clickListener);

		btn_passVisible = (ImageView) findViewById("yingsdk_login_btn_passVisible");
		btn_passVisible.setOnClickListener(clickListener);

		btn_registered = (Button) findViewById("yingsdk_dialog_phone_btn_registered");// 注册按钮
		btn_registered.setOnClickListener(clickListener);

		btn_getbackpwd = (Button) findViewById("yingsdk_dialog_ying_btn_getbackpwd");// 忘记密码按钮
		btn_getbackpwd.setOnClickListener(clickListener);
		moreSelectButton = (ImageButton) findViewById("ImageButton02");
		moreSelectButton.setOnClickListener(clickListener);	
		
		muserList = new ArrayList<User>();
		adapter = new myAdapter();
		listView = new ListView(context);
		listView.setAdapter(adapter);
		edit_userID = (EditText) findViewById("yingsdk_login_registered_edit_userid");
		edit_userID.setHint("11位手机号码");
		edit_userID.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				userID_text = arg0.toString();
			}
		});

		edit_userID.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// Checks only when the field loses focus and holds text, so an empty field raises
				// no warning.
				if (hasFocus == false && LoginPhoneDialog.this.userID_text != null && LoginPhoneDialog.this.userID_text.length() > 0) {
					isAccTrue = Pattern.matches(SdkConstant.Regular_phone,userID_text);
					if (isAccTrue == false) {
						Toast.makeText(LoginPhoneDialog.this.context, "手机号有误",Toast.LENGTH_SHORT).show();
					}
				}
				//从SP中取已存的账号列表，当前账号不在其中时清空密码
				Object object = SharedPreferenceUtil.get(
						LoginPhoneDialog.this.context, "YingAccountSp",
						"phonesp");
				// The saved list replaces muserList, and the adapter sees it because it reads the
				// field on every call.
				if (!(object==null)) {
					LogUtil.d(TAG, "object SP里面存的所有账号:" + object);
					@SuppressWarnings("unchecked")
					List<User> userList = (List<User>) object;// 强制转换成List<User>
					muserList = userList;//userList为SP里面的返回值
					//如果当前的账号在SP里，不做操作
					//如果不在，将密码text的置空
					if (muserList.size() != 0) {
						// The match depends on User.toString printing the account as "account="
						// followed by "]", e.g. an entry for 13800000000 matches
						// "account=13800000000]"; any other account clears the password field.
						if( muserList.toString().contains("account=" + userID_text + "]")){
						Log.d(TAG, "数据库已经有此账号,不用删掉密码");
					}else{
						// edit_password is assigned further down in onCreate, but focus events
						// arrive only after onCreate returns.
						LoginPhoneDialog.this.edit_password.setText("");
						Log.d(TAG, "密码要重新输入");
					}
					
				}
				}
			}
		});
		
		edit_password = (EditText) findViewById("yingsdk_login_registered_edit_password");
		edit_password.setHint("6~18个数字字母组合");
		edit_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				password_text = arg0.toString();

			}
		});

		edit_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false && LoginPhoneDialog.this.password_text != null && LoginPhoneDialog.this.password_text.length() > 0) {
					isPswdTrue = Pattern.matches(SdkConstant.Regular_passwd,
							password_text);
					if (isPswdTrue == false) {
						Toast.makeText(LoginPhoneDialog.this.context, "密码不合法规范", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Both flags are recomputed from the current text on every click, whichever view was
			// tapped, so values left by the focus listeners do not decide the outcome;
			// Pattern.matches needs the whole string to match.
			isAccTrue = Pattern.matches(SdkConstant.Regular_phone, userID_text);
			isPswdTrue = Pattern.matches(SdkConstant.Regular_passwd,password_text);

			if (view == btn_login) {
				if (isAccTrue == true && isPswdTrue == true) {
					// The request blocks on network I/O, which Android forbids on the main thread.
					new Thread(networkTask).start();
				} else if (isAccTrue != true) {
					Toast.makeText(context, "请检查手机号码", Toast.LENGTH_SHORT).show();
				} else if (isPswdTrue != true) {
					Toast.makeText(context, "请检查密码", Toast.LENGTH_SHORT).show();
				}
			}else if(view==moreSelectButton){
				setUpListeners();
			}else if (view == button_close) {
				LogUtil.d(TAG, "button_close");
				LoginPhoneDialog.this.dismiss();
				YingSDK.getInstance().getDialogManager().loginDialog_show();
			 } else if (view == btn_registered) {
				YingSDK.getInstance().getDialogManager().phoneRegisteredDialog_show();
			} else if (view == btn_getbackpwd) {
				YingSDK.getInstance().getDialogManager().FixPasswdDialog_show();
			}
		}
	};

	/**
	 * Builds the popup once around listView, using edit_userID's width at that first call, then
	 * drops it under the account field.
	 */
	public void setUpListeners() {
		if (pop == null) {
			//基于ListView创建PopupWindow
			pop = new PopupWindow(listView,edit_userID.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);//宽度与账号输入框一致
			pop.setFocusable(true);
            Log.d(TAG, "aaa");
        }
		//显示在账号输入框下面
		pop.showAsDropDown(edit_userID);
		Log.d(TAG, "bbb");

        }
	
	class myAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		
		public myAdapter() {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			
			// Reads muserList on each call, so after the list is replaced or changed a
			// notifyDataSetChanged is enough to redraw.
			return muserList.size();
		}

		@Override
		public Object getItem(int position) {
			
			return muserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String loginaccount = muserList.get(position).getAccount();
			final String loginpwd = muserList.get(position).getPassword();
			// Recycled rows keep their ViewHolder in the view tag, so the layout and id lookups
			// run only for new rows.
			ViewHolder holder = null;
			
			if (convertView == null) {
				holder = new ViewHolder();
				int popid = context.getResources().getIdentifier(
						"popup", "layout",
						context.getPackageName());
				convertView = mInflater.inflate(popid, null);
				holder.view = (TextView) convertView.findViewById(getContext().getResources().getIdentifier("mQQ", "id", getContext().getPackageName()));
				holder.button = (ImageButton) convertView.findViewById(getContext().getResources().getIdentifier("mQQDelete", "id", getContext().getPackageName()));//删除账号的的按钮
				
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.view.setText(loginaccount);
			// Listeners are set again on every bind, so a recycled row acts on its current
			// position and account.
			holder.view.setOnClickListener(new View.OnClickListener() {
				//当单击某一条放入数据库账号信息时，该账号始终放在List首位，输入框的账号信息为该单击项账号信息
				@Override
				public void onClick(View v) {
					LogUtil.d(TAG, "当前选中的账号:"+loginaccount);
					edit_userID.setText(loginaccount);
					edit_password.setText(loginpwd);
					//将单击项移到首位
					User tempUser = muserList.get(position);
					for (int i = position; i > 0; i--) {
						muserList.set(i, muserList.get(i - 1));
					}
					muserList.set(0, tempUser);
					SharedPreferenceUtil.save(context, "YingAccountSp", "phonesp", muserList);
					adapter.notifyDataSetChanged();
					LogUtil.d(TAG, "position:"+position);
					pop.dismiss();
				}
			});
			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					 
					 // The popup stays open after a delete; the change is saved at once and the
					 // list redrawn.
					 muserList.remove(position);//移除List中当前position项
					 SharedPreferenceUtil.save(context, "YingAccountSp", "phonesp", muserList);//list存进SP
					 adapter.notifyDataSetChanged();//notifyDataSetChanged就是提示list绑定的数据发生了改变。这个就Listview刷新的一种方式。
				}
			});
			
			return convertView;
		}
		
		 class ViewHolder {
	        	TextView view;
	        	ImageButton button;//删除的按钮
	            void setId(int position) {
	                view.setId(position);
	                button.setId(position);
	            }
	       }
	}

	/**
	 * Touches the popup and adapter, so it runs on pHandler's thread through the post in
	 * networkTask.
	 */
	private void SavaLoginAcPwd() {
		// 使用SP
		if (pop != null) {
			pop.dismiss();
		}
		//登录的账号移到列表首位后重新存储
		int index = -1;
		if (!TextUtils.isEmpty(userID_text)) {
			for (int i = 0; i < muserList.size(); i++) {
				// Uses contains rather than equals, and the last matching entry wins when more
				// than one matches.
				if (muserList.get(i).getAccount().contains(userID_text)) {
					LogUtil.d(TAG, "已经有此账号了，要判断密码是否一致");
					index = i;
				}
			}
			if (index != -1) {
				// 当前账号包含在所调用的账号中
				User tempUser = new User(userID_text, password_text);
				for (int i = index; i > 0; i--) {
					muserList.set(i, muserList.get(i - 1));
				}
				muserList.set(0, tempUser);
			} else {
				// Appends, shifts every entry right by one and overwrites slot 0: [A,B] with D
				// becomes [A,B,D], then [A,A,B], then [D,A,B].
				muserList.add(new User(userID_text, password_text));
				for (int i = muserList.size() - 1; i > 0; i--) {
					muserList.set(i, muserList.get(i - 1));
				}
				//将当前登录账号放在第0项  即刷新重取存储时，显示的账号的最前面一项
				muserList.set(0, new User(userID_text, password_text));
			}
			LogUtil.d(TAG, "muserList.size():" + muserList.size());
			// One entry at most is added per call, so dropping the last one keeps a list that held
			// five or fewer at five or fewer.
			if (muserList.size() > 5) {
				muserList.remove(muserList.size() - 1);// 移除最后一项
			}
			// 存入SharedPreferences
			SharedPreferenceUtil.save(context, "YingAccountSp", "phonesp",muserList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the dialog; networkTask uses it to bring
	 * results back from its worker thread.
	 */
	private Handler pHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				Bundle data = msg.getData();
				if (msg.what == 0 && data != null) {
					int ret = data.getInt("ret");
					// Each known ret code gets its own toast; 111 also clears the password field.
					if (ret == 111) {
						Toast.makeText(LoginPhoneDialog.this.context, "登录失败，用户名或密码错误",
								Toast.LENGTH_SHORT).show();
								edit_password.setText("");
					} else if (ret == 114) {
						Toast.makeText(LoginPhoneDialog.this.context, "手机号不存在",
								Toast.LENGTH_SHORT).show();	
					}else if (ret == 116) {
						Toast.makeText(LoginPhoneDialog.this.context, "登录失败，稍后再登录",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(LoginPhoneDialog.this.context, "登录失败，请检查账号密码",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		}
	};

	Runnable networkTask = new Runnable() {
		@Override
		public void run() {
			// LoginRequest returns "" when the request throws; new JSONObject("") then throws
			// JSONException, which ends in the catch below.
			String str = LoginRequest();
			JSONObject json;
			try {
				json = new JSONObject(str);
				LogUtil.d(TAG, "phone login server back" + json.toString());
				if (json != null) {
					int ret = Integer.parseInt(json.getString("ret"));
					String msg = HttpsRequest.unescapeUnicode(json.getString("msg"), "gb2312");
					LogUtil.d(TAG, "message: " + msg);
					if (ret == 0) {
						
						String token = json.getString("token");
						String yingID = json.getString("yingID");
						int accountType = Integer.parseInt(json.getString("accountType"));
						String userID = null;
						if (json.has("userID")) {
							userID = json.getString("userID");
						}
						// The saved-account list is updated on the handler thread, while the
						// session values below are written from this worker thread.
						pHandler.post(new Runnable() {
							public void run() {
								SavaLoginAcPwd();
							}
						});
						YingSP.saveUserID(userID);
						YingSP.saveToken(token);
						YingSP.saveLoginType(""+accountType);
						YingSP.savaPhoneNumber(json.getString("phoneNumber"));
						YingSP.savaSubmitId(json.getString("id"));
						// True only when the reply's phoneNumber is non-empty.
						Boolean isBind = false;
						if (TextUtils.isEmpty(json.getString("phoneNumber"))) {
							isBind = false;
						}else{
							isBind = true;
						}
						LoginPhoneDialog.this.dismiss();
						YingSDK.getInstance().Message(ret, userID, yingID, token, msg,isBind);
					} else {
						// Failure codes travel as what 0 with ret in the data Bundle, which
						// handleMessage reads.
						Message message = new Message();
						message.what = 0;
						Bundle data = new Bundle();
						data.putInt("ret", ret);
						message.setData(data);
						pHandler.sendMessage(message);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				pHandler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * Builds the signed GET query: the password is sent as an MD5 digest, ts is the current time
	 * in whole seconds, and sign is computed over the finished query string with the app secret
	 * and then appended as its last parameter.
	 */
	private String LoginRequest() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("type", "1");
		hashMap.put("phoneNumber", userID_text);
		hashMap.put("channelID", YingSDK.getInstance().getVo_Ying_Data().getYing_ChannelID());
		hashMap.put("pwd", InfoUtil.md5(password_text, "MD5"));
		hashMap.put("ts", (System.currentTimeMillis() / 1000) + "");
		String appSecret = YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
		String urlStr = InfoUtil.makeQueryString(hashMap);
		String sign = InfoUtil.makeSign(urlStr, appSecret);
		urlStr = urlStr + "&sign=" + sign;
		// The app ID is appended directly to Login_URL to form the path.
		String baseUrl = SdkConstant.Login_URL+ YingSDK.getInstance().getVo_Ying_Data().getYing_AppID();
		String url = baseUrl + "?" + urlStr;
		String result = "";
		try {
			// 查询参数含密码摘要，不写入日志
			LogUtil.d(TAG, "phone login url : " + baseUrl);
			result = HttpsRequest.doHttpsGet(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns "" when doHttpsGet throws.
		return result;
	}
	
	public void refresh() {
		LogUtil.d(TAG, "查询 refresh");
			Object object = SharedPreferenceUtil.get(context,
					"YingAccountSp", "phonesp");
			if (!(object==null)) {
				LogUtil.d(TAG, "object SP里面存的所有手机账号:" + object);
				@SuppressWarnings("unchecked")
				List<User> userList = (List<User>) object;// 强制转换成List<User>
				muserList = userList;//userList为SP里面的返回值
				// The first saved entry is treated as the current account; an empty or missing
				// list clears both fields.
				if (muserList.size() != 0) {
					LogUtil.d(TAG, "muserList.size():" + muserList.size());
					userID_text = muserList.get(0).getAccount();// 取SP里面存的第一个值，即当前账户
					password_text = muserList.get(0).getPassword();// 取SP里面存的第一个对应的密码值，即当前账户

				} else {
					userID_text = "";
					password_text = "";
				}
			}else{
				userID_text = "";
				password_text = "";
			}
			//放在第一个if之外，因为无数据时要置空EditText的（而不是判空！！！）。
			edit_userID.setText(userID_text);
			edit_password.setText(password_text);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the dialog, and false is returned for every key, so the event is reported as
		// unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
		}
		return false;

	}

	/**
	 * Resolves a view id by name from the host app's resources at runtime rather than through a
	 * generated R constant.
	 */
	public View findViewById(String resName) {
		return super.findViewById(getContext().getResources().getIdentifier(
				resName, "id", getContext().getPackageName()));
	}

}
