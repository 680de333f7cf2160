/*
 * A modal dialog that tells the user a floating-window permission is needed and offers a button
 * that opens this app's page in the system settings. Callers set the optional title, message,
 * button labels and listeners before the dialog first shows. onCreate then inflates the layout and
 * copies any non-null strings onto the views once, so text set after the first show is not
 * displayed. The confirm button opens the application details screen and dismisses the dialog, the
 * exit button only dismisses it, and each button does nothing unless its listener has been
 * registered.
 */
package com.elteza.sdk.inner.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;

/**
 * 悬浮窗权限提示框
 */

public class NewFloatPermissionDialog extends Dialog {
   //提示语
    private String messageStr;
    /**
     * Confirm and exit buttons, looked up in initView and wired in initEvent.
     */
    private Button btn_position,btn_exit;
    private TextView titleTV;
    private TextView message;
    /**
     * These listeners act as on/off switches: a button click does anything only when its listener
     * is non-null, and neither listener's method is called from this class.
     */
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;
    /**
     * Custom labels and title text. Null means the text defined in the layout is kept.
     */
    private String yesStr;
    private String noStr;
    private String titleStr;

    public NewFloatPermissionDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

    }
    /**
     * A null str keeps any earlier label, but the listener is always replaced, so passing a null
     * listener makes the exit button do nothing.
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if(str!=null)
        {
            noStr=str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }
    /**
     * Same rule as the exit setter: a null str keeps the label, and a null listener leaves the
     * confirm button inert.
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if(str!=null)
        {
            yesStr=str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate123123","显示去设置权限框");
        // The layout must be set before initView looks up views, and initEvent needs the buttons
        // found there, so the order layout, views, data, events matters.
        setContentView(MYXRes.layout.myx_floatpermissiondialog);
        //按空白处不能取消
        setCanceledOnTouchOutside(false);
        //初始化界面控件
        initView();
        //初始化界面数据
        initData();
        //初始化界面控件的事件
        initEvent();
    }
    private void initView() {
        btn_position = findViewById(MYXRes.id.btn_fp_position);
        btn_exit = findViewById(MYXRes.id.btn_fp_exit);
        message = findViewById(MYXRes.id.fp_message);

    }
    /**
     * 初始化界面控件的显示数据
     */
    private void initData() {

        //如果用户自定了title和message
        if(null!=titleStr)
        {
            titleTV.setText(titleStr);
        }
        if(null!=messageStr)
        {
            message.setText(messageStr);
        }
        //如果自定义的确认和取消
        if(null!=yesStr)
        {
            btn_position.setText(yesStr);
        }
        if(null!=noStr)
        {
            btn_exit.setText(noStr);
        }
    }
    /**
     * 初始化界面的确定和取消监听器
     */
    private void initEvent() {
        btn_position.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View v) {
               if (yesOnclickListener !=null) {
                   // Targets the system application-details screen. The package: URI built from
                   // the ControlCenter context's package name selects this app's page.
                   // FLAG_ACTIVITY_NEW_TASK is added because the activity is started from that
                   // stored context rather than from an Activity.
                   Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   intent.setData(Uri.fromParts("package", ControlCenter.getInstance().mContext.getPackageName(), null));
                   ControlCenter.getInstance().mContext.startActivity(intent);
                   NewFloatPermissionDialog.this.dismiss();
                }
            }
        });
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View v) {
                if (noOnclickListener!=null) {
                    NewFloatPermissionDialog.this.dismiss();
                }
            }
        });
    }
    /**
     * Only stores the text. It reaches the view in initData during onCreate, so it must be set
     * before the dialog first shows.
     */
    public void setTitle(String title) {
        this.titleStr=title;
    }
    public void setMessage(String message) {
        this.messageStr=message;
    }

    /**
     * 取消按钮的点击回调
     *
     */
    public interface onNoOnclickListener {
      public void onNoClick();
    }
    /**
     * 确定按钮的点击回调
     *
     */
    public interface onYesOnclickListener {
       public void onYesOnclick();
    }
}
