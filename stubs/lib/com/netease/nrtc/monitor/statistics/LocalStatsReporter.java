// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.monitor.statistics;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports the app key and the device. */
public class LocalStatsReporter implements StatsReporter {
    private final String appKey;

    public LocalStatsReporter(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public void report(JSONObject out) throws JSONException {
        out.put("appkey", appKey);
        out.put("model", Build.MODEL);
        out.put("os", "android " + Build.VERSION.RELEASE);
    }
}
