/*
 * Static wrappers around the DATracker singleton. init enables the tracker and sets its upload
 * policy, A/B testing and remote-debug flag. The other methods pass straight through to
 * DATracker.getInstance(), plus a string join helper and a Builder for parameter maps.
 */
package com.netease.bima.stat;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.netease.bima.build.BuildFlags;
import com.netease.mobidroid.DATracker;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StatTracker {

    public static void init(Context context, String appKey, String channel, String versionName) {
        DATracker.enableTracker(context, appKey, channel, versionName, true, false);
        DATracker.getInstance().enableLog(true);
        // 5 * 60 * 1000 = 300000 ms, which is five minutes. The trailing l makes the literal a
        // long.
        DATracker.getInstance().setFlushInterval(5 * 60 * 1000l);
        //每满多少事件上传一次，如果未满在发送
        DATracker.getInstance().setFlushBulkSize(1000);
        // enable abtest
        DATracker.getInstance().enableABTest(true);
        //enable debug
        DATracker.getInstance().enableRemoteDebug(BuildFlags.isRemoteDebugEnabled());
    }

    public static void loginUser2(String user) {
        DATracker.getInstance().loginUser(user);
    }

    public static void logoutUser2() {
        DATracker.getInstance().logoutUser();
    }

    /**
     * Null or empty input gives "". The delimiter goes in only when the builder already has text,
     * so a leading empty item adds nothing: ["", "a"] gives "a". A middle empty item still adds
     * one: ["a", "", "b"] with "," gives "a,,b". Null items are appended as "null".
     */
    public static String join(List<String> r, String delimiter) {
        if (r == null || r.size() == 0) return "";
        StringBuilder sb = new StringBuilder();
        Iterator<String> iter = r.iterator();
        String item;
        while (iter.hasNext()) {
            item = iter.next();
            if (sb.length() > 0) {
                sb.append(delimiter);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * The array needs at least two entries: index 0 is passed first and index 1 second.
     */
    public static void setLocation2(double[] location) {
        DATracker.getInstance().setLocation(location[0], location[1]);
    }

    public static void trackEvent2(String logId) {
        DATracker.getInstance().trackEvent(logId);
    }

    public static void trackEventWithParams(String logId, String param) {
        DATracker.getInstance().trackEvent(logId, param, null);
    }

    public static void trackEventWithMap(String act, String obj, Map<String, String> params) {
        DATracker.getInstance().trackEvent(act, obj, null, params);
    }

    public static void trackEventWithCategory(String act, String obj, String category, Map<String, String> params) {
        DATracker.getInstance().trackEvent(act, obj, category, params);
    }

    public static Builder newBuilder(int size) {
        return new Builder(size);
    }

    /**
     * Collects event parameters in an ArrayMap. put replaces any earlier value for the same key,
     * and getParams returns the live map, so later puts change maps already handed out.
     */
    public static class Builder {
        private Map<String, String> params;

        public Builder(int size) {
            params = new ArrayMap<>(size);
        }

        public Builder() {
            params = new ArrayMap<>();
        }

        public Builder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Map<String, String> getParams() {
            return params;
        }
    }

}
