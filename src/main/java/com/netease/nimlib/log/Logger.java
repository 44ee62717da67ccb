package com.netease.nimlib.log;

import android.util.Log;

/**
 * The SDK's log, written to the Android log under the tag "NIM".
 */
public class Logger {

    private static final String TAG = "NIM";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
