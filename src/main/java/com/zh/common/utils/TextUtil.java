/*
 * Rounds doubles half up to an int.
 */
package com.zh.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TextUtil {

    /**
     * 四舍五入，如 round_half_up(152.5, 0) 得 153
     */
    public static int round_half_up(double value, int scale) {
        // intValue drops any fraction left by scale; for example, round_half_up(2.46, 1) rounds to
        // 2.5 and then returns 2, and HALF_UP rounds -152.5 away from zero to -153.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).intValue();
    }
}
