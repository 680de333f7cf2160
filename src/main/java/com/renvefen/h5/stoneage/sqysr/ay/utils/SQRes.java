/*
 * Looks up Android resource IDs at runtime by type and name, through the Context held in conR, and
 * keeps the package name after the first lookup. Each nested class fills its static int fields
 * with such lookups when it is first initialized, so conR must be assigned before any nested class
 * is first used, or the lookup fails with a NullPointerException.
 */
package com.renvefen.h5.stoneage.sqysr.ay.utils;

import android.content.Context;

public class SQRes {
    /**
     * Filled from conR on the first lookup and reused after that.
     */
    private static String packagename = "";
    public static Context conR;

    /**
     * 通过资源类型和名字，取得资源Id
     */
    public static int getResourseIdByName(String type, String name) {
        if (packagename.equalsIgnoreCase("")) {
            packagename = conR.getPackageName();
        }
        // getIdentifier returns 0 when no resource of this name and type exists.
        return conR.getResources().getIdentifier(name, type, packagename);
    }

    public static final class color{

    }
    public static final class string{
        /**
         * These values are resolved once, at class initialization, and are not refreshed if conR
         * changes later.
         */
        public static int channel_name = getResourseIdByName("string","channel_name");
        public static int game_version = getResourseIdByName("string","game_version");
    }
    public static final class drawable{

    }

    public static final class mipmap{

    }

    public static final class id{
        public static int imgSplash = getResourseIdByName("id","imgSplash");
        public static int imageView2 = getResourseIdByName("id","imageView2");
        public static int loadText2 = getResourseIdByName("id","loadText2");
        public static int privacy_content_tv = getResourseIdByName("id","privacy_content_tv");
        public static int privacy_no_tv = getResourseIdByName("id","privacy_no_tv");
        public static int privacy_yes_tv = getResourseIdByName("id","privacy_yes_tv");

    }

    public static final class layout{
        public static int activity_splash = getResourseIdByName("layout","activity_splash");
        public static int activity_load = getResourseIdByName("layout","activity_load");
        public static int sq_privacy_layout = getResourseIdByName("layout","sq_privacy_layout");
    }

    public static final class style{
        public static int Privacy_Dialog = getResourseIdByName("style","Privacy_Dialog");
    }


}
