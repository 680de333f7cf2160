package com.renvefen.h5.stoneage.sqysr.ay;

import org.junit.Test;

/**
 * The app's start here: MainActivity under Robolectric with the stand-in server from stubs/.
 * Run with mvn test -Dtest=StartApp; it prints the page it loaded and what the page received.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The server is new for each run, so the account must be added before login.
        server.addAccount("demo", "demo123", null, null);
        launch();
        System.out.println("page loaded:   " + lastLoaded());
        page().regsuccess();
        System.out.println("page received: " + lastLoaded());
        login("demo", "demo123");
        System.out.println("page received: " + lastLoaded());
    }
}
