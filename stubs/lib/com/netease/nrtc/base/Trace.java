// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.base;

import android.util.Log;

/**
 * Engine log: writes to the Android log while started (start/stop are counted).
 */
public final class Trace {
    private static int started;

    public static synchronized void start() {
        started++;
    }

    public static synchronized void stop() {
        if (started > 0) {
            started--;
        }
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
