/*
 * The base for SDK dialogs. Each one uses the myx_dialog style and keeps its constructor Context.
 * Subclasses supply their view through createContent, which onCreate calls when the dialog is
 * first shown.
 */
package com.elteza.sdk.inner.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.elteza.sdk.inner.base.MYXRes;

/**
 * An SDK screen: a dialog whose content createContent builds.
 */
public abstract class LoginBase extends Dialog {
    /**
     * Subclasses use this context for toasts and for inflating their content.
     */
    protected Context mContext;

    public LoginBase(Context context) {
        super(context, MYXRes.style.myx_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before they look up views.
        setContentView(createContent(mContext));
    }

    protected abstract View createContent(Context context);
}
