/*
 * Converts strings and boxed values to primitives, using a default when the value cannot be
 * converted. Each converter reads a Number directly through its own accessor. Anything else goes
 * through asString, is trimmed and passed to the matching parse method, and a
 * NumberFormatException becomes the default.
 */
package com.weltaria.common.utils;

/**
 * 类型转换：字符串和装箱值转成基本类型，转不了时用默认值。
 */
public class TypeUtil {

    public static int parseInt(String value, int def) {
        if (value == null) {
            return def;
        }
        try {
            // Trimming lets " 42 " parse to 42, while "4.2" or "" throws and yields def.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int toInt(Object value) {
        if (value instanceof Number) {
            // intValue truncates, so 3.9 gives 3, and a long outside the int range wraps.
            return ((Number) value).intValue();
        }
        // A null value turns into a null string here, so parseInt returns 0.
        return parseInt(asString(value, null), 0);
    }

    public static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            // A null value becomes "0" and parses to 0.
            return Long.parseLong(asString(value, "0").trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(asString(value, "0").trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public static float toFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        return (float) toDouble(value);
    }

    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only "true", in any case, gives true; null becomes "false".
        return Boolean.parseBoolean(asString(value, "false").trim());
    }

    /**
     * 值的字符串形式；null 时为 def。
     */
    public static String asString(Object value, String def) {
        return value == null ? def : String.valueOf(value);
    }
}
