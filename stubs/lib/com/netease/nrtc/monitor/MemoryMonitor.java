// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.monitor;

import android.os.Handler;
import android.os.HandlerThread;

/** Memory figures in MB, sampled on its own thread by MemoryUsageTask and MemoryAvailableTask. */
final class MemoryMonitor {
    final Handler handler;
    volatile long appMemoryUse;
    volatile long availableMemory;

    MemoryMonitor() {
        HandlerThread thread = new HandlerThread("nrtc-memory");
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}
