/*
 * Turns float values into display strings in two ways. One form cuts the value to exactly five
 * decimals without rounding. The other is a short form for nullable Floats that drops trailing
 * zeros and a bare decimal point but leaves exponent notation as it is.
 */
package com.netease.bima.core.format;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 提供float类型数据格式化显示功能
 */
public class FloatFormatter {

    /**
     * 按照5位小数截断(直接舍去5位小数之后的值)
     *
     * @param f 需要格式化的数字
     * @return 5位小数截断后的结果
     */
    public static String formatFixed(float f) {
        // Going through String.valueOf keeps the float's short decimal text, so 0.1f becomes 0.1
        // and not the binary expansion 0.100000001490116... that new BigDecimal(double) would
        // give.
        BigDecimal bg = new BigDecimal(String.valueOf(f));
        // Locale.US symbols force '.' as the decimal separator whatever the device locale is.
        DecimalFormat df = new DecimalFormat("0.00000", DecimalFormatSymbols.getInstance(Locale.US));
        // DOWN truncates toward zero: 1.234567 gives 1.23456, -1.234567 gives -1.23456, and 2
        // gives 2.00000.
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(bg);
    }

    /**
     * 对于Float类型的引用，若为null，返回空串；否则返回数字正常显示字符串
     *
     * @param f 需要格式化的数字
     * @return 结果字符串
     */
    public static String formatNullable(Float f) {
        return f != null ? trimZeros(String.valueOf(f)) : "";
    }

    public static String formatOrEmpty(Float f) {
        return f!=null? trimZeros(String.valueOf(f)) : "";
    }

    private static String trimZeros(String content) {
        // Exponent forms such as 1.0E10 are returned as they are, because stripping zeros would
        // turn them into 1.0E1.
        if (content.indexOf('E') >= 0) {
            return content;
        }
        StringBuilder sb = new StringBuilder(content);
        // Example: String.valueOf(2.50f) is "2.5" and is kept as is. String.valueOf(2.0f) is
        // "2.0": the zero loop leaves "2." and the dot loop then gives "2".
        while (sb.toString().endsWith("0")) {
            sb.deleteCharAt(sb.length() - 1);
        }
        while (sb.toString().endsWith(".")) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
