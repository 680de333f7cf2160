/*
 * Checks the game-facing bridge calls while player1 is logged in: payment orders, malformed input,
 * role reports and image sharing. Each test calls the page's bridge, then checks what SdkServer
 * recorded, the URL loaded into the WebView, or the intent and toast the activity produced.
 */
package com.renvefen.h5.stoneage.sqysr.ay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

public class GameTest extends AppTestBase {
    /**
     * A page order with a %s slot for cpOrder. It spells the keys sercerId and roleID, and the pay
     * test shows the server storing them as serverId and roleId.
     */
    static final String ORDER = "{\"price\":\"6\",\"goodsId\":1,\"goodsName\":\"60钻石\",\"cpOrder\":\"%s\","
            + "\"sercerId\":\"s1\",\"serverName\":\"一区\",\"roleID\":\"r1\",\"roleName\":\"石头\",\"roleLevel\":\"10\","
            + "\"notify_url\":\"http://game.example/notify\"}";

    @Before
    public void logIn() throws Exception {
        server.addAccount("player1", "secret1", null, null);
        launch();
        login("player1", "secret1");
    }

    @Test
    public void payPostsTheOrderAndTheBillingAnswerReachesThePage() throws Exception {
        page().pay(String.format(ORDER, "cp1"));
        // The page gets a bare onPayResult, and the stored order stays unpaid.
        waitFor(() -> "javascript:javaCallBack({\"func\":\"onPayResult\"})".equals(lastLoaded()));
        JSONObject order = server.orders.get("cp1");
        assertFalse(order.getBooleanValue("paid"));
        assertEquals("s1", order.getString("serverId"));
        assertEquals("r1", order.getString("roleId"));

        // Listing cp2 as paid before chargeInfo makes the server record that order with paid set.
        server.paidOrders.add("cp2");
        page().chargeInfo(String.format(ORDER, "cp2"));
        waitFor(() -> server.orders.containsKey("cp2"));
        assertTrue(server.orders.get("cp2").getBooleanValue("paid"));
    }

    @Test
    public void payWithBadJsonDoesNothing() throws Exception {
        String before = lastLoaded();
        page().pay("{price:");
        // Nothing should happen, so there is no condition to wait for; the pause and the idle give
        // any stray request or callback time to show up.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(server.orders.isEmpty());
        assertEquals(before, lastLoaded());
    }

    @Test
    public void roleReportReachesTheServer() throws Exception {
        page().upRole("{\"roleId\":\"r1\",\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleName\":\"石头\",\"roleLevel\":\"10\",\"vip\":\"2\"}");
        waitFor(() -> server.roles.containsKey("r1"));
        assertEquals("石头", server.roles.get("r1").getString("roleName"));
        assertEquals("2", server.roles.get("r1").getString("vip"));
    }

    @Test
    public void shareSendsToTheInstalledAppOnly() throws Exception {
        page().shareMessage("{\"type\":\"qq\",\"url\":\"http://img.example/a.png\"}");
        // With no app installed for the type qq, only a toast appears and no activity starts.
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        byte[] image = {1, 2, 3};
        // The base64 part after the data URL prefix is written to a file that the send intent's
        // stream points at, so the test reads back the same three bytes.
        page().shareMessage("{\"type\":\"wx\",\"base64Image\":\"data:image/png;base64," + Base64.encodeToString(image, Base64.NO_WRAP) + "\"}");
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        assertArrayEquals(image, Files.readAllBytes(Paths.get(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())));

        // An unknown type starts nothing.
        page().shareMessage("{\"type\":\"weibo\",\"url\":\"http://img.example/a.png\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
