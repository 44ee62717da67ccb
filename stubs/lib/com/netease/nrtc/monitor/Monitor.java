// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.monitor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** Counts engine feature uses by key. */
public final class Monitor {
    public static final String NET_DETECT = "net_detect";

    private static final ConcurrentHashMap<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    public static void record(String key) {
        AtomicInteger count = counts.get(key);
        if (count == null) {
            counts.putIfAbsent(key, new AtomicInteger());
            count = counts.get(key);
        }
        count.incrementAndGet();
    }
}
