/*
 * A password-reset dialog where the user enters a phone number, a new password and an SMS code.
 * Requesting a code sends the request on a background thread and starts a one-second Timer. The
 * Timer's ticks go through the main-thread Handler to count down a 60-second cooldown kept in
 * uiState.timeAuth, which outlives the dialog, so reopening it resumes the countdown. Submitting
 * runs resetPasswordNoAcc on another thread, and the worker reports back only through handler
 * messages and the shared errorMsg field. The handler then either logs in with the returned
 * account or goes back to the login screen, and dismissing the dialog cancels the timer, closes
 * the loading dialog and clears the prefilled phone.
 */
package com.elteza.sdk.inner.ui.login;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.log.LogUtil;
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.ui.loading.LoadingBase;
import com.elteza.sdk.inner.ui.uiState;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 重置密码界面
 */

public class NewForgetDialog extends LoginBase implements View.OnClickListener {
    private TextView iv_reset;
    private EditText edt_phone;
    private EditText edt_psw;
    private EditText edt_code;
    private TextView tv_get_code;
    private Timer timer;
    /**
     * Message codes for the Handler: countdown tick, reset success, reset failure, SMS request
     * success and SMS request failure, each handled by its own branch in handleMessage.
     */
    private final int MSG_TIMER=1;
    private final int MSG_AUTH_SUCCESS=2;
    private final int MSG_AUTH_FAIL=3;
    private final int MSG_GET_SU=4;
    private final int MSG_GET_FA=5;
    /**
     * Non-null while a reset request is running. onClick checks it to block a second submit until
     * closeLoading clears it.
     */
    private Dialog mLoadingDialog;
    private RelativeLayout rl_back;
    /**
     * Taken once when the dialog is built and shared with the worker threads, which write smsType,
     * and with the handler, which reads resetAcc and resetPass.
     */
    private BaseInfo baseInfo= ControlCenter.getInstance().getBaseInfo();
    /**
     * Written by the reset worker thread before it posts MSG_AUTH_FAIL, then read by the handler
     * to build the toast.
     */
    private String errorMsg;

    public NewForgetDialog(Context context) {
        super(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MYXRes.layout.myx_reset);
        iv_reset= findViewById(MYXRes.id.iv_reset);
        tv_get_code= findViewById(MYXRes.id.tv_get_code);
        edt_phone= findViewById(MYXRes.id.edt_phone);
        edt_psw= findViewById(MYXRes.id.edt_psw);
        edt_code= findViewById(MYXRes.id.edt_code);
        rl_back= findViewById(MYXRes.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        iv_reset.setOnClickListener(this);
        // checkOnly=true sends no SMS. It only resumes a countdown still running from an earlier
        // code request.
        refreshAuthMsg(null,true);
        if(!TextUtils.isEmpty(uiState.resetPhone)){
            edt_phone.setText(uiState.resetPhone);
        }
        // The back key cannot close the dialog. The user leaves through rl_back or through a
        // successful reset.
        setCancelable(false);


        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(timer!=null){
                    // Stops the ticks so the Timer thread no longer posts MSG_TIMER after the
                    // dialog is gone.
                    timer.cancel();
                }
                closeLoading();
                uiState.resetPhone="";
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v==rl_back){
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.LOGIN);
        }else if(v==tv_get_code){
            if (isInputEmpty()) {
                Toast.makeText(mContext, "输入不能为空!", Toast.LENGTH_SHORT).show();
                return;
            }
            String phone_num = edt_phone.getText().toString().trim();
            // checkPhoneInput returns null when the number is valid and an error text otherwise.
            String phoneAuthFail = checkPhoneInput(phone_num);
            if (phoneAuthFail != null) {
                Toast.makeText(mContext, phoneAuthFail, Toast.LENGTH_SHORT).show();
            } else {
                //第一次获取验证信息;
                refreshAuthMsg(phone_num, false);
            }
        }else if(v==iv_reset){
            // A loading dialog still showing means a reset is already in flight, so repeated taps
            // are ignored.
            if(mLoadingDialog!=null){
                return;
            }
            doAuthing();

        }
    }

    private void doAuthing(){
        final String phone=edt_phone.getText().toString().trim();
        final String password=edt_psw.getText().toString().trim();
        final String auth=edt_code.getText().toString().trim();
        // Phone and code must be non-empty, and the trimmed password must have at least 6
        // characters. For example, "12345" gets the length toast and no request is sent.
        if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(auth)){
            if(!TextUtils.isEmpty(password) && password.length()>=6){
                showLoading();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                      try {
                          HttpResultData httpResultData = ControlCenter.getInstance().getmLoginService().resetPasswordNoAcc( password, phone, auth);
                          // Code 1 means success. Any other code shows the server's msg, and any
                          // exception thrown in this block shows the generic error instead.
                          int code=httpResultData.state.getInteger("code");
                          String msg=httpResultData.state.getString("msg");
                          LogUtil.d("重置密码",""+code);
                          if(code==1){
                              BaseInfo baseInfo= ControlCenter.getInstance().getBaseInfo();
                              // resetAcc is overwritten only when the response carries user_name.
                              // Otherwise it keeps whatever value BaseInfo already held.
                              if(httpResultData.data!=null && httpResultData.data.containsKey("user_name")){
                                  baseInfo.resetAcc=httpResultData.data.getString("user_name");
                              }
                              // Keeps the new password so the success branch of the handler can
                              // log in without asking for it again.
                              baseInfo.resetPass=password;
                              handler.sendEmptyMessage(MSG_AUTH_SUCCESS);
                          }else{
                              errorMsg=msg;
                              handler.sendEmptyMessage(MSG_AUTH_FAIL);
                          }
                      }catch (Exception e){
                          e.printStackTrace();
                          errorMsg="重置密码出错!";
                          handler.sendEmptyMessage(MSG_AUTH_FAIL);
                      }

                    }
                }).start();
            }else{
                Toast.makeText(mContext,"密码不能少于6位！",Toast.LENGTH_SHORT).show();
            }

        }else{
            Toast.makeText(mContext,"输入不能为空！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送获取验证码请求
     * @param phoneNum
     * @param checkOnly
     */
    private void refreshAuthMsg(final String phoneNum, boolean checkOnly) {
        long currentTime=System.currentTimeMillis();
        if(checkOnly){
            // Nothing to resume once more than 60 s have passed since the last request. For
            // example, with a code requested at t and the dialog reopened at t+45000 ms, the ticks
            // start and show 15 seconds.
            if(currentTime-uiState.timeAuth>60000) {
                return;
            }
            // A delay of 0 makes the first tick update the label at once, and each tick after that
            // comes 1000 ms later.
            timer=new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(MSG_TIMER);
                }
            }, 0,1000);
        }else{
            // timeAuth is stamped before the request goes out, so even if sending fails, a retry
            // within 60 s only gets the wait toast.
            if(currentTime-uiState.timeAuth>60000){
                uiState.timeAuth=currentTime;
            }else{
                Toast.makeText(mContext,"请等待1分钟",Toast.LENGTH_SHORT).show();
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    baseInfo.smsType=2;
                    HttpResultData data = ControlCenter.getInstance().getmLoginService().sendAuthMsg(phoneNum);
                    // A null result becomes a failure message carrying a fixed text, posted
                    // through the handler.
                    if(data==null){
                        Message message=new Message();
                        message.what=MSG_GET_FA;
                        message.obj="请求失败";
                        handler.sendMessage(message);
                        return;
                    }
                    authMsgCode = data.state.getIntValue("code");
                    if(authMsgCode==1){
                        handler.sendEmptyMessage(MSG_GET_SU);
                        // The countdown starts only after the server accepts the request, and the
                        // timer is created on the worker thread. Its ticks still reach the UI
                        // through the handler.
                        timer=new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(MSG_TIMER);
                            }
                        }, 0,1000);
                    }else{
                        Message message=new Message();
                        message.what=MSG_GET_FA;

                        message.obj=data.state.getString("msg");
                        handler.sendMessage(message);
                    }

                }
            }).start();
        }

    }

    /**
     * Result code of the last SMS request, where 1 means the server accepted it.
     */
    int authMsgCode = 0;

    /**
     * 验证信息填写是否正确
     * @param phone_num
     */
    private String checkPhoneInput(String phone_num) {
        if(TextUtils.isEmpty(phone_num)){
            return "error：手机号为空！";
        }
        // The number must have 11 characters and match: a 1, then a digit from 2 to 9, then nine
        // more digits. For example, "13000000000" passes, while "11000000000" fails on its second
        // digit.
        Boolean isLenghtErr = 11 != phone_num.length();
        Boolean isMatch = phone_num.matches("[1][23456789]\\d{9}");
        if(!isMatch|isLenghtErr){
            return "error: 手机号码格式错误!";
        }
        return null;
    }

    /**
     * 校验手机号是否为空
     *
     * @return true 代表手机号为空
     */
    private boolean isInputEmpty() {
        return TextUtils.isEmpty(edt_phone.getText().toString().trim());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setTimerButton(int duration) {
        // A positive value shows the remaining seconds and disables the button. Zero or less
        // restores the "click to get" text and enables it again.
        if(duration>0){
            tv_get_code.setText(duration+"秒内有效");
            tv_get_code.setEnabled(false);
        }else{
            tv_get_code.setText("点击获取");
            tv_get_code.setEnabled(true);
        }
    }



    @Override
    protected LinearLayout createContent(Context context) {
        // Hands the reset layout to LoginBase. The cast requires the layout's root view to be a
        // LinearLayout.
        return (LinearLayout) ((LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(MYXRes.layout.myx_reset, null);
    }

    /**
     * Clears the field after dismissing, so repeated calls do nothing and onClick's guard again
     * allows a submit.
     */
    private void closeLoading(){
        if(mLoadingDialog!=null){
            mLoadingDialog.dismiss();
            mLoadingDialog=null;
        }
    }
    private void showLoading(){
        if(mLoadingDialog!=null){
            return;
        }
        mLoadingDialog=new LoadingBase(mContext,edt_phone.getText().toString().trim(),"正在验证...");
        mLoadingDialog.show();
    }
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the dialog, and the views are updated there.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==MSG_TIMER){
                // Remaining seconds are computed from the shared timestamp. For example, with
                // timeAuth=100000 and the current time at 125500, the result is
                // (160000-125500)/1000 = 34.
                int seconds= (int) ((uiState.timeAuth+60000-System.currentTimeMillis())/1000);
                setTimerButton(seconds);
                // At zero the button has already been re-enabled by setTimerButton, so the timer
                // is stopped.
                if(seconds<=0){
                    if(timer!=null){
                        timer.cancel();
                    }
                }
                return;
            }
            if(msg.what==MSG_AUTH_SUCCESS){
                Toast.makeText(mContext,"密码重置成功，请登录",Toast.LENGTH_SHORT).show();
                closeLoading();

                // Logs in automatically only when both the account and the password are known.
                // Otherwise the user is sent back to the login screen.
                if(!TextUtils.isEmpty(baseInfo.resetAcc) && !TextUtils.isEmpty(baseInfo.resetPass)){
                    ControlUI.getInstance().doLoadingLogin(baseInfo.resetAcc,baseInfo.resetPass);
                }else {
                    ControlUI.getInstance().startUI(NewForgetDialog.this.mContext, ControlUI.LOGIN_TYPE.LOGIN);
                }
                return;
            }
            // This branch has no return, but none of the later checks match its code, so only this
            // toast is shown.
            if(msg.what==MSG_AUTH_FAIL){
                closeLoading();
                Toast.makeText(mContext,errorMsg,Toast.LENGTH_SHORT).show();
            }
            if(msg.what==MSG_GET_SU){
                Toast.makeText(mContext,"请求成功正在发送",Toast.LENGTH_SHORT).show();
                return;
            }
            if(msg.what==MSG_GET_FA){
                String message= (String) msg.obj;
                Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
                return;
            }
        }
    };

}
