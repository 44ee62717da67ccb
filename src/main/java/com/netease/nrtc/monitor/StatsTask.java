/*
 * Periodic statistics tick. While the host is running, each run takes the monitor lock and
 * registers the listeners on the first pass. It then rebuilds the active voice and video maps from
 * the host's active uids, computes the active users' audio freeze, and fills per-user builders in
 * the session reporter. It also samples CPU, memory and traffic, advances the rate recorders, and
 * appends a serialized record block to the stats store, uploading on every 30th tick. Outside the
 * lock it reports session state 0, then reposts itself on monitor.handler 2000 ms later whether or
 * not the host was running.
 */
package com.netease.nrtc.monitor;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Parcel;
import android.util.LongSparseArray;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.context.EngineContext;
import com.netease.nrtc.engine.rawapi.VideoRxStatistics;
import com.netease.nrtc.engine.rawapi.VoiceRxStatistics;
import com.netease.nrtc.monitor.statistics.RateRecorder;
import com.netease.nrtc.monitor.statistics.StatsAggregator;
import com.netease.nrtc.monitor.statistics.report.StatsRecord;
import com.netease.nrtc.monitor.statistics.report.UidStats;
import com.netease.nrtc.monitor.statistics.report.builder.AudioStatsBuilder;
import com.netease.nrtc.monitor.statistics.report.builder.VideoStatsBuilder;
import com.netease.nrtc.monitor.statistics.store.StatsStore;

import java.util.Locale;

public final class StatsTask implements Runnable {
    final StatisticsMonitor monitor;
    /**
     * Per-instance flag, so a new StatsTask registers fresh listeners.
     */
    private boolean listenersAdded;

    public StatsTask(StatisticsMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        StatisticsMonitor monitor = this.monitor;
        if (monitor.host.isRunning()) {
            synchronized (monitor.lock) {
                // Both listeners are registered once, on the first running tick of this task.
                if (!listenersAdded) {
                    monitor.host.addReportListener(monitor.statsAggregator.reportListener);
                    monitor.host.addSessionListener(new VideoStatsListener(monitor));
                    listenersAdded = true;
                }
                int i;
                long uid;
                VoiceRxStatistics activeStats;
                // Only 10 slots exist, so the host's count is expected not to exceed 10.
                long[] uids = new long[10];
                int count = monitor.host.fillActiveUids(uids);
                monitor.activeVoiceRxStats.clear();
                int active_audio_gap_total_count = 0;
                int active_audio_total_count = 0;
                // Active uids without a voice entry are skipped. Example: user A with gap 4 of 100
                // and user B with gap 0 of 100 give 4 * 100 / 200 = 2 percent freeze.
                if (count > 0) {
                    for (i = 0; i < count; i++) {
                        activeStats = monitor.voiceRxStatsByUid.get(uids[i]);
                        if (activeStats != null) {
                            monitor.activeVoiceRxStats.put(uids[i], activeStats);
                            active_audio_gap_total_count += activeStats.gapPacketCountPeriod;
                            active_audio_total_count += (activeStats.gapPacketCountPeriod + activeStats.normalPacketCountPeriod) + activeStats.plcPacketCountPeriod;
                        }
                    }
                }
                monitor.currentSessionStats.rxBytes = monitor.statsAggregator.rxBytes;
                monitor.currentSessionStats.txBytes = monitor.statsAggregator.txBytes;
                // Uses only this period's counts of active users, unlike selectBestWorstRxStats,
                // which uses cumulative counts including departed users. Zero packets gives 0.
                monitor.currentSessionStats.audioFreeze = active_audio_total_count == 0 ? 0 : (active_audio_gap_total_count * 100) / active_audio_total_count;
                StatsAggregator statsAggregator = monitor.statsAggregator;
                LongSparseArray voiceStats = monitor.activeVoiceRxStats;
                if (!(voiceStats == null || voiceStats.size() == 0)) {
                    StatsAggregator.SessionReporter reporter;
                    for (i = 0; i < voiceStats.size(); i++) {
                        uid = voiceStats.keyAt(i);
                        activeStats = (VoiceRxStatistics) voiceStats.valueAt(i);
                        reporter = statsAggregator.sessionReporter;
                        // Marks the user's audio as active and copies this period's counts and
                        // jitter-buffer values into the user's audio builder.
                        reporter.getUidStats(uid).audioActive = true;
                        AudioStatsBuilder stats = reporter.getUidStats(uid).getAudioStats();
                        stats.setUid(uid);
                        stats.voiceGap(activeStats.gapPacketCountPeriod);
                        stats.voiceCount((activeStats.gapPacketCountPeriod + activeStats.normalPacketCountPeriod) + activeStats.plcPacketCountPeriod);
                        stats.audiojbFramelistSize(activeStats.jbFramelistSize);
                        stats.audiojbFramelistEffSize(activeStats.jbFramelistEffSize);
                        stats.audiojbEffLevel(activeStats.jbEffLevel);
                        stats.audiojbNormal(activeStats.jbNormal);
                        stats.audiojbPlc(activeStats.jbPlc);
                        stats.audiojbCng(activeStats.jbCng);
                        stats.audiojbBlank(activeStats.jbBlank);
                        stats.audiojbFec(activeStats.jbFec);
                        stats.audiojbMiss(activeStats.jbMiss);
                        stats.audiojbDelay(activeStats.jbDelay);
                    }
                }
                // Rebuilt the same way as the voice map. Only the active flag and uid of the video
                // builder are set here.
                monitor.activeVideoRxStats.clear();
                if (count > 0) {
                    for (i = 0; i < count; i++) {
                        VideoRxStatistics videoStats = monitor.videoRxStatsByUid.get(uids[i]);
                        if (videoStats != null) {
                            monitor.activeVideoRxStats.put(uids[i], videoStats);
                        }
                    }
                }
                LongSparseArray videoStats1 = monitor.activeVideoRxStats;
                if (!(videoStats1 == null || videoStats1.size() == 0)) {
                    for (i = 0; i < videoStats1.size(); i++) {
                        uid = videoStats1.keyAt(i);
                        StatsAggregator.SessionReporter videoReporter = statsAggregator.sessionReporter;
                        videoReporter.getUidStats(uid).videoActive = true;
                        videoReporter.getUidStats(uid).getVideoStats().setUid(uid);
                    }
                }
                // A shared tick count gates the memory and traffic logs to every 30th tick, about
                // every 60 s at the 2000 ms interval.
                MonitorTick.count++;
                monitor.cpuMonitor.sample();
                MemoryMonitor memoryMonitor = monitor.memoryMonitor;
                Context context = EngineContext.appContext;
                // Memory sampling is posted to the memory monitor's handler, so the values logged
                // and copied later in this run may be from an earlier sample.
                memoryMonitor.handler.post(new MemoryUsageTask(memoryMonitor, context));
                memoryMonitor.handler.post(new MemoryAvailableTask(memoryMonitor, EngineContext.appContext));
                if (MonitorTick.count % 30 == 0) {
                    Trace.info("MemoryMonitor", String.format(Locale.US, "memory monitor stats [app memory use: %s mb, total memory available: %s mb]", new Object[]{Long.valueOf(memoryMonitor.appMemoryUse), Long.valueOf(memoryMonitor.availableMemory)}));
                }
                TrafficMonitor trafficMonitor = monitor.trafficMonitor;
                // The first tick stores baselines only. Later ticks add the byte difference, for
                // example last 5000 and now 8000 adds 3000. A last reading of -1, which
                // TrafficStats returns when unsupported, sets the total to -1.
                if (trafficMonitor.initialized) {
                    trafficMonitor.currentRxBytes = TrafficStats.getUidRxBytes(trafficMonitor.uid);
                    trafficMonitor.currentTxBytes = TrafficStats.getUidTxBytes(trafficMonitor.uid);
                    if (trafficMonitor.lastRxBytes == -1) {
                        trafficMonitor.rxTotal = -1;
                    } else {
                        trafficMonitor.rxTotal += trafficMonitor.currentRxBytes - trafficMonitor.lastRxBytes;
                    }
                    if (trafficMonitor.lastTxBytes == -1) {
                        trafficMonitor.txTotal = -1;
                    } else {
                        trafficMonitor.txTotal += trafficMonitor.currentTxBytes - trafficMonitor.lastTxBytes;
                    }
                    trafficMonitor.lastRxBytes = trafficMonitor.currentRxBytes;
                    trafficMonitor.lastTxBytes = trafficMonitor.currentTxBytes;
                } else {
                    trafficMonitor.lastRxBytes = TrafficStats.getUidRxBytes(trafficMonitor.uid);
                    trafficMonitor.lastTxBytes = TrafficStats.getUidTxBytes(trafficMonitor.uid);
                    trafficMonitor.initialized = true;
                }
                if (MonitorTick.count % 30 == 0) {
                    // Integer division truncates to whole kilobytes, so a -1 total logs as 0.
                    Trace.info("Monitor", String.format(Locale.US, "traffic monitor stats [rx traffic: %s kb, tx traffic: %s kb]",
                            Long.valueOf(trafficMonitor.rxTotal / 1024), Long.valueOf(trafficMonitor.txTotal / 1024)));
                }
                // Recorders are updated before their packet rates and bitrates are read below.
                statsAggregator.txVideoRecorder.update();
                statsAggregator.txAudioRecorder.update();
                statsAggregator.rxVideoRecorder.update();
                statsAggregator.rxAudioRecorder.update();
                statsAggregator.sessionReporter.getSummary().setTxAudioPacketsPerSecond(statsAggregator.txAudioRecorder.getPacketsPerSecond());
                statsAggregator.sessionReporter.getSummary().setTxVideoPacketsPerSecond(statsAggregator.txVideoRecorder.getPacketsPerSecond());
                LongSparseArray<UidStats> sessionMap = statsAggregator.sessionReporter.uidStats;
                int sessionCount = sessionMap.size();
                // Covers every user the session reporter holds, not just those active this tick. A
                // user without a decoder recorder reports a bitrate of 0.
                for (i = 0; i < sessionCount; i++) {
                    uid = sessionMap.keyAt(i);
                    AudioStatsBuilder audioStats = sessionMap.valueAt(i).getAudioStats();
                    VideoStatsBuilder videoBuilder = sessionMap.valueAt(i).getVideoStats();
                    RateRecorder rateRecorder = statsAggregator.audioDecoderRecorders.get(uid);
                    if (rateRecorder != null) {
                        rateRecorder.update();
                        audioStats.audioDecoderBitrate(rateRecorder.getBitrate());
                    } else {
                        audioStats.audioDecoderBitrate(0L);
                    }
                    rateRecorder = statsAggregator.videoDecoderRecorders.get(uid);
                    if (rateRecorder != null) {
                        rateRecorder.update();
                        videoBuilder.videoDecoderBitrate(rateRecorder.getBitrate());
                    } else {
                        videoBuilder.videoDecoderBitrate(0L);
                    }
                }
                StatsAggregator.SessionReporter sessionReporter = statsAggregator.sessionReporter;
                // Each tick writes the send and receive packet rates, then one block of per-user
                // records.
                sessionReporter.writer.append(StatsRecord.of(sessionReporter.sendRecorder.getPacketsPerSecond()));
                sessionReporter.writer.append(StatsRecord.of(sessionReporter.receiveRecorder.getPacketsPerSecond()));
                StatsStore.Writer aggregatedWriter = sessionReporter.writer;
                LongSparseArray<UidStats> sessionMap2 = sessionReporter.uidStats;
                int reportSessionCount = sessionMap2.size();
                // Serialize the per-user records into one block
                Parcel out = Parcel.obtain();
                // Block layout is the user count, followed by the user, audio and video records of
                // each user in map order.
                out.writeInt(reportSessionCount);
                for (i = 0; i < reportSessionCount; i++) {
                    UidStats uidStats = sessionMap2.valueAt(i);
                    UidStats.writeRecord(out, uidStats.getUserRecord());
                    UidStats.writeRecord(out, uidStats.getAudioRecord());
                    UidStats.writeRecord(out, uidStats.getVideoRecord());
                }
                // The bytes are copied out before recycle returns the parcel to the pool.
                byte[] data = out.marshall();
                out.recycle();
                aggregatedWriter.write(data);
                boolean report = true;
                sessionReporter.reportCount++;
                // Upload happens on every 30th tick, about every 60 s, counted from the last reset
                // of reportCount.
                if (sessionReporter.reportCount % 30 != 0) {
                    report = false;
                }
                if (report) {
                    monitor.uploadStats();
                }
                // Copied after the upload decision. reportSessionState forks these values for the
                // host.
                monitor.currentSessionStats.rxAudioPacketsPerSecond = statsAggregator.rxAudioRecorder.getPacketsPerSecond();
                monitor.currentSessionStats.txAudioPacketsPerSecond = statsAggregator.txAudioRecorder.getPacketsPerSecond();
                monitor.currentSessionStats.txAudioEncodedBitrate = statsAggregator.txAudioRecorder.getBitrate();
                monitor.currentSessionStats.txAudioSentBitrate = statsAggregator.txAudioSentBitrate;
                monitor.currentSessionStats.rxVideoPacketsPerSecond = statsAggregator.rxVideoRecorder.getPacketsPerSecond();
                monitor.currentSessionStats.txVideoPacketsPerSecond = statsAggregator.txVideoRecorder.getPacketsPerSecond();
                monitor.currentSessionStats.txVideoEncodedBitrate = statsAggregator.txVideoRecorder.getBitrate();
                monitor.currentSessionStats.txVideoSentBitrate = statsAggregator.txVideoSentBitrate;
                monitor.currentSessionStats.sysCpuRate = monitor.cpuMonitor.getSysCpuRate();
                monitor.currentSessionStats.appCpuRate = monitor.cpuMonitor.getAppCpuRate();
                monitor.currentSessionStats.appCpuFreq = monitor.cpuMonitor.getAppCpuFreq();
                monitor.currentSessionStats.sysMemoryAvailable = monitor.memoryMonitor.availableMemory;
                monitor.currentSessionStats.appMemoryUse = monitor.memoryMonitor.appMemoryUse;
            }
            // Runs outside the lock because reportSessionState takes the lock itself and calls the
            // host.
            monitor.reportSessionState(0);
        }
        // Reposts even when the host is not running, so the task keeps polling until stop removes
        // it.
        monitor.handler.postDelayed(this, 2000L);
    }
}
