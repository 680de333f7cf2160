package com.elteza.sdk.inner.service;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.net.HttpUtility;
import com.elteza.sdk.inner.platform.ControlCenter;

/**
 * 公告
 */
public class GGService extends HttpUtility {

    /**
     * Fetches the announcement and shows it in a dialog when there is one. Blocks, so it runs off
     * the main thread.
     */
    public void notifyGGSDK() {
        // Takes no pairs, but once a player is logged in the session is still added.
        final HttpResultData result = post("sdk.info.notice");
        // No dialog appears for a failed call, missing data or empty content.
        if (result == null || result.data == null || TextUtils.isEmpty(result.data.getString("content"))) {
            return;
        }
        // Dialogs must be built on the main thread.
        ControlCenter.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(ControlCenter.getInstance().mContext)
                        .setTitle(result.data.getString("title"))
                        .setMessage(result.data.getString("content"))
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }
}
