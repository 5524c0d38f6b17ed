/*
 * Formats dates and reads the current time.
 */
package com.zh.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Formats date with the given pattern, e.g. "yyyy.MM.dd" gives "2024.05.01".
     */
    public static String getStringByFormat(Date date, String format) {
        // A new formatter is made per call, so no formatter is shared between threads; an invalid
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * 今天是星期几（英文），如 "Wednesday"
     */
    public static String getWeekNumberEnglish() {
        // Locale.ENGLISH keeps the day name English whatever the device language.
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
    }

    /**
     * 当前时间戳（毫秒）
     */
    public static long getTimeStep() {
        // Wall-clock milliseconds since the epoch, so the value jumps if the user changes the
        // clock.
        return System.currentTimeMillis();
    }
}
