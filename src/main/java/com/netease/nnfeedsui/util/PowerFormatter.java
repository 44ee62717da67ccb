/*
 * Formats a number for display: values up to 9999 print as they are, larger ones are divided by
 * 10000 with one decimal plus 万, e.g. 12345 gives 1.2万.
 */
package com.netease.nnfeedsui.util;

import kotlin.jvm.internal.Intrinsics;

public final class PowerFormatter {

    public static final PowerFormatter INSTANCE = new PowerFormatter();

    private PowerFormatter() {
    }

    public final String formatPower(Number power) {

        Intrinsics.checkParameterIsNotNull(power, "power");
        double powerValue = power.doubleValue();
        return (powerValue <= (double) 9999) ? power.toString() : String.format("%.1f万", (Object[])(new Double[]{powerValue / 100 / 100}));
    }
}
