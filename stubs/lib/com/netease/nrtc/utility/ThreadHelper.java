// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.utility;

import android.os.Handler;
import android.os.HandlerThread;

/** The engine's background work thread. */
public final class ThreadHelper {
    private static ThreadHelper instance;
    public final Handler workHandler;

    private ThreadHelper() {
        HandlerThread thread = new HandlerThread("nrtc-work");
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    public static synchronized ThreadHelper getInstance() {
        if (instance == null) {
            instance = new ThreadHelper();
        }
        return instance;
    }
}
