package com.elteza.sdk.inner.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.elteza.sdk.inner.base.MYXRes;

/**
 * The loading screen of a request for an account: its name and what is being done.
 */
public class LoadingBase extends Dialog {

    public LoadingBase(Context context, String account, String message) {
        // Uses the SDK dialog style. Not cancelable, so the player can't leave while the request
        // runs.
        super(context, MYXRes.style.myx_dialog);
        TextView textView = new TextView(context);
        // The padding is in pixels, not dp.
        textView.setPadding(48, 48, 48, 48);
        textView.setText(account + "\n" + message);
        setContentView(textView);
        setCancelable(false);
    }
}
