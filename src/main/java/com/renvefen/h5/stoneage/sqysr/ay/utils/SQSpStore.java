/*
 * Keeps whether the player accepted the privacy agreement in the sq_sp preferences; apply()
 * returns before the value reaches disk.
 */
package com.renvefen.h5.stoneage.sqysr.ay.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SQSpStore {
    private final SharedPreferences sp;

    public SQSpStore(Context context) {
        sp = context.getSharedPreferences("sq_sp", Context.MODE_PRIVATE);
    }

    public void setHasAgreementPrivacy(boolean hasAgreementPrivacy) {
        sp.edit().putBoolean("hasAgreementPrivacy", hasAgreementPrivacy).apply();
    }
}
