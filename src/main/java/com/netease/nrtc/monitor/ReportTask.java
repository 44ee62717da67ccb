/*
 * Registers the aggregator's report listener with the host, then builds and posts one stats upload
 * straight away.
 */
package com.netease.nrtc.monitor;

public final class ReportTask implements Runnable {
    final StatisticsMonitor monitor;

    public ReportTask(StatisticsMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        StatisticsMonitor monitor = this.monitor;
        monitor.host.addReportListener(monitor.statsAggregator.reportListener);
        monitor.uploadStats();
    }
}
