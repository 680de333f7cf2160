package com.elteza.sdk.inner.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elteza.sdk.inner.platform.ControlCenter;

/**
 * What the SDK remembers between starts: whether the update report was delivered, and whether
 * the player chose to download the update in the browser.
 */
public class MyxSpStore {
    private final SharedPreferences sp;

    public MyxSpStore(Context context) {
        // UpdateTest reads myx_sp and its keys directly; renaming them breaks those tests.
        sp = context.getSharedPreferences("myx_sp", Context.MODE_PRIVATE);
    }

    public boolean getUpdateFailReport() {
        // False until a report has been delivered, so a failed report is retried on later starts.
        return sp.getBoolean("updateFailReport", false);
    }

    public void setUpdateFailReport(boolean updateFailReport) {
        // apply writes to disk in the background; the new value is readable at once.
        sp.edit().putBoolean("updateFailReport", updateFailReport).apply();
    }

    public boolean getHasClickBrdownload() {
        return sp.getBoolean("hasClickBrdownload", false);
    }

    public void setHasClickBrdownload(boolean hasClickBrdownload) {
        sp.edit().putBoolean("hasClickBrdownload", hasClickBrdownload).apply();
    }

    /**
     * Not stored: this returns ControlCenter.gameversion as it is now.
     */
    public int getUpdateFailGameVersion() {
        return ControlCenter.gameversion;
    }
}
