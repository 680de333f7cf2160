/*
 * Holds at most one SDK dialog in current. show closes the previous dialog before opening the
 * next. The login flow runs from LoginDialog to doLoadingLogin, which swaps in a loading screen,
 * calls LoginService on a worker thread, and returns on the main thread either to onLogin or to a
 * new login screen. onLogin stores the LoginResult that later server calls use for their session.
 */
package com.elteza.sdk.inner.platform;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.elteza.sdk.inner.base.LoginResult;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.ui.loading.LoadingBase;
import com.elteza.sdk.inner.ui.login.LoginDialog;
import com.elteza.sdk.inner.ui.login.NewFloatPermissionDialog;
import com.elteza.sdk.inner.ui.login.NewForgetDialog;

/**
 * Shows the SDK's screens, one at a time: the open one is closed before the next is shown.
 */
public class ControlUI {
    private static final ControlUI instance = new ControlUI();
    /**
     * Holds the dialog last passed to show. close sets it back to null.
     */
    private Dialog current;

    public enum LOGIN_TYPE {
        LOGIN, FORGET
    }

    public static ControlUI getInstance() {
        return instance;
    }

    public void startUI(Context context, LOGIN_TYPE type) {
        // FORGET opens the reset dialog.
        show(type == LOGIN_TYPE.LOGIN ? new LoginDialog(context) : new NewForgetDialog(context));
    }

    public void show(Dialog dialog) {
        // Closing first keeps the one-dialog rule even when the same kind of screen is shown
        // again.
        close();
        current = dialog;
        dialog.show();
    }

    public void close() {
        if (current != null) {
            current.dismiss();
            current = null;
        }
    }

    /**
     * Logs in on a background thread behind the loading screen. Success reports the account to
     * the game; a refusal shows the server's msg and the login screen again.
     */
    public void doLoadingLogin(final String account, final String password) {
        final ControlCenter center = ControlCenter.getInstance();
        // Going through show replaces the login dialog with the loading screen.
        show(new LoadingBase(center.mContext, account, "正在登录..."));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpResultData result = center.getmLoginService().login(account, password);
                center.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a code of exactly 1 counts as success.
                        if (result != null && result.state.getInteger("code") == 1) {
                            // current is the loading screen shown above, unless another show call
                            // ran in between.
                            current.dismiss();
                            onLogin(result.data);
                        } else {
                            // A null result shows a fixed network error text. Otherwise the toast
                            // shows the server's msg.
                            Toast.makeText(center.mContext, result == null ? "网络错误" : result.state.getString("msg"), Toast.LENGTH_SHORT).show();
                            // startUI goes through show, so the new login screen replaces the
                            // loading screen.
                            startUI(center.mContext, LOGIN_TYPE.LOGIN);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Keeps the session, hands the account to the game with its real-name state, then asks for
     * the float permission where it is missing.
     */
    private void onLogin(JSONObject data) {
        ControlCenter center = ControlCenter.getInstance();
        center.loginResult = new LoginResult(data.getString("uid"), data.getString("username"),
                data.getString("session"), data.getString("age"));
        center.mListener.onLoginResult(center.loginResult);
        String birthDay = data.getString("birthday");
        // An empty or missing birthday calls the no-argument onIDVerification.
        if (TextUtils.isEmpty(birthDay)) {
            center.mListener.onIDVerification();
        } else {
            // getIntValue gives 0 when the age is missing.
            center.mListener.onIDVerification(data.getIntValue("age"), birthDay);
        }
        // The overlay permission is checked only from API 23 on. Below that, no dialog appears.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(center.mContext)) {
            // This dialog is shown directly, not through show, so current doesn't track it and
            // close won't dismiss it.
            NewFloatPermissionDialog dialog = new NewFloatPermissionDialog(center.mContext, MYXRes.style.myx_dialog);
            dialog.setMessage("为了正常显示悬浮窗，请在设置中允许本应用显示在其他应用上层");
            dialog.setYesOnclickListener(null, new NewFloatPermissionDialog.onYesOnclickListener() {
                @Override
                public void onYesOnclick() {
                }
            });
            dialog.setNoOnclickListener(null, new NewFloatPermissionDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                }
            });
            dialog.show();
        }
    }
}
