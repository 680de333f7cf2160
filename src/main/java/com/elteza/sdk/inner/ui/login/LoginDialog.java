/*
 * The login screen. The login button passes both trimmed fields to ControlUI.doLoadingLogin when
 * neither is empty. The forget link opens the reset screen and hands it the account when that
 * account looks like a phone number.
 */
package com.elteza.sdk.inner.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.ui.uiState;

/**
 * 登录界面
 */
public class LoginDialog extends LoginBase implements View.OnClickListener {
    private EditText edt_account;
    private EditText edt_psw;
    private View tv_forget;

    public LoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        edt_account = findViewById(MYXRes.id.edt_account);
        edt_psw = findViewById(MYXRes.id.edt_psw);
        tv_forget = findViewById(MYXRes.id.tv_forget);
        tv_forget.setOnClickListener(this);
        findViewById(MYXRes.id.btn_login).setOnClickListener(this);
        // Back and outside taps can't dismiss the screen, so login is the only way forward.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Read before the branch, because both the forget path and the login path use it.
        String account = edt_account.getText().toString().trim();
        if (v == tv_forget) {
            // A phone number typed as the account is where the reset screen starts.
            uiState.resetPhone = account.matches("\\d{11}") ? account : "";
            // For example, "13812345678" is carried over to the reset screen, while "user01" or a
            // 10-digit number leaves resetPhone empty. startUI then replaces this dialog.
            ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.FORGET);
            return;
        }
        String password = edt_psw.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, "输入不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            // doLoadingLogin replaces this dialog with the loading screen.
            ControlUI.getInstance().doLoadingLogin(account, password);
        }
    }

    @Override
    protected View createContent(Context context) {
        return LayoutInflater.from(context).inflate(MYXRes.layout.myx_login, null);
    }
}
