/*
 * A process-wide singleton that holds the logic channel set by wdInital, the update's URL and
 * content text, and read-only device details. NewUpdateDialog reads the update content from here.
 */
package com.elteza.sdk.inner.base;

import android.os.Build;

public class InitInfo {
    private static final InitInfo instance = new InitInfo();
    /** The decrypted channel; nothing here decrypts it, so it stays unset. */
    private String channel_ID;
    private String logicChannel;
    private String u8OldChannel;
    private String update_url;
    private String update_content;

    public static InitInfo getInstance() {
        return instance;
    }

    public String getChannel_ID() {
        return channel_ID;
    }

    public String getLogicChannel() {
        return logicChannel;
    }

    public void setLogicChannel(String logicChannel) {
        this.logicChannel = logicChannel;
    }

    /**
     * Read from Build on every call, not cached.
     */
    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getU8OldChannel() {
        return u8OldChannel;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    /**
     * Null until setUpdate_content runs. NewUpdateDialog shows whatever is here at that moment.
     */
    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }
}
