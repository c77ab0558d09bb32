/*
 * Subtracts two doubles through BigDecimal values built from their decimal strings, avoiding
 * binary rounding error in the difference.
 */
package com.calravo.purchase.app.util;

import java.math.BigDecimal;

/**
 * 相减解决误差的问题
 * 
 */
public class DecimalMath {

    public static double subtract(double v1, double v2) {
        // 转字符串的作用，保证在1.53之类的数字时
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // For example, 0.3 - 0.1 as plain doubles gives 0.19999999999999998, while going through
        // the strings gives exactly 0.2.
        return b1.subtract(b2).doubleValue();
    }
}
