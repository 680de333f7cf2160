/*
 * The update screen. The browser button opens ControlCenter.updataurl outside the app and records
 * the click in MyxSpStore. The update button downloads the same URL to update.apk, after asking
 * for storage permission on API 23 to 28. On the main thread, a download then ends in one of three
 * ways: an error toast, the install-from-this-app settings screen on API 26 and later, or the
 * system installer. The host calls the public onRequestPermissionsResult and onActivityResult to
 * continue the flow after those system screens.
 */
package com.elteza.sdk.inner.ui.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elteza.sdk.inner.base.InitInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 更新界面: the update's content, a download of the apk with its progress that ends in the system
 * installer, or the download in the browser.
 */
public class NewUpdateDialog extends Dialog implements View.OnClickListener {
    /**
     * The two request codes tell the permission answer apart from the return from install
     * settings.
     */
    private static final int REQUEST_STORAGE = 1001;
    private static final int REQUEST_INSTALL = 1002;
    private final Activity activity;
    private View btn_update;
    private View btn_browser;
    private ProgressBar update_progress;
    /**
     * Set only after a download completes, and onActivityResult checks it before installing.
     */
    private File apk;

    public NewUpdateDialog(Context context) {
        super(context, MYXRes.style.myx_dialog);
        // The cast requires that the dialog is built with an Activity context.
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MYXRes.layout.myx_update);
        setCancelable(false);
        ((TextView) findViewById(MYXRes.id.update_content)).setText(InitInfo.getInstance().getUpdate_content());
        update_progress = findViewById(MYXRes.id.update_progress);
        btn_update = findViewById(MYXRes.id.btn_update);
        btn_browser = findViewById(MYXRes.id.btn_browser);
        btn_update.setOnClickListener(this);
        btn_browser.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_browser) {
            ControlCenter.getInstance().myxSpStore.setHasClickBrdownload(true);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ControlCenter.updataurl)));
        } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        } else {
            download();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE) {
            // The download starts once the permission answer arrives, without checking
            // grantResults.
            download();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This resumes after the unknown-sources settings screen returns.
        if (requestCode == REQUEST_INSTALL && apk != null) {
            installApk();
        }
    }

    private void download() {
        // Disabled so a second tap can't start a parallel download. It is enabled again only if
        // the download fails.
        btn_update.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name is fixed, so a new download overwrites the previous apk.
                File file = new File(activity.getExternalFilesDir(null), "update.apk");
                Request request = new Request.Builder().url(ControlCenter.updataurl).build();
                try (Response response = new OkHttpClient().newCall(request).execute();
                     InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(file)) {
                    long total = response.body().contentLength();
                    long done = 0;
                    byte[] buf = new byte[8192];
                    for (int len; (len = in.read(buf)) != -1; ) {
                        out.write(buf, 0, len);
                        done += len;
                        // The percentage comes from the bytes copied so far. For example,
                        // 4,000,000 bytes done of 8,000,000 gives 50.
                        update_progress.setProgress((int) (done * 100 / total));
                    }
                    // Reached only when the copy loop finishes without an IOException.
                    apk = file;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ControlCenter.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (apk == null) {
                            Toast.makeText(activity, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                            btn_update.setEnabled(true);
                        } else if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
                            // From API 26 on, installing needs this app's own unknown-sources
                            // permission. The result comes back through onActivityResult with
                            // REQUEST_INSTALL.
                            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    Uri.parse("package:" + activity.getPackageName())), REQUEST_INSTALL);
                        } else {
                            installApk();
                        }
                    }
                });
            }
        }).start();
    }

    private void installApk() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
