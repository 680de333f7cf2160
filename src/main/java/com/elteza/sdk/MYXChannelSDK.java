/*
 * A single instance takes the game's calls and works through the shared ControlCenter. wdInital
 * fills that state with the activity, the preference store, the app id, the key, the channel and
 * the device id, and starts the update check. Login and phone binding open dialogs through
 * ControlUI, which closes any SDK dialog already open. Pay and enter-game post to the server on
 * new threads. The listener must be set before wdInital, because wdInital calls onInit on it, and
 * wdInital must come before the other calls, because ControlCenter's activity backs every resource
 * lookup and every switch to the main thread.
 */
package com.elteza.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Base64;

import com.elteza.sdk.inner.base.BaseInfo;
import com.elteza.sdk.inner.base.InitInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.net.HttpUtility;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.platform.MyxBindingListener;
import com.elteza.sdk.inner.platform.MyxExitListener;
import com.elteza.sdk.inner.ui.login.BindPhoneDialog;
import com.elteza.sdk.inner.utils.MyxSpStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The channel SDK's entry: the game sets its listener, initialises it with its app id and key,
 * and calls the wd* methods and the activity hooks. Results reach the listener.
 */
public class MYXChannelSDK {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final MYXChannelSDK instance = new MYXChannelSDK();
    private final ControlCenter center = ControlCenter.getInstance();

    public static MYXChannelSDK getInstance() {
        return instance;
    }

    public void wdSetListener(MYXChannelListener listener) {
        center.mListener = listener;
    }

    public void wdInital(Activity activity, String appId, String appKey) {
        // This must come before the MYXRes lookups below, because MYXRes resolves resource ids
        // through this activity.
        center.mContext = activity;
        center.myxSpStore = new MyxSpStore(activity);
        String channel = activity.getString(MYXRes.string.channel_name);
        BaseInfo baseInfo = center.getBaseInfo();
        baseInfo.gAppId = appId;
        baseInfo.gAppKey = appKey;
        baseInfo.gChannnel = channel;
        // The Android ID is a device id, so the same device sends the same value on every launch.
        baseInfo.UUID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        InitInfo.getInstance().setLogicChannel(channel);
        // parseInt throws NumberFormatException unless the game_version string is a plain integer.
        ControlCenter.gameversion = Integer.parseInt(activity.getString(MYXRes.string.game_version));
        // The installer and the share targets are handed file:// uris.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // The update check starts only after the game has heard onInit.
        center.mListener.onInit();
        center.mUpdateService.notifyUpdateSDK();
    }

    /**
     * ControlUI.show closes whatever SDK dialog is open before the login dialog appears.
     */
    public void wdLogin() {
        ControlUI.getInstance().startUI(center.mContext, ControlUI.LOGIN_TYPE.LOGIN);
    }

    public void wdLogout(boolean showLogin) {
        // With loginResult null, HttpUtility.post stops adding a session to later calls.
        center.loginResult = null;
        center.mListener.onLogout();
    }

    public void wdShowBindingPhone(MyxBindingListener listener) {
        ControlUI.getInstance().show(new BindPhoneDialog(center.mContext, listener));
    }

    public void wdPay(final String price, final String serverName, final String serverId, final String roleName,
                      final String roleId, final String roleLevel, final String goodsName, final int goodsId,
                      final String cpOrder, final String notifyUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call blocks, so it runs on its own thread.
                HttpResultData result = new HttpUtility().post("sdk.pay.order", "price", price,
                        "serverName", serverName, "serverId", serverId, "roleName", roleName, "roleId", roleId,
                        "roleLevel", roleLevel, "goodsName", goodsName, "goodsId", goodsId, "cpOrder", cpOrder,
                        "notifyUrl", notifyUrl);
                // A null result means the server couldn't be reached or sent no JSON. In that case
                // the game gets a fixed failure text instead of the server's msg.
                final String message = result == null ? "支付请求失败" : result.state.getString("msg");
                // The game always hears onPayResult on the main thread, on success and on failure,
                // but it gets only the message and no code.
                center.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        center.mListener.onPayResult(message);
                    }
                });
            }
        }).start();
    }

    public void wdEnterGame(final String serverId, final String serverName, final String roleId, final String roleName,
                            final String roleLevel, final String vip, final String extra) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new HttpUtility().post("sdk.role.enter", "serverId", serverId, "serverName", serverName,
                        "roleId", roleId, "roleName", roleName, "roleLevel", roleLevel, "vip", vip, "extra", extra);
                // This runs on the worker thread, not the main thread, and it runs whatever the
                // post returned.
                center.mListener.onEnterGameResult();
            }
        }).start();
    }

    /**
     * Shares to QQ (55) or WeChat (56): a link as text, base64 image data as an image file.
     */
    public void wdShareImage(int type, String url) {
        Activity activity = center.mContext;
        // Any type other than 55 goes to the second package.
        String packageName = type == 55 ? "com.tencent.mobileqq" : "com.tencent.mm";
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            center.mListener.onResult(-2, type == 55 ? "请先安装QQ" : "请先安装微信");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(packageName);
        // The "http" prefix matches https links too.
        if (url.startsWith("http")) {
            intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
        } else {
            // The file name is fixed, so each share overwrites the previous image.
            File file = new File(activity.getExternalCacheDir(), "share.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The header up to the first comma is stripped. For "data:image/png;base64,AAAA"
                // only "AAAA" is decoded. With no comma, indexOf gives -1, so the whole string is
                // decoded.
                out.write(Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT));
            } catch (IOException e) {
                e.printStackTrace();
                // If the write fails, the share stops and the listener hears nothing.
                return;
            }
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        activity.startActivity(intent);
    }

    public void wdExitSDK(final MyxExitListener listener) {
        // The dialog can't be cancelled, so it closes only through its two buttons, and each
        // button reports to the listener.
        new AlertDialog.Builder(center.mContext)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExitFinish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExitCancel();
                    }
                })
                .show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The update service needs this to resume after the install-permission screen returns.
        center.mUpdateService.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The update service needs this to learn the answer to its storage permission request.
        center.mUpdateService.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityCreate(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityRestart(Activity activity) {
    }

    public void onActivityNewIntent(Intent intent) {
    }

    public void onActivityDestroy() {
        // Closes the open SDK dialog, so it doesn't outlive the destroyed activity.
        ControlUI.getInstance().close();
    }
}
