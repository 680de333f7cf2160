package com.elteza.sdk.inner.service;

import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.net.HttpUtility;
import com.elteza.sdk.inner.platform.ControlCenter;

/**
 * The account calls. Each blocks, so it runs off the main thread, and gives null when the server
 * can't be reached.
 */
public class LoginService extends HttpUtility {

    public HttpResultData login(String account, String password) {
        return post("sdk.user.login", "account", account, "password", password);
    }

    public HttpResultData sendAuthMsg(String phone) {
        // smsType is read from BaseInfo when this is called, so set it beforehand.
        return post("sdk.user.sendCode", "phone", phone, "smsType", ControlCenter.getInstance().getBaseInfo().smsType);
    }

    public HttpResultData resetPasswordNoAcc(String password, String phone, String code) {
        // Resets by phone and code alone, with no account name.
        return post("sdk.user.resetPassword", "password", password, "phone", phone, "code", code);
    }

    public HttpResultData bindPhone(String phone, String code) {
        return post("sdk.user.bindPhone", "phone", phone, "code", code);
    }
}
