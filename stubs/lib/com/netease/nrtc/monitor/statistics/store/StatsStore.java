// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.monitor.statistics.store;

import com.netease.nrtc.monitor.statistics.report.StatsRecord;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** In-memory store of the periodic statistics records. */
public class StatsStore {
    public static class Writer {
        final List<StatsRecord> records = new ArrayList<>();
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        public synchronized void append(StatsRecord record) {
            records.add(record);
        }

        public synchronized void write(byte[] bytes) {
            data.write(bytes, 0, bytes.length);
        }

        public synchronized void clear() {
            records.clear();
            data.reset();
        }

        public synchronized int size() {
            return records.size();
        }
    }
}
