// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.monitor.statistics;

import android.os.SystemClock;

/** Counts bytes and packets and turns them into rates at each update(). */
public class RateRecorder {
    private long bytes;
    private int packets;
    private long lastUpdate = SystemClock.elapsedRealtime();
    private long bitrate;
    private int packetsPerSecond;

    public synchronized void add(int byteCount) {
        bytes += byteCount;
        packets++;
    }

    public synchronized void update() {
        long now = SystemClock.elapsedRealtime();
        long elapsed = Math.max(1, now - lastUpdate);
        bitrate = bytes * 8 * 1000 / elapsed;
        packetsPerSecond = (int) (packets * 1000L / elapsed);
        bytes = 0;
        packets = 0;
        lastUpdate = now;
    }

    public synchronized void reset() {
        bytes = 0;
        packets = 0;
        bitrate = 0;
        packetsPerSecond = 0;
        lastUpdate = SystemClock.elapsedRealtime();
    }

    public synchronized long getBitrate() {
        return bitrate;
    }

    public synchronized int getPacketsPerSecond() {
        return packetsPerSecond;
    }
}
