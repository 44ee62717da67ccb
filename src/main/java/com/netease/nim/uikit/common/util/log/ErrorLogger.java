/*
 * Writes messages to Android's error log under the UIKit tag.
 */
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class ErrorLogger {

    public static void log(String message) {
        Log.e("UIKit", message);
    }
}
