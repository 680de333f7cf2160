package com.renvefen.h5.stoneage.sqysr.ay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.ui.loading.LoadingBase;

import com.renvefen.h5.stoneage.sqysr.ay.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stub.SdkServer;

/**
 * Starts the stand-in server and MainActivity as the host does; the page's side is the bridge
 * the activity registered and the URLs loaded into its WebView.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    SdkServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // Id and key come from Constants, so signatures the app computes match what the server
        // checks.
        server = new SdkServer(Constants.SUPER_APP_ID, Constants.SUPER_APP_KEY);
    }

    @After
    public void stop() {
        if (activity != null && !activity.isDestroyed()) {
            // Only a live activity is torn down, since some tests finish or destroy it themselves.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    void launch() {
        // setup drives create, start, resume and visible, as the system would on launch.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    MainActivity.MJavascriptInterface page() {
        // The bridge is the object the activity registered as "android" on the WebView inside the
        // X5 view.
        return (MainActivity.MJavascriptInterface) shadowOf((WebView) activity.mWebView.getView()).getJavascriptInterface("android");
    }

    String lastLoaded() {
        return shadowOf((WebView) activity.mWebView.getView()).getLastLoadedUrl();
    }

    /** The page calls login(); the player fills the SDK's login screen in and taps login. */
    void login(String account, String password) throws Exception {
        page().login();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(MYXRes.id.edt_account)).setText(account);
        ((EditText) dialog.findViewById(MYXRes.id.edt_psw)).setText(password);
        dialog.findViewById(MYXRes.id.btn_login).performClick();
        // Login shows a loading dialog while its request runs. The login is done once that dialog
        // is no longer the latest.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof LoadingBase));
    }

    /** Taps an alert dialog's button; the dialog hands the tap on through the main looper. */
    static void tap(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 5 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            // Fails the test after 5 s instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Server answers arrive on other threads. The short sleep lets them post to the main
            // looper before it is idled again.
            Thread.sleep(10);
        }
    }
}
