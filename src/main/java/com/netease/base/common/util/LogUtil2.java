/*
 * Thin wrapper over android.util.Log that prefixes every tag with "NNLog@" and drops messages
 * below a minimum level.
 */
package com.netease.base.common.util;

import android.util.Log;

/**
 * LogUtil Wrapper
 */
public class LogUtil2 {
    /**
     * The minimum level to print: verbose 0, debug 1, info 2, warn 3, error 4. A message is logged
     * when logLevel is at most its level. At 0 every level prints; at 3 only warn and error would.
     */
    private static int logLevel = 0;
    public static void verbose(String tag, String msg) {
        if(logLevel <= 0)
            Log.v("NNLog@" + tag, msg);
    }

    public static void debug(String tag, String msg) {
        if(logLevel <= 1)
            Log.d("NNLog@" + tag, msg);
    }

    public static void warn(String tag, String msg) {
        if(logLevel <= 3)
            Log.w("NNLog@" + tag, msg);
    }

    public static void warnWithError(String tag, String msg, Throwable err) {
        if(logLevel <= 3)
            Log.w("NNLog@" + tag, msg, err);
    }

    public static void error(String tag, String msg) {
        if(logLevel <= 4)
            Log.e("NNLog@" + tag, msg);
    }

    // Short names that callers use: d and log are debug, info sits at level 2, e is error.
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if(logLevel <= 2)
            Log.i("NNLog@" + tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
