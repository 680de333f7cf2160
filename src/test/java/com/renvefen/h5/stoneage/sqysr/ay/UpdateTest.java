/*
 * Tests the SDK's update check at start-up, where the server's newest version, notice and key
 * decide whether an update dialog, an announcement or nothing follows. The SDK starts SuperService
 * to show the dialog, so runStartedService does the system's part. Results are read from started
 * intents, alert dialogs, ControlCenter.shoudUpdate and the myx_sp preferences that MyxSpStore
 * keeps.
 */
package com.renvefen.h5.stoneage.sqysr.ay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.TextView;

import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.service.SuperService;
import com.elteza.sdk.inner.ui.login.NewUpdateDialog;

import com.renvefen.h5.stoneage.sqysr.ay.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import stub.SdkServer;

public class UpdateTest extends AppTestBase {

    SharedPreferences sdkStore() {
        // myx_sp is the file MyxSpStore uses, so the tests can read and preset its flags directly.
        return RuntimeEnvironment.getApplication().getSharedPreferences("myx_sp", 0);
    }

    /** The host runs the service the SDK started, as Android would. */
    Dialog runStartedService() throws Exception {
        // The service is requested only after the server answers, so the test waits for the
        // request. Robolectric records it without running it, hence the build with that intent,
        // onCreate, and onStartCommand with flags 0 and start id 1.
        waitFor(() -> shadowOf(activity).peekNextStartedService() != null);
        Robolectric.buildService(SuperService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionOpensTheUpdateDialogThatDownloadsAndInstalls() throws Exception {
        // A newestVersion of 101 makes the server offer an update, and SuperService shows
        // NewUpdateDialog.
        server.newestVersion = 101;
        server.updateContent = "新版本内容";
        launch();
        Dialog dialog = runStartedService();
        assertTrue(dialog instanceof NewUpdateDialog);
        assertEquals("新版本内容", ((TextView) dialog.findViewById(MYXRes.id.update_content)).getText().toString());

        dialog.findViewById(MYXRes.id.btn_update).performClick();
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        // Feeding the settings result back, even with result code 0 and no data, goes on to the
        // install intent, whose file holds the server's APK bytes.
        activity.onActivityResult(settings.requestCode, 0, null);
        Intent install = shadow.getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(server.apk, Files.readAllBytes(Paths.get(install.getData().getPath())));
    }

    @Test
    public void permissionResultGoesOnWithTheDownload() throws Exception {
        server.newestVersion = 101;
        launch();
        runStartedService();
        // Request code 1001 with empty arrays also goes on to the unknown-sources settings
        // request.
        activity.onRequestPermissionsResult(1001, new String[0], new int[0]);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
    }

    @Test
    public void browserChoiceIsRememberedAndLeadsToTheTipNextTime() throws Exception {
        server.newestVersion = 101;
        launch();
        runStartedService().findViewById(MYXRes.id.btn_browser).performClick();
        assertEquals(SdkServer.APK_URL, shadowOf(activity).getNextStartedActivity().getDataString());
        // Choosing the browser opens APK_URL and stores the choice. The next launch then shows a
        // tip whose positive button opens a view intent and whose neutral button leads back to the
        // update dialog.
        assertTrue(sdkStore().getBoolean("hasClickBrdownload", false));

        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        tip.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(runStartedService() instanceof NewUpdateDialog);
    }

    @Test
    public void noUpdateShowsTheAnnouncementAndForgetsTheBrowserChoice() throws Exception {
        // commit() writes synchronously, so the flag is on disk before the activity starts and
        // reads it.
        sdkStore().edit().putBoolean("hasClickBrdownload", true).commit();
        server.noticeContent = "今晚维护";
        launch();
        // With no update offered, the SDK clears the browser flag, shows the notice text in an
        // alert and leaves shoudUpdate false.
        waitFor(() -> !sdkStore().getBoolean("hasClickBrdownload", true));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("今晚维护", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(ControlCenter.shoudUpdate);
    }

    @Test
    public void refusedOrUnreadableAnswerDropsThePendingUpdate() throws Exception {
        server.newestVersion = 101;
        server.appKey = "another key";
        // shoudUpdate is set true first, so waiting for false proves the SDK cleared it. When the
        // server uses another key, or sends logoHeight as auto, no service is started.
        ControlCenter.shoudUpdate = true;
        launch();
        waitFor(() -> !ControlCenter.shoudUpdate);
        assertNull(shadowOf(activity).getNextStartedService());

        server.appKey = Constants.SUPER_APP_KEY;
        server.logoHeight = "auto";
        ControlCenter.shoudUpdate = true;
        launch();
        waitFor(() -> !ControlCenter.shoudUpdate);
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void updateReportIsSentUntilOneIsDelivered() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Port 1 as the HTTP proxy makes the first launch's report fail. The old port is restored
        // before the second launch, which delivers the report and sets updateFailReport, so the
        // third launch sends none and the count stays 1.
        System.setProperty("http.proxyPort", "1");
        launch();
        Thread.sleep(500);
        System.setProperty("http.proxyPort", port);
        assertTrue(server.reports.isEmpty());
        launch();
        waitFor(() -> server.reports.size() == 1);
        waitFor(() -> sdkStore().getBoolean("updateFailReport", false));
        launch();
        Thread.sleep(300);
        assertEquals(1, server.reports.size());
    }
}
