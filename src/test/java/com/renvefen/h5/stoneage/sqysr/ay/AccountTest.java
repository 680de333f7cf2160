/*
 * Drives the SDK's account screens inside MainActivity: login, wrong input, the float-permission
 * prompt, password reset, logout and phone binding. Each test fills EditTexts by id and clicks
 * views, then checks the latest toast or dialog, the javaCallBack URL last loaded into the
 * WebView, and the accounts and SMS codes that SdkServer recorded. Steps that reach the server are
 * followed by waitFor, which idles the main looper until their result appears. Local input checks
 * are asserted right after the click.
 */
package com.renvefen.h5.stoneage.sqysr.ay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.ui.login.BindPhoneDialog;
import com.elteza.sdk.inner.ui.login.LoginDialog;
import com.elteza.sdk.inner.ui.login.NewFloatPermissionDialog;
import com.elteza.sdk.inner.ui.login.NewForgetDialog;
import com.elteza.sdk.inner.ui.uiState;
import com.renvefen.h5.stoneage.sqysr.ay.utils.SQRes;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    @Before
    public void addAccounts() {
        // player1 has a phone and no fourth value, and player2 the reverse; the login test shows
        // that player2's login, not player1's, is answered with IDVerifySuccess.
        server.addAccount("player1", "secret1", "13800000000", null);
        server.addAccount("player2", "secret2", null, "20000101");
        launch();
        // timeAuth is static and shared by the SDK screens. Zeroing it keeps a code asked for in
        // an earlier test from triggering the one-minute wait in the reset test.
        uiState.timeAuth = 0;
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void loginAnswersThePageAndReportsTheRealNameState() throws Exception {
        login("player1", "secret1");
        // player1 is added first and gets uid 10000; only the part up to the session is compared.
        assertTrue(lastLoaded().startsWith("javascript:javaCallBack({\"func\":\"loginSuccess\",\"uid\":\"10000\",\"username\":\"player1\",\"session\":"));

        login("player2", "secret2");
        assertTrue(lastLoaded().startsWith("javascript:javaCallBack({\"func\":\"IDVerifySuccess\",\"age\":"));
    }

    @Test
    public void wrongPasswordOrEmptyFieldKeepsTheLoginScreen() throws Exception {
        login("player1", "wrong");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        Dialog loginScreen = ShadowDialog.getLatestDialog();
        type(loginScreen, MYXRes.id.edt_psw, "");
        loginScreen.findViewById(MYXRes.id.btn_login).performClick();
        // This toast ends with a full-width exclamation mark, while the reset screen's empty-input
        // toast ends with an ASCII one, so each string must be matched exactly.
        assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(loginScreen.isShowing());
    }

    @Test
    public void floatPermissionPromptOpensTheAppSettingsOrCloses() throws Exception {
        login("player1", "secret1");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof NewFloatPermissionDialog);
        assertFalse(((TextView) prompt.findViewById(MYXRes.id.fp_message)).getText().toString().isEmpty());
        prompt.findViewById(MYXRes.id.btn_fp_position).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertFalse(prompt.isShowing());

        login("player1", "secret1");
        prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(MYXRes.id.btn_fp_exit).performClick();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void resetPasswordChecksItsInputAndLogsInWithTheNewPassword() throws Exception {
        page().login();
        Dialog loginScreen = ShadowDialog.getLatestDialog();
        type(loginScreen, MYXRes.id.edt_account, "123");
        // The account 123 is not carried into the reset phone field, so the first code request
        // below hits the empty-input check; the 11-digit number in the next test is carried over.
        loginScreen.findViewById(MYXRes.id.tv_forget).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        assertTrue(reset instanceof NewForgetDialog);
        reset.findViewById(MYXRes.id.tv_get_code).performClick();
        assertEquals("输入不能为空!", ShadowToast.getTextOfLatestToast());
        // 10800000000 has 11 digits and is still rejected, so the format check looks at more than
        // the length.
        type(reset, MYXRes.id.edt_phone, "10800000000");
        reset.findViewById(MYXRes.id.tv_get_code).performClick();
        assertEquals("error: 手机号码格式错误!", ShadowToast.getTextOfLatestToast());

        type(reset, MYXRes.id.edt_phone, "13800000000");
        reset.findViewById(MYXRes.id.tv_get_code).performClick();
        waitFor(() -> "请求成功正在发送".equals(ShadowToast.getTextOfLatestToast()));
        // A second request right after a successful one is refused with the one-minute wait.
        reset.findViewById(MYXRes.id.tv_get_code).performClick();
        assertEquals("请等待1分钟", ShadowToast.getTextOfLatestToast());

        // Picks whichever of 000000 and 111111 differs from the code the server sent, so this
        // attempt is always wrong.
        type(reset, MYXRes.id.edt_code, "000000".equals(server.codes.get("13800000000")) ? "111111" : "000000");
        type(reset, MYXRes.id.edt_psw, "newpass");
        reset.findViewById(MYXRes.id.iv_reset).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, MYXRes.id.edt_code, server.codes.get("13800000000"));
        type(reset, MYXRes.id.edt_psw, "short");
        // The five-letter password is refused before any request is sent, so its toast is checked
        // without waiting.
        reset.findViewById(MYXRes.id.iv_reset).performClick();
        assertEquals("密码不能少于6位！", ShadowToast.getTextOfLatestToast());
        type(reset, MYXRes.id.edt_psw, "newpass");
        reset.findViewById(MYXRes.id.iv_reset).performClick();
        // A successful reset also logs the player in, and the server then holds the new password.
        waitFor(() -> lastLoaded().contains("\"username\":\"player1\""));
        assertEquals("newpass", server.accounts.get("player1").getString("password"));
    }

    @Test
    public void resetBackReturnsToLoginWithThePhoneTypedThere() {
        page().login();
        Dialog loginScreen = ShadowDialog.getLatestDialog();
        type(loginScreen, MYXRes.id.edt_account, "13800000000");
        loginScreen.findViewById(MYXRes.id.tv_forget).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        assertEquals("13800000000", ((EditText) reset.findViewById(MYXRes.id.edt_phone)).getText().toString());
        reset.findViewById(MYXRes.id.rl_back).performClick();
        assertFalse(reset.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void logoutTellsThePageAndAsksForConsentAgain() throws Exception {
        login("player1", "secret1");
        page().loginout();
        // Idling the main looper lets the queued logout answer run before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:javaCallBack({\"func\":\"changeUserSuccess\"})", lastLoaded());
        assertEquals(null, ControlCenter.getInstance().loginResult);
        // After logout, loginResult is cleared and the privacy dialog is shown again.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(SQRes.id.privacy_yes_tv).isShown());
    }

    @Test
    public void bindPhoneBindsWithTheRightCodeOnly() throws Exception {
        login("player2", "secret2");
        page().bindingPhone();
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind instanceof BindPhoneDialog);
        type(bind, MYXRes.id.edt_phone, "13900000000");
        bind.findViewById(MYXRes.id.tv_get_code).performClick();
        waitFor(() -> server.codes.containsKey("13900000000"));
        // The code x cannot match, so the page gets onBindFail. The code the server stored for the
        // number then succeeds, and the number is saved on player2.
        type(bind, MYXRes.id.edt_code, "x");
        bind.findViewById(MYXRes.id.btn_bind).performClick();
        waitFor(() -> lastLoaded().contains("onBindFail"));
        type(bind, MYXRes.id.edt_code, server.codes.get("13900000000"));
        bind.findViewById(MYXRes.id.btn_bind).performClick();
        waitFor(() -> lastLoaded().contains("onBindSuccess"));
        assertEquals("13900000000", server.accounts.get("player2").getString("phone"));
    }
}
