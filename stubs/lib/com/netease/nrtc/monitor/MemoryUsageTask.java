// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.monitor;

import android.content.Context;

final class MemoryUsageTask implements Runnable {
    private final MemoryMonitor monitor;

    MemoryUsageTask(MemoryMonitor monitor, Context context) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        Runtime runtime = Runtime.getRuntime();
        monitor.appMemoryUse = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
    }
}
