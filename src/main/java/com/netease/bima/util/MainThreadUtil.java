/*
 * Reports whether the caller runs on the thread that owns the main Looper.
 */
package com.netease.bima.util;

import android.os.Looper;

public class MainThreadUtil {
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
