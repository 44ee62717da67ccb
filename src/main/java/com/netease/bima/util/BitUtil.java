/*
 * Sets or clears flag bits in a long: OR adds the mask, AND with its complement removes it, and
 * hasFlag tests for any overlap.
 */
package com.netease.bima.util;

public class BitUtil {
    public static long setFlag(long source, long flag, boolean set) {
        if (set) {
            return source | flag;
        } else {
            return source & (~flag);
        }
    }

    public static boolean hasFlag(long source, long flag) {
        return (source & flag) != 0;
    }
}
