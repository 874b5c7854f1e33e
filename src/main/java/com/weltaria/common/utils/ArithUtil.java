/*
 * Divides doubles through BigDecimal with half-up rounding.
 */
package com.weltaria.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的小数运算。
 */
public class ArithUtil {

    /**
     * v1 / v2，保留 scale 位小数，四舍五入。
     */
    public static double div(double v1, double v2, int scale) {
        // div(2, 3, 2) gives 0.67, and a zero divisor throws ArithmeticException.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
