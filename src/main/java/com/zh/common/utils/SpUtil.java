/*
 * Reads and writes strings in a shared preferences file opened once by init.
 */
package com.zh.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide string settings in one SharedPreferences file; init must run first (BaseApplication).
 */
public class SpUtil {

    private static final String SP_NAME = "common_sp";

    /**
     * Null until init runs; any read or write before that throws NullPointerException.
     */
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取字符串，没有时返回 ""
     */
    public static String getStringSF(String key) {
        return sp.getString(key, "");
    }

    public static void setStringSF(String key, String value) {
        // apply updates memory at once and writes the file in the background, so a read right
        // after sees the new value.
        sp.edit().putString(key, value).apply();
    }
}
