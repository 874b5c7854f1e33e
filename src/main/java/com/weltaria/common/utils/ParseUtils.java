/*
 * Parses a double from a string, falling back to a default value.
 */
package com.weltaria.common.utils;

/**
 * 字符串转数字，解析不了时用默认值。
 */
public class ParseUtils {

    public static double parseDouble(String value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are trimmed, so " 3.5 " gives 3.5, while "abc" gives the default.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
