// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.base;

public final class Checks {
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
