// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.base.thread;

import android.os.Handler;
import android.os.HandlerThread;

/** The engine's callback thread. */
public final class TaskPoster {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("nrtc-callback");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static boolean post(Handler handler, Runnable task) {
        return handler != null && handler.post(task);
    }
}
