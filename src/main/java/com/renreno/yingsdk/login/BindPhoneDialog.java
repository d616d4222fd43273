/*
 * Shows a full-screen dialog that binds a phone number to the current user through an SMS code.
 * Text watchers mirror the two input fields into phoneNum_text and smscode_text. The click
 * listener re-checks both against regexes before starting a background thread for either the SMS
 * request or the bind request. Each request signs its query with the app secret, makes an HTTPS
 * GET, and posts its parsed ret code to pHandler, which shows toasts, resets the countdown, or
 * saves the binding and closes the dialog. refresh must be called after onCreate to clear the
 * inputs and load the user ID that the bind request sends.
 */
package com.renreno.yingsdk.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renreno.yingsdk.SdkConstant;
import com.renreno.yingsdk.YingSDK;
import com.renreno.yingsdk.net.HttpsRequest;
import com.renreno.yingsdk.util.InfoUtil;
import com.renreno.yingsdk.util.JsonListUtil;
import com.renreno.yingsdk.util.LogUtil;
import com.renreno.yingsdk.util.sharepre.YingSP;
import com.renreno.yingsdk.vologin.Vo_UserID_Data;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneDialog extends Dialog {

    public static String TAG="TAG";
    Button button_close;//关闭按钮


    TextView tv_today_notips;


    Button btn_bind;

    String phoneNum_text;
    EditText edit_phoneNum;
    Button btn_clear;

    String userID_text;

    String smscode_text;
    EditText edit_code;
    TextView btn_sendSms;

    TextView bind_prompt;

    /**
     * Value 1 makes both the bind and the send-code buttons refuse with a toast; this class never
     * changes it from 0.
     */
    int accountType = 0;


    /**
     * Set by the focus listeners and recomputed on every click, so clicks always act on the
     * current text.
     */
    boolean isAccTrue = false;
    boolean isCodeTrue = false;
    // 计时器
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The timer runs 60 seconds in 1-second ticks; integer division drops the fraction,
            // e.g. 42500 ms left shows "42秒".
            btn_sendSms.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Also reached by direct calls from pHandler and refresh, where cancel stops a running
            // countdown before the button is re-enabled; the null check lets it run before
            // onCreate has bound btn_sendSms.
            timer.cancel();
            if (btn_sendSms != null) {
                btn_sendSms.setEnabled(true);
                btn_sendSms.setText("发送验证码");
            }
        }
    };

    List<Vo_UserID_Data> userIDList;

    public BindPhoneDialog(Context context) {
        // Theme_Translucent_NoTitleBar gives a transparent window with no title; the layout is
        // found by name in the host package, and if that lookup yields 0 no content view is set.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        int layoutResId = context.getResources().getIdentifier(
                "yingsdk_game_login_bind_phone_dialog", "layout", context.getPackageName());
        if (layoutResId != 0) {
            View dialogView = View.inflate(context, layoutResId, null);
            this.setContentView(dialogView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up by resource name through the String overload at the bottom, so every
        // id named here must exist in the inflated layout.
        button_close=(Button)findViewById("yingsdk_dialog_btn_close");
        button_close.setVisibility(View.VISIBLE);
        button_close.setOnClickListener(clickListener);

        btn_bind=(Button)findViewById("yingsdk_dialog_btn_bind");
        btn_bind.setVisibility(View.VISIBLE);
        btn_bind.setOnClickListener(clickListener);

        bind_prompt = (TextView) findViewById("yingsdk_game_login_bind_prompt");

        btn_clear=(Button)findViewById("yingsdk_login_btn_clear");
        btn_clear.setOnClickListener(clickListener);

        tv_today_notips = (TextView) findViewById("yingsdk_bind_notips");
        tv_today_notips.setOnClickListener(clickListener);

        edit_phoneNum=(EditText)findViewById("yingsdk_login_registered_edit_userid");
        edit_phoneNum.setHint("11位手机号码");
        edit_phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the field in step with every edit, including the setText calls made by the
                // clear button and refresh.
                phoneNum_text=editable.toString();
            }
        });
        edit_phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Validation runs only when the field loses focus and has text; an empty field
                // leaves isAccTrue unchanged.
                if(!hasFocus){
                    if(phoneNum_text!=null && phoneNum_text.length()>0){
                        isAccTrue = Pattern.matches(SdkConstant.Regular_phone, phoneNum_text);
                        if(!isAccTrue) {
                            Toast.makeText(context, "手机号有误",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        edit_code=(EditText)findViewById("yingsdk_login_registered_edit_code");
        edit_code.setHint("请输入验证码");
        edit_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                smscode_text=editable.toString();
            }
        });
        edit_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Same focus-loss check as the phone field, against SdkConstant.Regular_code.
                if(!hasFocus){
                    if(smscode_text!=null && smscode_text.length()>0){
                        isCodeTrue = Pattern.matches(SdkConstant.Regular_code, smscode_text);
                        if(!isCodeTrue) {
                            Toast.makeText(context, "验证码有误",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        btn_sendSms=(TextView) findViewById("yingsdk_login_registered_phone_btn_sendSms");
        btn_sendSms.setOnClickListener(clickListener);


    }

    Context context;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the dialog; the worker threads post here so that toasts and view changes run on that
     * thread.
     */
    private Handler pHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                Bundle bundle = msg.getData();
                // what 0 carries the bind result: ret 0 means success, and any other value,
                // including the -1 posted for an unparsable response, shows the failure toast.
                if (msg.what == 0) {
                    if (bundle != null) {
                        int ret = bundle.getInt("ret");
                        if(ret==0){
                            //绑定成功
                            JsonListUtil.saveUserID_Data(context,userID_text,"",1,phoneNum_text);
                            Toast.makeText(context, "恭喜绑定成功，可以使用手机号登录哦", Toast.LENGTH_SHORT).show();
                            YingSDK.getInstance().getDialogManager().BindPhoneDialog_dismiss();
                        }else{
                            Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                }else if(msg.what == 1){
                    if (bundle != null) {
                        int ret = bundle.getInt("ret");
                        // Every what 1 message ends the countdown and re-enables the send button,
                        // whatever the code.
                        timer.onFinish();
                        // 116, 109 and 117 have their own toasts (too many requests, number
                        // already registered, account not matching the rules). A message from
                        // sendEmptyMessage(1) still yields an empty bundle from getData, so ret
                        // reads 0 and lands in the generic failure toast.
                        if(ret==116){
                            Toast.makeText(context, "频率控制，请求过多", Toast.LENGTH_SHORT).show();
                        }else if(ret==109){
                            Toast.makeText(context, "此手机号已注册", Toast.LENGTH_SHORT).show();
                        }else if(ret==117){
                            Toast.makeText(context, "帐号非法，不符合规则", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT).show();
                        }



                    }
                }
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both regexes run on every click, before the view is even identified, so each branch
            // sees flags for the current text.
            isCodeTrue = Pattern.matches(SdkConstant.Regular_code, smscode_text);
            isAccTrue = Pattern.matches(SdkConstant.Regular_phone, phoneNum_text);
            if(view==btn_clear){
                phoneNum_text="";
                edit_phoneNum.setText(phoneNum_text);
            }else if(view==btn_bind){
                if(accountType != 1){
                    // The code and the phone formats gate the bind request here.
                    if(isCodeTrue && isAccTrue){
                        new Thread(networkTask).start();
                    }else{
                        // The code is checked first, so when both are invalid only the code toast
                        // appears.
                        if(!isCodeTrue) {
                            Toast.makeText(context, "请检查验证码或密码",Toast.LENGTH_SHORT).show();
                        }else if(!isAccTrue) {
                            Toast.makeText(context, "手机号有误",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    Toast.makeText(context, "已经过手机号验证,无需再绑定",Toast.LENGTH_SHORT).show();
                }
            }else if(view==btn_sendSms){
                if(accountType != 1){
                    if(isAccTrue){
                        // The countdown starts and the button is disabled before the request
                        // finishes; a failure reply resets both through timer.onFinish in
                        // pHandler, while success leaves the countdown running.
                        timer.start();
                        new Thread(smsNetworkTask).start();
                        btn_sendSms.setEnabled(false);
                    }else{
                        Toast.makeText(context, "请检查手机号码",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context, "已经过手机号验证,无需再绑定",Toast.LENGTH_SHORT).show();
                }

            }else if(view==button_close){
                dismiss();
            }else if(view ==tv_today_notips){
                clickNoTipsConfirm();
            }
        }
    };

    /**
     * Asks for confirmation before suppressing the bind prompt for the rest of the day.
     */
    private void clickNoTipsConfirm(){
        //提示弹窗
        new AlertDialog.Builder(context)
                .setMessage("确定本日不再提示？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.d(TAG, "本日不再提示");
                        LogUtil.d(TAG, "System.currentTimeMillis():" + System.currentTimeMillis());
                        // The flag and the current time in milliseconds, stored as a string, go
                        // through YingSP; the dismiss that follows closes the bind dialog itself,
                        // not just this alert.
                        YingSP.savaNoTips(true);
                        YingSP.savaCurrentTimeMills(System.currentTimeMillis() + "");
                       dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // Cancelling only logs; the alert closes and the bind dialog stays open.
            public void onClick(DialogInterface dialog, int whichButton) {
                //点击了取消
                LogUtil.d(TAG, "取消本日不再提示,停留在绑定手机页面");
            }
        }).show();
    }



    /**
     * 验证码
     */
    Runnable smsNetworkTask = new Runnable() {
        @Override
        public void run() {
            // Runs off the main thread. A network error returns "", which new JSONObject rejects
            // with JSONException. That is posted as a failure, which ends the countdown.
            String response = sendSMSRequest();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject != null) {
                    int ret = Integer.parseInt(jsonObject.getString("ret"));
                    // A ret of 0 posts nothing, so the countdown keeps running until it ends on
                    // its own.
                    if(ret!=0) {
                        android.os.Message msg = new android.os.Message();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putInt("ret", ret);
                        msg.setData(bundle);
                        pHandler.sendMessage(msg);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                pHandler.sendEmptyMessage(1);
            }
        }


    };


    /**
     * 绑定手机号
     */
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            String response = registerRequest();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject != null) {
                    // Every parsed ret is posted with what 0. An unparsable response is posted as
                    // ret -1, and the dialog stays open.
                    int ret = Integer.parseInt(jsonObject.getString("ret"));
                    android.os.Message msg = new android.os.Message();
                    msg.what = 0;
                    Bundle bundle = new Bundle();
                    bundle.putInt("ret", ret);
                    msg.setData(bundle);
                    pHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // obtainMessage takes a pooled Message, and getData creates its Bundle on demand,
                // so putInt works without setData.
                android.os.Message msg = pHandler.obtainMessage(0);
                msg.getData().putInt("ret", -1);
                pHandler.sendMessage(msg);
            }
        }
    };

    //获取验证码请求
    private String sendSMSRequest(){
        HashMap<String, String> paramsMap = new HashMap<String,String>();

        // The query carries action bind and type 1 along with the number, the channel and a
        // timestamp.
        paramsMap.put("action", "bind");
        paramsMap.put("type", "1");
        paramsMap.put("phoneNumber", phoneNum_text);

        paramsMap.put("channelID", YingSDK.getInstance().getVo_Ying_Data().getYing_ChannelID());
        // ts is in whole seconds, e.g. 12345678 ms becomes "12345".
        paramsMap.put("ts", (System.currentTimeMillis() / 1000) + "");
        String appSecret=YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
        String queryString = InfoUtil.makeQueryString(paramsMap);
        // The sign is computed over the query string before sign itself is appended, so any new
        // parameter must go into paramsMap before makeQueryString.
        String sign = InfoUtil.makeSign(queryString,appSecret);
        queryString = queryString + "&sign=" + sign;
        // The app ID is part of the path, joined directly to SdkConstant.sendSMS_URL.
        String aimUrl = SdkConstant.sendSMS_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?" + queryString;
        String result = "";
        try {
            result = HttpsRequest.doHttpsGet(aimUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }



    // 请求服务器绑定手机号
    private String registerRequest(){
        HashMap<String, String> paramsMap = new HashMap<String,String>();
        // Unlike the SMS request, this one sends the code and userID and no channelID or action;
        // userID_text stays null unless refresh has loaded it.
        paramsMap.put("phoneNumber", phoneNum_text);
        paramsMap.put("code", smscode_text);
        paramsMap.put("userID", userID_text);
        paramsMap.put("ts", (System.currentTimeMillis() / 1000) + "");
        String appSecret=YingSDK.getInstance().getVo_Ying_Data().getYing_AppSecret();
        String queryString = InfoUtil.makeQueryString(paramsMap);
        String sign = InfoUtil.makeSign(queryString,appSecret);
        queryString = queryString + "&sign=" + sign;
        String aimUrl = SdkConstant.Bind_URL + YingSDK.getInstance().getVo_Ying_Data().getYing_AppID() + "?" + queryString;
        // Stays empty if doHttpsGet throws, which makes networkTask post ret -1.
        String result = "";
        try {
            result = HttpsRequest.doHttpsGet(aimUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }




    /**
     * Resets both inputs and the countdown for a fresh bind attempt. This class assigns
     * userID_text only here, so refresh must run before a bind for a userID to be sent. It also
     * touches views bound in onCreate, so onCreate must have run first.
     */
    public void refresh(){
        phoneNum_text="";
        smscode_text="";
        edit_phoneNum.setText("");
        edit_code.setText("");
        timer.onFinish();
        // With login type 1 the stored user ID is not loaded, and userID_text keeps its previous
        // value.
        final int login_type = Integer.valueOf(YingSP.getLoginType()).intValue();
        if(login_type != 1){
            userID_text = YingSP.getUserId();
        }
    }

    /**
     * Has the same signature as Dialog.onKeyDown, so it overrides it: Back dismisses the dialog,
     * and returning false reports every key as unhandled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            dismiss();
        }

        return false;
    }


    /**
     * Overloads findViewById with a resource name: getIdentifier resolves it in the host package
     * at run time and returns 0 for an unknown name.
     */
    public View findViewById(String idString) {
        return super.findViewById(getContext().getResources().getIdentifier(
                idString, "id", getContext().getPackageName()));
    }

}
