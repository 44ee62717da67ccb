/*
 * Hands out one Handler per name, each running on its own HandlerThread that is started on the
 * first request and reused afterwards.
 */
package com.netease.nim.uikit.common.handler;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * One background thread with its handler per name, started on first use and kept.
 */
public class HandlerProvider {

    private static final HandlerProvider instance = new HandlerProvider();

    private final Map<String, Handler> handlers = new HashMap<>();

    public static HandlerProvider getInstance() {
        return instance;
    }

    /**
     * Synchronized so two callers asking for the same new name get one thread, not two; the
     * threads are never quit here.
     */
    public synchronized Handler getHandler(String name) {
        Handler handler = handlers.get(name);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
            handlers.put(name, handler);
        }
        return handler;
    }
}
