package com.elteza.sdk;

import com.elteza.sdk.inner.base.LoginResult;

/**
 * The game's receiver of SDK results, set with MYXChannelSDK.wdSetListener.
 */
public interface MYXChannelListener {
    void onInit();

    void onLoginResult(LoginResult result);

    void onLogout();

    void onEnterGameResult();

    void onPayResult(String message);

    /**
     * funcId -2 comes from wdShareImage when the target app is not installed; the message says
     * which one.
     */
    void onResult(int funcId, String message);

    void onIDVerification(int age, String birthDay);

    void onIDVerification();
}
