// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.monitor.statistics;

import java.util.ArrayList;
import java.util.List;

/** Collects engine events (by name) for the statistics upload. */
public class EventCollector {
    public interface Listener {
        void onEvent(String event);
    }

    final List<String> events = new ArrayList<>();

    public final Listener listener = new Listener() {
        @Override
        public void onEvent(String event) {
            synchronized (events) {
                events.add(event);
            }
        }
    };
}
