/*
 * Builds, without showing it, a dialog that cannot be cancelled and that shows a privacy text with
 * clickable links above the two text buttons of sq_privacy_layout. The constructor fixes the text,
 * turning it into styled spans when isHtml is set. The two setters store the button labels and
 * listeners, and doCreate reads them, so both setters must run before doCreate. A tap on either
 * button only calls its listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, and
 * closing the dialog is left to that listener.
 */
package com.renvefen.h5.stoneage.sqysr.ay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvefen.h5.stoneage.sqysr.ay.utils.SQRes;

/**
 * 隐私协议弹窗: the text, as HTML when isHtml is set, with working links, and the two buttons of
 * sq_privacy_layout. Only a button closes it.
 */
public class PrivacyDialog {
    private final Activity activity;
    private final CharSequence content;
    private String positiveText;
    private String negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public PrivacyDialog(Activity activity, String content, boolean isHtml) {
        this.activity = activity;
        this.content = isHtml ? Html.fromHtml(content) : content;
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    public AlertDialog doCreate() {
        View view = LayoutInflater.from(activity).inflate(SQRes.layout.sq_privacy_layout, null);
        // setCancelable(false) stops the back key and outside taps from closing the dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity, SQRes.style.Privacy_Dialog)
                .setView(view).setCancelable(false).create();
        TextView contentView = view.findViewById(SQRes.id.privacy_content_tv);
        contentView.setText(content);
        // Without LinkMovementMethod the links in the HTML text would show but would not react to
        // taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        bindButton(view, SQRes.id.privacy_yes_tv, positiveText, positiveListener, dialog, DialogInterface.BUTTON_POSITIVE);
        bindButton(view, SQRes.id.privacy_no_tv, negativeText, negativeListener, dialog, DialogInterface.BUTTON_NEGATIVE);
        return dialog;
    }

    private void bindButton(View view, int id, String text, final DialogInterface.OnClickListener listener,
                            final AlertDialog dialog, final int which) {
        TextView button = view.findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, which);
            }
        });
    }
}
