/*
 * The get-code view and the bind button share one onClick. The get-code view requests an SMS code,
 * and the bind button submits the phone and code. Both calls run on a worker thread and finish on
 * the main thread. A code request only shows a toast. A successful bind dismisses the dialog
 * before onBindSuccess, while a failed bind leaves it open for another try.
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
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.MyxBindingListener;
import com.elteza.sdk.inner.service.LoginService;

/**
 * 绑定手机界面: binds a phone to the logged-in account with an SMS code. The listener hears the
 * result on the main thread.
 */
public class BindPhoneDialog extends LoginBase implements View.OnClickListener {
    private final MyxBindingListener listener;
    private EditText edt_phone;
    private EditText edt_code;
    /**
     * Kept so onClick can tell, by identity, which view was clicked.
     */
    private View tv_get_code;

    public BindPhoneDialog(Context context, MyxBindingListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass inflates the layout here, so the findViewById calls below work only after
        // it.
        super.onCreate(savedInstanceState);
        edt_phone = findViewById(MYXRes.id.edt_phone);
        edt_code = findViewById(MYXRes.id.edt_code);
        tv_get_code = findViewById(MYXRes.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        findViewById(MYXRes.id.btn_bind).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        final String phone = edt_phone.getText().toString().trim();
        final String code = edt_code.getText().toString().trim();
        // The code is required only for binding. Requesting a code needs just the phone.
        if (TextUtils.isEmpty(phone) || (v != tv_get_code && TextUtils.isEmpty(code))) {
            Toast.makeText(mContext, "输入不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginService loginService = ControlCenter.getInstance().getmLoginService();
                // Set before either call, because sendAuthMsg reads smsType from the shared
                // BaseInfo.
                ControlCenter.getInstance().getBaseInfo().smsType = 1;
                final HttpResultData result = v == tv_get_code ? loginService.sendAuthMsg(phone) : loginService.bindPhone(phone, code);
                ControlCenter.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result from an unreachable server counts as failure.
                        boolean success = result != null && result.state.getInteger("code") == 1;
                        if (v == tv_get_code) {
                            Toast.makeText(mContext, success ? "请求成功正在发送" : "请求失败", Toast.LENGTH_SHORT).show();
                        } else if (success) {
                            dismiss();
                            listener.onBindSuccess();
                        } else {
                            listener.onBindFail();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected View createContent(Context context) {
        // Inflated without a parent. LoginBase then sets it as the dialog's content.
        return LayoutInflater.from(context).inflate(MYXRes.layout.myx_bind, null);
    }
}
