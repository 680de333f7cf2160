package com.elteza.sdk.inner.base;

/**
 * The game's app id, key and channel, the device id, and what a password reset hands on to the
 * automatic login.
 */
public class BaseInfo {
    public String gAppId;
    public String gAppKey;
    public String gChannnel;
    public String UUID;
    public String resetAcc;
    public String resetPass;
    /**
     * Sent with sdk.user.sendCode. The bind screen sets it to 1 before each request.
     */
    public int smsType;
}
