package com.netease.bima.appkit.util;

import android.os.SystemClock;
import android.support.v4.util.ArrayMap;

import com.netease.bima.stat.StatTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Page statistics of the screens: events, and page times (costTime: started with true, reported
 * with their duration with false).
 */
public final class Tracker {

    /**
     * Start time of each running page timer, by its owner and event.
     */
    private static final Map<String, Long> startTimes = new HashMap<>();

    private Tracker() {
    }

    public static void track(Object owner, String act, String obj) {
        StatTracker.trackEventWithParams(act, obj);
    }

    public static void trackEvent(Object owner, String act, String obj) {
        track(owner, act, obj);
    }

    public static void trackEvent(Object owner, String act, String obj, String category, Map<String, String> params) {
        StatTracker.trackEventWithCategory(act, obj, category, params);
    }

    /**
     * start true starts the timer of the event; false reports the event with the time since then
     * (param "duration", ms). A stop without a start reports nothing.
     */
    public static void costTime(Object owner, String act, String obj, String category, Map<String, String> params, boolean start) {
        String key = System.identityHashCode(owner) + "/" + act;
        synchronized (startTimes) {
            if (start) {
                startTimes.put(key, SystemClock.elapsedRealtime());
                return;
            }
            Long startTime = startTimes.remove(key);
            if (startTime == null) {
                return;
            }
            Map<String, String> values = new ArrayMap<>();
            if (params != null) {
                values.putAll(params);
            }
            values.put("duration", String.valueOf(SystemClock.elapsedRealtime() - startTime));
            StatTracker.trackEventWithCategory(act, obj, category, values);
        }
    }
}
