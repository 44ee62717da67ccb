/*
 * Two small helpers: a strict greater-than-zero test and a boolean-to-0/1 conversion.
 */
package com.netease.nnfeedsui.util;

public final class NumberUtilsKt {

    public static final boolean isPositive(int $receiver) {
        return $receiver > 0;
    }

    public static final int toInt(boolean $receiver) {
        return $receiver ? 1 : 0;
    }
}
