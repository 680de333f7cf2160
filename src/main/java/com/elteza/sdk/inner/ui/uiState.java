package com.elteza.sdk.inner.ui;

/**
 * State the SDK screens share: the phone typed on the login screen that the reset screen starts
 * with, and when the last SMS code was asked for.
 */
public class uiState {
    public static String resetPhone = "";
    /**
     * Static, so it outlives any one screen; tests set it to 0 before each case so a code can be
     * asked for at once.
     */
    public static long timeAuth;
}
