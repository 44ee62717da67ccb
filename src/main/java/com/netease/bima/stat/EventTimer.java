package com.netease.bima.stat;

import com.netease.mobidroid.DATracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks events and accumulated timings through DATracker.
 */
public class EventTimer {

    /**
     * startTime, tracking and currentKey belong to each instance, but startTimes is static and
     * shared by every EventTimer.
     */
    private long startTime;
    private boolean tracking;
    private String currentKey;
    private static final Map<String, Long> startTimes = new HashMap<>();
    private static final Map<String, Long> costs = new HashMap<>();

    /**
     * trace event with attributes
     */
    public void trackEvent3(String id, Map<String, String> attributes) {
        if (!isEnabled()) return;

        trackEventWithCategory(id, null, null, attributes);
    }

    /**
     * trace event with category and label , attributes will be attached if not null
     */
    public void trackEventWithCategory(String act, String obj, String category, Map<String, String> attributes) {
        if (!isEnabled()) return;

        logDebug("track " + act + " " + (category == null ? "" : category) + " " + tracking);

        DATracker tracker = DATracker.getInstance();
        if (tracker != null) {
            tracker.trackEvent(act, obj, category, attributes);
        }
    }

    /**
     * 参数说明：
     *
     * @param act        Activity的名称或路径，act指的是app中的一个或者多个实际的页面,是唯一标识。
     * @param duration   具体时长
     * @param obj        Object的名称，代表点击的实际元素名或ID等
     * @param objDesc    **Object的描述，代表元素的文字描述
     * @param extra_info Extra信息，一般代表参数内容或其它
     */
    public void trackCost(String act, Long duration, String obj, String objDesc, Map<String, String> extra_info) {
        // duration must be non-null; unboxing a null Long throws.
        if (!isEnabled()) return;
        int duration_second = (duration.intValue()) / 1000;

        String cost = "cost " + act + " " + duration_second + "秒";
        DATracker.getInstance().trackEvent(act, duration.intValue(), 0.0, 0.0, obj, objDesc, extra_info);
    }

    /**
     * track a timing event with duration = T1- T0 ,event is uniquely identified by a key
     *
     * @param key   identified a timing
     * @param start true for an new event ,false for  an existent
     */
    public void trackTiming(String key, boolean start) {
        trackTimingWithCategory(key,null, null, start);
    }

    /**
     * track an timing event with duration = T1- T0 ,event is uniquely identified by a key .
     * category and label may be attatched
     */
    public void trackTimingWithCategory(String act, String obj, String objDesc, boolean start) {
        trackTimingFull(act, obj, objDesc, null, start);
    }

    /**
     * track an timing event with duration = T1- T0 ,event is uniquely identified by a key .
     * category and label may be attatched,and attributes may be attached
     */
    public void trackTimingFull(String act, String obj, String objDesc, Map extra_info, boolean start) {
        // currentKey is set before start() because start() records a time only when a key is
        // present.
        if (!isEnabled()) return;
        if (start) {
            currentKey = act;
            start();
        } else {
            // stop() must run before currentKey is cleared, since it adds the elapsed time under
            // currentKey. The total is then read back by act, so the stopping call must pass the
            // key used to start.
            stop();
            currentKey = null;
            final Long cost = startTimes.get(act);
            if (cost != null) {
                // The entry is removed so the next timing for this key starts from zero.
                startTimes.remove(act);
                DATracker tracker = DATracker.getInstance();
                if (tracker != null) {
                    // Values are whole seconds. Starting at 100 s and stopping at 107 s reports 7;
                    // two start()/stop() pairs of 3 s and 4 s under one key report 7 together.
                    tracker.trackEvent(act, cost.intValue(), 0.0, 0.0, obj, objDesc, extra_info);
                    logDebug("cost " + act + " " + cost.intValue() + "秒");
                }
            }
        }
    }

    public void start() {
        // tracking is updated even when tracking is disabled.
        tracking = true;

        if (!isEnabled()) return;
        if (currentKey != null) {
            startTime = currentTimeSeconds();
        }
    }

    public void stop() {
        tracking = false;
        if (!isEnabled()) return;

        if (currentKey == null) return;
        // accumulate the elapsed seconds for the current key
        startTime = currentTimeSeconds() - startTime;
        if (startTimes.containsKey(currentKey)) {
            startTimes.put(currentKey, startTime + startTimes.get(currentKey));
        } else {
            startTimes.put(currentKey, startTime);
        }
        startTime = 0;
    }

    /**
     * Truncates to whole seconds: 1999 ms gives 1.
     */
    private static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    private static void logDebug(String msg) {
        if (isDebugMode()) {
        }
    }

    private static boolean isEnabled() {
        return true;
    }

    private static boolean isDebugMode() {
        return false;
    }
}
