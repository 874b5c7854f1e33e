/*
 * Converts between strings, doubles, floats and ints, using defaults for values that do not fit.
 */
package com.weltaria.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字转换（NumberUtils 是同一个类）。
 */
public class NumberUtil {

    /**
     * 解析整数；空串、null 或不是整数时返回 def。
     */
    public static int parseInt(String value, int def) {
        return TypeUtil.parseInt(value, def);
    }

    /**
     * 超出 float 范围或不是数时返回 def。
     */
    public static float toFloat(double value, float def) {
        // A double beyond the float range casts to infinity, so toFloat(1e39, d) returns d.
        float f = (float) value;
        return Float.isNaN(f) || Float.isInfinite(f) ? def : f;
    }

    /**
     * 四舍五入保留 scale 位小数，如 formatDecimal(12.5, 0) 为 "13"。
     */
    public static String formatDecimal(double value, int scale) {
        // new BigDecimal(double) keeps the exact binary value, so 1.005 at scale 2 gives "1.00".
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 四舍五入取整。
     */
    public static int toInt(float value) {
        // Math.round rounds halves toward positive infinity, so 2.5 gives 3 and -2.5 gives -2.
        return Math.round(value);
    }
}
