/*
 * Stores language strings in their own preferences file, kept apart from SpUtil's file.
 */
package com.zh.common.utils.language;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 语言设置的存取
 */
public class SPUtils {

    private static final String FILE_NAME = "language_sp";

    private static SharedPreferences getSp(Context context) {
        // Opened on each call from the given context, so unlike SpUtil it needs no init.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String defaultValue) {
        // defaultValue is returned when the key was never put.
        return getSp(context).getString(key, defaultValue);
    }

    public static void put(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }
}
