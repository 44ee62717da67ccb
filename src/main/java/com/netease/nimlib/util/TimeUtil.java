package com.netease.nimlib.util;

import android.os.SystemClock;

public class TimeUtil {

    /**
     * Milliseconds since boot, for measuring intervals.
     */
    public static long now() {
        return SystemClock.elapsedRealtime();
    }
}
