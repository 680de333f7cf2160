/*
 * A process-wide singleton whose public fields other classes read and write directly. mContext and
 * mListener stay null until the game calls wdInital and wdSetListener. runOnMainThread and every
 * MYXRes lookup depend on mContext.
 */
package com.elteza.sdk.inner.platform;

import android.app.Activity;

import com.elteza.sdk.MYXChannelListener;
import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.LoginResult;
import com.elteza.sdk.inner.service.GGService;
import com.elteza.sdk.inner.service.LoginService;
import com.elteza.sdk.inner.service.UpdateService;
import com.elteza.sdk.inner.utils.MyxSpStore;

/**
 * The SDK's shared state: the game's activity and listener, its settings, the services and the
 * logged-in account.
 */
public class ControlCenter {
    private static final ControlCenter instance = new ControlCenter();
    public static int gameversion;
    public static float logoHeight;
    /**
     * NewUpdateDialog uses this URL for both the in-app download and the browser button.
     */
    public static String updataurl;
    public static boolean shoudUpdate;

    public Activity mContext;
    public MYXChannelListener mListener;
    public MyxSpStore myxSpStore;
    /**
     * Non-null means logged in. HttpUtility.post adds its session while it is set, ControlUI sets
     * it on login, and wdLogout clears it.
     */
    public LoginResult loginResult;
    /**
     * The services are created together with the singleton, before any activity exists.
     */
    public final GGService mGGService = new GGService();
    public final UpdateService mUpdateService = new UpdateService();
    private final LoginService mLoginService = new LoginService();
    private final BaseInfo baseInfo = new BaseInfo();

    public static ControlCenter getInstance() {
        return instance;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public Activity getmContext() {
        return mContext;
    }

    public LoginService getmLoginService() {
        return mLoginService;
    }

    /**
     * mContext must be set, since the runnable is posted to that activity's UI thread.
     */
    public void runOnMainThread(Runnable runnable) {
        mContext.runOnUiThread(runnable);
    }
}
