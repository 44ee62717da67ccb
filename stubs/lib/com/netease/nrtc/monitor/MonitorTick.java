// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.monitor;

/** Ticks of the statistics task. */
final class MonitorTick {
    static int count;
}
