/*
 * Shows a translucent banner pinned to the top of the screen with the stored user id after a
 * login, then dismisses itself and toasts which kind of login succeeded. The caller constructs the
 * dialog, calls onshow() so that onCreate binds the views, and only then calls refresh(), which
 * reads the stored id and login type and schedules the delayed dismissal. The switch button and
 * the delayed task share the isSwtich flag: pressing the button dismisses the dialog and logs out,
 * and the pending task then skips its toast. Failure codes arriving as messages are turned into
 * toasts by pHandler.
 */
package com.renreno.yingsdk.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.util.LogUtil;
import com.renreno.yingsdk.util.sharepre.YingSP;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LoginTopTipsDialog  extends Dialog {

    public static String 	    TAG		        = "LoginChoseDialog";
    View view;
    Context context;

    TextView yingsdk_login_textview_accountname;
    Button btn_change;

    /**
     * Set by refresh() from the stored login type and read later by the delayed task to pick the
     * success toast.
     */
    int loginType;
    /**
     * Written by the click listener and read by the delayed task, so a switch during the delay
     * suppresses the success toast.
     */
    boolean isSwtich = false;

    public LoginTopTipsDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        // The layout is resolved by name at runtime; getIdentifier returns 0 when no such layout
        // exists, and in that case no content view is set.
        int i = context.getResources().getIdentifier("yingsdk_game_login_chose_dialog", "layout",
                context.getPackageName());
        if (i != 0) {
            view = View.inflate(context, i, null);
            setContentView(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("TAG","onCreate");


        // Uses the String overload below, so view names are resolved in the host package rather
        // than through generated ids.
        yingsdk_login_textview_accountname = (TextView)findViewById("yingsdk_login_textview_accountname");

        btn_change = (Button) findViewById("yingsdk_dialog_ying_btn_changetype");
        btn_change.setOnClickListener(clickListener);
    }
    public void refresh(){

        // Cleared on every refresh so that a switch made during an earlier showing does not
        // suppress this one's toast.
        isSwtich = false;
        yingsdk_login_textview_accountname.setText(YingSP.getUserId());
        // The stored type is a string; Integer.valueOf throws NumberFormatException if it is not
        // numeric, before any delay is scheduled.
        loginType = Integer.valueOf(YingSP.getLoginType());
        LogUtil.d(TAG, "loginType:" + loginType);

        // For example, with 1200 the banner stays up for about 1.2 seconds before the delayed task
        // runs.
        delay_operation(1200);

    }
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( v == btn_change){
                // Dismissing first and then setting the flag means that, once the delayed task
                // checks isSwtich, it returns without toasting.
                dismiss();
                isSwtich = true;
                Log.d(TAG,"bbb");
                YingSDK.getInstance().logout(false);

            }
        }
    };
    public void delay_operation(long time) {
        Log.d(TAG, "aaa");
        // new Handler() binds to the looper of the calling thread, so this must be called on a
        // thread that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (isSwtich) {
                    return;
                }
                    // The toast is posted through pHandler, which is bound to the thread that
                    // built the dialog, so it runs on that thread's looper.
                    pHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Values other than 1, 2 and 3 match no case and show no toast.
                            switch (loginType) {
                                case 1: // 手机登录
                                    Toast.makeText(context, "手机登录成功",
                                            Toast.LENGTH_SHORT).show();
                                    break;

                                case 2: // 账号登录
                                    Toast.makeText(context, "账号登录成功",
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                case 3: // 游客登录
                                    Toast.makeText(context, "游客登录成功",
                                            Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    });

            }
        }, time);
    }

    /**
     * 判断是否允许触发按键
     *
     * @return 允许触发返回true, 不允许触发返回false
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Super is not called, so the dialog's default key handling, including dismissal on back,
        // is skipped while it is shown.
        return false;
    }

    /**
     * Looks up the view id by resource name in the app's package; a name with no matching id
     * resolves to 0.
     */
    public View findViewById(String id) {
        return super.findViewById(getContext().getResources().getIdentifier(
                id, "id", getContext().getPackageName()));
    }

    private Handler pHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (msg == null)
            {
                return;
            }

            Bundle data = msg.getData();

            // Only messages with what 0 and a data bundle are handled; the login result code is
            // read from the "ret" key.
            if (msg.what == 0 && data != null)
            {
                int ret = data.getInt("ret");

                // Each known failure code maps to its own toast text, and any other code falls
                // through to the generic message at the end.
                if (ret == 111)
                {
                    Toast.makeText(context, "登录失败，用户名或密码错误", Toast.LENGTH_SHORT).show();
                }
                else if (ret == 112)
                {
                    Toast.makeText(context, "登录失败，过期请使用账号密码重新登录", Toast.LENGTH_SHORT).show();
                    // For this code the login dialog is also reopened so that the user can sign in
                    // again with an account and password.
                    YingSDK.getInstance().getDialogManager().loginDialog_show();
                }
                else if (ret == 114)
                {
                    Toast.makeText(context, "登录失败，手机号不存在", Toast.LENGTH_SHORT).show();
                }
                else if (ret == 116)
                {
                    Toast.makeText(context, "登录失败，稍后再登录", Toast.LENGTH_SHORT).show();
                }
                else if (ret == 117)
                {
                    Toast.makeText(context, "登录失败，帐号非法不符合规则", Toast.LENGTH_SHORT).show();
                }
                else if (ret == 118)
                {
                    Toast.makeText(context, "登录失败，签名错误", Toast.LENGTH_SHORT).show();
                }
                else if (ret == 120)
                {
                    Toast.makeText(context, "登录失败，帐号不存在", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(context, "登录失败，请检查账号密码", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    Runnable networkTask = new Runnable()
    {
        @Override
        public void run()
        {
            String str = LoginRequest();
            Log.d(TAG,"仅仅顶部提示作用");
            if (str != null && str.length() > 0)
            {
                try {
                    JSONObject json = new JSONObject(str);


                    int ret = Integer.parseInt(json.getString("ret"));
                    String msg = json.getString("msg");

                    if (ret == 0) {

                        String token = json.getString("token");
                        int accountType = Integer.parseInt(json.getString("accountType"));
                        String userID = json.getString("userID");
                        String yingID = json.getString("yingID");

                        YingSP.saveUserID(userID);
                        YingSP.saveToken(token);
                        YingSP.saveLoginType("" + accountType);
                        YingSP.savaSubmitId(json.getString("id"));


                        dismiss();



                        Boolean isBind = false;
                        String phoneNumStr = json.getString("phoneNumber");
                        isBind = TextUtils.isEmpty(phoneNumStr)?false:true;

                        YingSDK.getInstance().Message(ret, userID, yingID, token, msg,isBind);

                    } else {
                        Message message = new Message();
                        message.what = 0;
                        Bundle data = new Bundle();
                        data.putInt("ret", ret);
                        message.setData(data);
                        pHandler.sendMessage(message);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

    };
    private String LoginRequest(){
        return null;
    }

    public void onshow() {
        Window window = getWindow();
        // The transparent background and top gravity make the dialog appear as a strip at the top
        // of the screen instead of a centred box.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.TOP);
        // The enter and exit animation style is also looked up by name in the host package.
        int id = context.getResources().getIdentifier("yingsdk_style", "style",
                context.getPackageName());
        window.setWindowAnimations(id);
        show();
    }


}
