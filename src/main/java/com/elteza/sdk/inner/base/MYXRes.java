/*
 * Finds the SDK's resource ids at run time by type and name, in the package that hosts the SDK,
 * instead of through a generated R class. Each nested class fills its fields when it is first
 * used, and it uses the activity held by ControlCenter to do so.
 */
package com.elteza.sdk.inner.base;

import android.content.Context;

import com.elteza.sdk.inner.platform.ControlCenter;

public class MYXRes {

    /**
     * 通过资源类型和名字，取得资源Id. The ids below resolve when their nested class is first
     * loaded, so the SDK must be initialised by then.
     */
    public static int getResourseIdByName(String type, String name) {
        // If ControlCenter has no activity yet, this throws inside the nested class's static
        // initialiser. The JVM then reports that class as unusable for the rest of the process.
        Context context = ControlCenter.getInstance().getmContext();
        // getIdentifier returns 0 when no resource of that type and name exists. The fields keep
        // whatever value this returns, because each class initialises only once.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static final class string {
        /**
         * The first use of this class is in wdInital, after the activity has been stored.
         */
        public static int channel_name = getResourseIdByName("string", "channel_name");
        public static int game_version = getResourseIdByName("string", "game_version");
    }

    public static final class style {
        /**
         * Every SDK dialog uses this one style.
         */
        public static int myx_dialog = getResourseIdByName("style", "myx_dialog");
    }

    public static final class layout {
        public static int myx_login = getResourseIdByName("layout", "myx_login");
        public static int myx_reset = getResourseIdByName("layout", "myx_reset");
        public static int myx_bind = getResourseIdByName("layout", "myx_bind");
        public static int myx_update = getResourseIdByName("layout", "myx_update");
        public static int myx_floatpermissiondialog = getResourseIdByName("layout", "myx_floatpermissiondialog");
    }

    public static final class id {
        public static int edt_account = getResourseIdByName("id", "edt_account");
        public static int edt_psw = getResourseIdByName("id", "edt_psw");
        public static int btn_login = getResourseIdByName("id", "btn_login");
        public static int tv_forget = getResourseIdByName("id", "tv_forget");
        public static int iv_reset = getResourseIdByName("id", "iv_reset");
        public static int tv_get_code = getResourseIdByName("id", "tv_get_code");
        public static int edt_phone = getResourseIdByName("id", "edt_phone");
        public static int edt_code = getResourseIdByName("id", "edt_code");
        public static int rl_back = getResourseIdByName("id", "rl_back");
        public static int btn_bind = getResourseIdByName("id", "btn_bind");
        public static int update_content = getResourseIdByName("id", "update_content");
        public static int update_progress = getResourseIdByName("id", "update_progress");
        public static int btn_update = getResourseIdByName("id", "btn_update");
        public static int btn_browser = getResourseIdByName("id", "btn_browser");
        public static int btn_fp_position = getResourseIdByName("id", "btn_fp_position");
        public static int btn_fp_exit = getResourseIdByName("id", "btn_fp_exit");
        public static int fp_message = getResourseIdByName("id", "fp_message");
    }
}
