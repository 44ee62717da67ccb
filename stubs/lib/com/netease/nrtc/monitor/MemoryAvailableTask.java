// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.monitor;

import android.app.ActivityManager;
import android.content.Context;

final class MemoryAvailableTask implements Runnable {
    private final MemoryMonitor monitor;
    private final Context context;

    MemoryAvailableTask(MemoryMonitor monitor, Context context) {
        this.monitor = monitor;
        this.context = context;
    }

    @Override
    public void run() {
        if (context == null) {
            return;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            monitor.availableMemory = info.availMem / (1024 * 1024);
        }
    }
}
