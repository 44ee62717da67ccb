// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.monitor.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/** Adds its part of the statistics upload to the JSON object. */
public interface StatsReporter {
    void report(JSONObject out) throws JSONException;
}
