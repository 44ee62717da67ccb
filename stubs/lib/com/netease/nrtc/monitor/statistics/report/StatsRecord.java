// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.monitor.statistics.report;

import java.util.HashMap;
import java.util.Map;

/** One set of named values of a statistics period. */
public class StatsRecord {
    public final Map<String, Long> values = new HashMap<>();

    public static StatsRecord of(long value) {
        StatsRecord record = new StatsRecord();
        record.values.put("value", value);
        return record;
    }

    public StatsRecord put(String key, long value) {
        values.put(key, value);
        return this;
    }
}
