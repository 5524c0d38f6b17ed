/*
 * Forwards error-level messages to Android's log.
 */
package com.zh.common.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
