/*
 * Shortens counts with integer division: 123456 gives 12万, 99999 stays 99999, 250000000 gives 2亿,
 * and 10^10 or more gives 100亿.
 */
package com.netease.bima.util;

public class NumberFormatUtil {
    public static long YI = 100000000;
    public static long WAN = 10000;

    public static String formatCount(long num) {
        if (num / YI >= 100) {
            return "100亿";
        } else if (num / YI >= 1){
            return num/YI + "亿";
        } else if (num / WAN >= 10) {
            return num/WAN + "万";
        } else {
            return num +"";
        }
    }
}
