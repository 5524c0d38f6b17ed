/* Replacement for the spreada ZHConverter (not served): converts between traditional and
 * simplified Chinese by handing each string to the served zhconverter tables
 * (com.github.nobodxbodon:zhconverter). */
package com.spreada.utils.chinese;

import com.github.nobodxbodon.zhconverter.简繁转换类;

public final class ZHConverter {

    /** Target: traditional characters (simplified input is turned into traditional). */
    public static final int TRADITIONAL = 0;
    /** Target: simplified characters (traditional input is turned into simplified). */
    public static final int SIMPLIFIED = 1;

    private static final ZHConverter[] INSTANCES = {
            new ZHConverter(TRADITIONAL), new ZHConverter(SIMPLIFIED)};

    private final 简繁转换类.目标 target;

    private ZHConverter(int type) {
        target = type == TRADITIONAL ? 简繁转换类.目标.繁体 : 简繁转换类.目标.简体;
    }

    /** The converter towards TRADITIONAL or SIMPLIFIED; any other value is rejected. */
    public static ZHConverter getInstance(int converterType) {
        if (converterType != TRADITIONAL && converterType != SIMPLIFIED) {
            throw new IllegalArgumentException("converterType must be TRADITIONAL or SIMPLIFIED");
        }
        return INSTANCES[converterType];
    }

    public static String convert(String text, int converterType) {
        return getInstance(converterType).convert(text);
    }

    /** Converts character by character; characters without a counterpart stay as they are. */
    public String convert(String in) {
        if (in == null) {
            return null;
        }
        return 简繁转换类.转换(in, target);
    }
}
