package com.weltaria.common.utils;

/**
 * 数字解析。
 */
public class NumberUtil {

    /**
     * 解析整数；空串、null 或不是整数时返回 def。
     */
    public static int parseInt(String value, int def) {
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
