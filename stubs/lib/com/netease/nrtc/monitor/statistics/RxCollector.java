// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.monitor.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/** Receive-side totals for the statistics upload. */
public class RxCollector implements StatsReporter {
    long packets;

    @Override
    public void report(JSONObject out) throws JSONException {
        out.put("rx_packets", packets);
    }
}
