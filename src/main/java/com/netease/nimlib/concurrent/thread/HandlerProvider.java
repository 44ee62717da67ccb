package com.netease.nimlib.concurrent.thread;

import android.content.Context;
import android.os.Handler;

/**
 * Handler of the thread that listener callbacks of the SDK run on: the main thread.
 */
public class HandlerProvider {

    private static Handler handler;

    public static synchronized Handler getHandler(Context context) {
        if (handler == null) {
            handler = new Handler(context.getMainLooper());
        }
        return handler;
    }
}
