/*
 * Covers MainActivity as the shell around the game page: what launch shows and loads, the
 * regsuccess handshake, privacy consent, the back key and the full lifecycle. Tests read views by
 * SQRes ids, the last URL loaded into the WebView, alert dialogs and the activity's finishing
 * state. Where the activity acts after a delay, they advance the main looper's clock.
 */
package com.renvefen.h5.stoneage.sqysr.ay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.elteza.sdk.inner.platform.ControlCenter;
import com.renvefen.h5.stoneage.sqysr.ay.utils.Constants;
import com.renvefen.h5.stoneage.sqysr.ay.utils.SQRes;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

public class ShellTest extends AppTestBase {
    static final String INIT_SUCCESS = "javascript:javaCallBack({\"func\":\"initSuccess\"})";

    @Test
    public void launchShowsTheLoadingOverlayInitialisesTheSdkAndLoadsTheGamePage() throws Exception {
        launch();
        assertEquals(Color.BLACK, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        assertTrue(activity.findViewById(SQRes.id.loadText2).isShown());
        // Launch alone sets the SDK up with the shell's app key and loads the game page with its
        // channel parameters.
        assertEquals(Constants.SUPER_APP_KEY, ControlCenter.getInstance().getBaseInfo().gAppKey);
        assertEquals("https://cdn.game.example/stoneage_feeling_release/index_android_official_https.html"
                + "?os=x5_android&pf=androidofficial&td_channelid=androidofficial", lastLoaded());
        // Exactly one report arrives, and it carries the app id as gameId.
        waitFor(() -> server.reports.size() == 1);
        assertTrue(server.reports.get(0).contains("gameId=" + Constants.SUPER_APP_ID));
    }

    @Test
    public void regsuccessHidesTheOverlayAndAnswersInitSuccessEachTime() {
        launch();
        // The overlay is the parent of the loading text, and regsuccess hides that whole view.
        View overlay = (View) activity.findViewById(SQRes.id.loadText2).getParent();
        page().regsuccess();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(INIT_SUCCESS, lastLoaded());
        // Loading another URL first proves that the second regsuccess sends initSuccess again,
        // rather than the earlier URL simply remaining.
        activity.mWebView.loadUrl("about:blank");
        page().regsuccess();
        assertEquals(INIT_SUCCESS, lastLoaded());
    }

    @Test
    public void privacyConsentIsStoredOrRefusalLeadsToExit() {
        launch();
        page().loginout();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(SQRes.id.privacy_yes_tv).performClick();
        assertFalse(privacy.isShowing());
        // Agreeing writes the flag that SQSpStore keeps in sq_sp.
        assertTrue(activity.getSharedPreferences("sq_sp", 0).getBoolean("hasAgreementPrivacy", false));

        activity.privacyLoginDialog();
        ShadowDialog.getLatestDialog().findViewById(SQRes.id.privacy_no_tv).performClick();
        // A first refusal opens an alert whose positive button returns to the privacy dialog. A
        // second refusal opens an alert whose neutral button finishes the activity and kills the
        // process.
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowDialog.getLatestDialog().findViewById(SQRes.id.privacy_no_tv).performClick();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        tap(exit, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backFinishesBeforeTheGameIsReadyAndAsksAfter() {
        launch();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        // Before regsuccess, the back key asks nothing; the activity finishes once the looper
        // clock moves 300 ms, not at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());

        launch();
        page().regsuccess();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // After regsuccess, back asks first. The negative button keeps the game running even past
        // the delay, and the positive one finishes it without moving the clock.
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesDestroyAndTearsTheWebViewDown() {
        launch();
        // Runs every lifecycle step, including a restart and a new intent; after destroy, the
        // activity has dropped its WebView.
        controller.pause().resume().pause().stop().restart().start().resume().newIntent(activity.getIntent())
                .pause().stop().destroy();
        assertNull(activity.mWebView);
    }
}
