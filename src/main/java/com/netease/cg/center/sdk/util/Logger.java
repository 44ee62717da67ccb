/*
 * Sends the SDK's debug and error messages to the Android log under one tag, but only while
 * debugEnabled is true; otherwise each call returns 0.
 */
package com.netease.cg.center.sdk.util;

import android.util.Log;

/**
 * <pre>
 * desc   : 日志
 * </pre>
 */
public class Logger {
    private static boolean debugEnabled = false;
    private static final String TAG = "NCG";

    public static int debug(String msg) {
        if (!debugEnabled) return 0;
        // Log.d returns the number of bytes written.
        return Log.d(TAG, msg);
    }

    public static int error(String msg, Throwable throwable) {
        if (!debugEnabled) return 0;
        return Log.e(TAG, msg, throwable);
    }
}
