package com.renvefen.h5.stoneage.sqysr.ay.utils;

public class Constants {
    /**
     * The channel comes from the channel_name string, so it is read when this class is first
     * loaded, after SQRes.conR is set.
     */
    public static final String SQ_CHANNEL_NAME = SQRes.conR.getString(SQRes.string.channel_name);
    public static final String SUPER_APP_ID = "1001";
    public static final String SUPER_APP_KEY = "sq_h5_app_key";
}
