/*
 * Runnable that posts the collected monitor data for a MonitorService to the monitor host held in
 * the Config singleton, logging the target host first.
 */
package com.netease.cloud.nos.android.service;

import com.netease.cloud.nos.android.config.Config;
import com.netease.cloud.nos.android.monitor.MonitorReporter;
import com.netease.cloud.nos.android.util.LogUtils;

class PostMonitorTask implements Runnable {
    final MonitorService service;

    PostMonitorTask(MonitorService srvice) {
        this.service = srvice;
    }

    @Override
    public void run() {
        LogUtils.log(MonitorService.TAG,
                "postMonitorData to host " + Config.getInstance().getMonitorHost());
        // The host is read from Config when the task runs rather than when it is built, so a host
        // changed in between is used.
        MonitorReporter.postMonitorData(service, Config.getInstance().getMonitorHost());
    }
}
