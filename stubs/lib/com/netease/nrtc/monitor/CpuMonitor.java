// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.monitor;

/** CPU use samples; the stand-in has no per-process CPU counters and reports 0. */
final class CpuMonitor {
    private int samples;

    void sample() {
        samples++;
    }

    int getSysCpuRate() {
        return 0;
    }

    int getAppCpuRate() {
        return 0;
    }

    int getAppCpuFreq() {
        return 0;
    }
}
