/*
 * Byte counters for this app's uid, used by StatsTask: baselines, latest readings and running
 * totals. initialized marks whether a baseline was taken.
 */
package com.netease.nrtc.monitor;

import android.os.Process;

public final class TrafficMonitor {
    int uid;
    long txTotal;
    long rxTotal;
    long lastRxBytes;
    long lastTxBytes;
    long currentRxBytes;
    long currentTxBytes;
    boolean initialized;
    private int sampleCount;

    public TrafficMonitor() {
        this.initialized = false;
        this.sampleCount = 0;
        this.uid = Process.myUid();
    }
}
