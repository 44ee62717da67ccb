/*
 * Keeps per-user voice and video receive statistics and a running session summary for a host that
 * supplies raw jitter, receiver and video numbers, all guarded by one lock. StatsTask and the
 * per-user collect callback keep voiceRxStatsByUid and videoRxStatsByUid current. collectRtcStats
 * removes a departing user and folds its packet counts and freeze rate into departed-user totals.
 * selectBestWorstRxStats merges live and departed users into currentSessionStats. uploadStats has
 * every reporter write into one JSON object and hands the upload to a worker handler, and stop
 * cancels the periodic task and quits its looper.
 */
package com.netease.nrtc.monitor;

import android.os.Handler;
import android.os.SystemClock;
import android.util.LongSparseArray;

import com.netease.nrtc.base.Checks;
import com.netease.nrtc.base.Compat;
import com.netease.nrtc.base.StringUtil2;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.callback.StatsCollectCallback;
import com.netease.nrtc.base.thread.TaskPoster;
import com.netease.nrtc.engine.rawapi.VideoRxStatistics;
import com.netease.nrtc.engine.rawapi.VoiceRxStatistics;
import com.netease.nrtc.engine.rawapi.VoiceTxStatistics;
import com.netease.nrtc.monitor.statistics.EventCollector;
import com.netease.nrtc.monitor.statistics.LocalStatsReporter;
import com.netease.nrtc.monitor.statistics.RxCollector;
import com.netease.nrtc.monitor.statistics.StatsAggregator;
import com.netease.nrtc.monitor.statistics.StatsReporter;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.utility.ThreadHelper;
import com.netease.nrtc.video.stats.VideoReceiverStats;
import com.netease.nrtc.voice.AudioJitterStats;
import com.netease.nrtc.voice.AudioReceiverStats;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class StatisticsMonitor {

    /**
     * Services the monitor needs from the engine: running state, the active user list, per-user
     * raw stats, listener registration and delivery of session snapshots.
     */
    public interface MonitorHost {
        boolean isRunning();

        /**
         * StatsTask passes a 10-slot array and uses the result as the number of filled slots.
         */
        int fillActiveUids(long[] uids);

        AudioJitterStats getJitterStats(long uid);

        AudioReceiverStats getReceiverStats(long uid);

        VideoReceiverStats getVideoStats(long uid);

        void addSessionListener(StatsCollectCallback listener);

        void addEventListener(EventCollector.Listener listener);

        void addReportListener(StatsAggregator.Listener listener);

        void reportSession(SessionStats currentSessionStats);
    }

    /**
     * Runs statsTask. stop quits this handler's looper, so the handler runs no further messages
     * after stop.
     */
    public Handler handler;

    /**
     * Non-null while monitoring runs. stop checks it and clears it, so a second stop call does
     * nothing.
     */
    public Runnable statsTask;

    public String uploadUrl = "http://stats.example/statistic/realtime/sdkinfo";

    public VoiceTxStatistics voiceTxStats;

    /**
     * Latest voice receive stats per uid. collectVoiceStats only updates uids that already have an
     * entry and never adds one. collectRtcStats removes the entry when the user leaves.
     */
    public LongSparseArray<VoiceRxStatistics> voiceRxStatsByUid;

    public LongSparseArray<VideoRxStatistics> videoRxStatsByUid;

    /**
     * Guards the maps, the best and worst trackers and the session stats below. host.reportSession
     * is called outside it.
     */
    public final Object lock;

    public final StatsAggregator statsAggregator;

    public final RxCollector rxCollector;

    public final EventCollector eventCollector;

    public final MonitorHost host;

    /**
     * Every reporter writes into the same JSON object in list order: aggregator, local reporter,
     * then the receive collector.
     */
    public final List<StatsReporter> statsReporters;

    /**
     * Packet totals of users who have already left. It is created on the first departure and stays
     * null until then.
     */
    private SessionStats sessionStats;
    /**
     * Departed users with the lowest (best) and highest (worst) freeze rate seen so far.
     */
    private VoiceRxStatistics bestRxStats;
    private VoiceRxStatistics worstRxStats;

    /**
     * Mutable summary updated on each tick. Only forked copies are handed to the host.
     */
    SessionStats currentSessionStats;

    /**
     * Rebuilt on every StatsTask tick from the uids the host reports as active.
     */
    LongSparseArray<VoiceRxStatistics> activeVoiceRxStats;

    LongSparseArray<VideoRxStatistics> activeVideoRxStats;

    CpuMonitor cpuMonitor;

    MemoryMonitor memoryMonitor;

    TrafficMonitor trafficMonitor;

    /**
     * host must be non-null, which Checks enforces before it is stored. The reporter order set
     * here is the order fields are written on upload.
     */
    public StatisticsMonitor(String appKey, MonitorHost host) {
        this.lock = new Object();
        this.rxCollector = new RxCollector();
        this.eventCollector = new EventCollector();
        this.statsReporters = new ArrayList<>();
        Checks.checkNotNull(host);
        this.host = host;
        this.statsAggregator = new StatsAggregator();
        this.statsReporters.add(this.statsAggregator);
        this.statsReporters.add(new LocalStatsReporter(appKey));
        this.statsReporters.add(this.rxCollector);
        this.activeVoiceRxStats = new LongSparseArray();
        this.voiceRxStatsByUid = new LongSparseArray();
        this.voiceTxStats = new VoiceTxStatistics();
        this.currentSessionStats = new SessionStats();
        this.videoRxStatsByUid = new LongSparseArray();
        this.activeVideoRxStats = new LongSparseArray();
        this.cpuMonitor = new CpuMonitor();
        this.memoryMonitor = new MemoryMonitor();
        this.trafficMonitor = new TrafficMonitor();
    }

    /**
     * Clears the pending tick first, then sends the final session state 2 (each tick sends 0). On
     * API 18 and later, quitSafely lets messages that are already due finish; older APIs use quit,
     * which drops all pending messages.
     */
    public final void stop() {
        synchronized(this.lock) {
            if (this.statsTask != null) {
                this.handler.removeCallbacks(this.statsTask);
                this.reportSessionState(2);
                this.statsTask = null;
                if (this.handler != null) {
                    if (Compat.isSdkAtLeast(18)) {
                        this.handler.getLooper().quitSafely();
                    } else {
                        this.handler.getLooper().quit();
                    }
                }

                Trace.info("StatisticsMonitor", "Statistic monitor stopped");
            }
        }
    }

    /**
     * Sets the state and duration under the lock, then forks a copy. The host therefore receives a
     * snapshot that later ticks cannot change, and the host callback runs without the lock held.
     */
    public final void reportSessionState(int currentState) {
        SessionStats currentSessionStats;
        synchronized(this.lock) {
            long joinedTimestamp = this.voiceTxStats.joinedTimestamp;
            this.currentSessionStats.sessionState = currentState;
            // Duration stays 0 until joinedTimestamp is set. For example, joined at 10000 ms and
            // now 25000 ms gives 15000.
            this.currentSessionStats.sessionDuration = joinedTimestamp != 0L ? SystemClock.elapsedRealtime() - joinedTimestamp : 0L;
            currentSessionStats = this.currentSessionStats.fork();
        }
        this.host.reportSession(currentSessionStats);
    }
    /**
     * Removes the uid from both receive maps and returns its freeze rate and duration. If the uid
     * has no voice entry, the result carries only the uid. The removed voice entry also updates
     * the departed best and worst trackers and the departed packet totals.
     */
    public final RtcStats collectRtcStats(long uid) {
        RtcStats stats = new RtcStats();
        stats.uid = uid;
        synchronized(this.lock) {
            VoiceRxStatistics rxStats = this.voiceRxStatsByUid.get(uid);
            this.voiceRxStatsByUid.delete(uid);
            if (rxStats != null) {
                rxStats.sessionDuration = SystemClock.elapsedRealtime() - rxStats.joinedTimestamp;
                stats.freezeSessionRate = rxStats.freezeSessionRate;
                stats.duration = rxStats.sessionDuration;
                // Uses strict comparisons, so on a tie the earlier departed user stays as worst or
                // best.
                if (this.worstRxStats == null || this.worstRxStats.freezeSessionRate < rxStats.freezeSessionRate) {
                    this.worstRxStats = rxStats;
                }

                if (this.bestRxStats == null || this.bestRxStats.freezeSessionRate > rxStats.freezeSessionRate) {
                    this.bestRxStats = rxStats;
                }

                if (this.sessionStats == null) {
                    this.sessionStats = new SessionStats();
                }

                // Keep the packet counts of departed users for the session summary
                int total = rxStats.gapPacketCount + rxStats.normalPacketCount + rxStats.plcPacketCount;
                // Example: gap 5, normal 90, plc 5 adds 5 to the gap total and 100 to the packet
                // total.
                this.sessionStats.audioGapPacket += rxStats.gapPacketCount;
                this.sessionStats.audioTotalPacket += total;
            }

            this.videoRxStatsByUid.delete(uid);
            return stats;
        }
    }

    /**
     * Scans live users, then compares them with departed users to find the lowest and highest
     * freeze rate. Only best is returned; worst is only logged. It also writes the combined freeze
     * percent, traffic and packet totals into currentSessionStats. With no users at all, fresh
     * empty stats objects are used.
     */
    public final VoiceRxStatistics selectBestWorstRxStats() {
        VoiceRxStatistics best = new VoiceRxStatistics();
        VoiceRxStatistics worst = new VoiceRxStatistics();
        synchronized(this.lock) {
            int minRate = 2147483647;
            int maxRate = 0;
            int gap = 0;
            int normal = 0;
            int plc = 0;

            for(int i = 0; i < this.voiceRxStatsByUid.size(); ++i) {
                VoiceRxStatistics stats = this.voiceRxStatsByUid.valueAt(i);
                // minRate starts at Integer.MAX_VALUE, so the first entry is always taken. Because
                // of the <=, a later uid wins a tie.
                if (stats.freezeSessionRate <= minRate) {
                    minRate = stats.freezeSessionRate;
                    best = stats;
                }

                if (stats.freezeSessionRate >= maxRate) {
                    maxRate = stats.freezeSessionRate;
                    worst = stats;
                }

                gap += stats.gapPacketCount;
                normal += stats.normalPacketCount;
                plc += stats.plcPacketCount;
            }

            // Live total is taken before the departed counts are added, because departed users
            // contribute an already-summed total.
            int total = gap + normal + plc;
            if (this.sessionStats != null) {
                gap += this.sessionStats.audioGapPacket;
                total += this.sessionStats.audioTotalPacket;
            }

            // With no live users, minRate is still Integer.MAX_VALUE and maxRate is 0, so any
            // departed best or worst is chosen.
            if (this.bestRxStats != null && this.bestRxStats.freezeSessionRate <= minRate) {
                best = this.bestRxStats;
            }

            if (this.worstRxStats != null && this.worstRxStats.freezeSessionRate >= maxRate) {
                worst = this.worstRxStats;
            }

            // Integer percent, truncated. Example: gap 30 of 600 total packets gives 5, and a
            // total of 0 gives 0.
            this.currentSessionStats.audioFreeze = total == 0 ? 0 : 100 * gap / total;
            this.currentSessionStats.rxBytes = this.statsAggregator.rxBytes;
            this.currentSessionStats.txBytes = this.statsAggregator.txBytes;
            this.currentSessionStats.audioGapPacket = gap;
            this.currentSessionStats.audioTotalPacket = total;
            this.currentSessionStats.sessionDuration = SystemClock.elapsedRealtime() - this.voiceTxStats.joinedTimestamp;
            Trace.info("StatisticsMonitor", "best " + best.toString());
            Trace.info("StatisticsMonitor", "worst " + worst.toString());
            Trace.info("StatisticsMonitor", this.currentSessionStats.toString());
            return best;
        }
    }
    /**
     * Reads the host's jitter and receiver stats outside the lock and does nothing unless both
     * exist. The host's counters are narrowed to int before the deltas are taken.
     */
    public final void collectVoiceStats(long uid) {
        AudioJitterStats jitterStats = this.host.getJitterStats(uid);
        AudioReceiverStats receiverStats = this.host.getReceiverStats(uid);
        if (jitterStats != null && receiverStats != null) {
            int gap = (int) jitterStats.gapPacketCount;
            int outDate = (int) jitterStats.outdatePacketCount;
            int normal = (int) jitterStats.normalPacketCount;
            int plc = (int) jitterStats.plcPacketCount;
            int freezeSessionRate = (int) jitterStats.freezeSessionRate;
            synchronized(this.lock) {
                VoiceRxStatistics current = this.voiceRxStatsByUid.get(uid);
                // Updates a clone and stores it back, so objects already referenced from
                // activeVoiceRxStats keep their earlier values until the next tick rebuilds that
                // map.
                VoiceRxStatistics stats = current != null ? (VoiceRxStatistics) current.clone() : null;
                // A missing entry is logged as an error and nothing is stored.
                if (stats == null) {
                    this.voiceRxStatsByUid.remove(uid);
                    Trace.error("StatisticsMonitor", "collect voice raw stats error, stat is null");
                } else {
                    // Counts since the previous sample
                    int gapCount = Math.max(gap - stats.gapPacketCount, 0);
                    int outDateCount = Math.max(outDate - stats.outOfDatePacketCount, 0);
                    int normalCount = Math.max(normal - stats.normalPacketCount, 0);
                    int plcCount = Math.max(plc - stats.plcPacketCount, 0);
                    int total = gapCount + normalCount + plcCount;
                    // Example: previous gap 100, normal 900, plc 0 and now 110, 1080, 10 give
                    // deltas 10, 180 and 10. That is 200 in total, for a period freeze of 5
                    // percent. Clamping to 0 keeps a counter that went backwards from producing
                    // negative deltas.
                    int freezeRatePeriod = total > 0 ? gapCount * 100 / total : 0;
                    stats.gapPacketCount = gap;
                    stats.normalPacketCount = normal;
                    stats.plcPacketCount = plc;
                    stats.outOfDatePacketCount = outDate;
                    stats.freezeSessionRate = freezeSessionRate;
                    stats.gapPacketCountPeriod = gapCount;
                    stats.normalPacketCountPeriod = normalCount;
                    stats.plcPacketCountPeriod = plcCount;
                    stats.outOfDatePacketCountPeriod = outDateCount;
                    stats.freezeSessionRatePeriod = freezeRatePeriod;
                    stats.sessionDuration = SystemClock.elapsedRealtime() - stats.joinedTimestamp;
                    // Jitter-buffer fields are copied as current values, not deltas.
                    stats.jbFramelistSize = (int) receiverStats.jbFrameListSize;
                    stats.jbEffLevel = (int) receiverStats.jbEffLevel;
                    stats.jbNormal = (int) receiverStats.jbNormal;
                    stats.jbPlc = (int) receiverStats.jbPlc;
                    stats.jbCng = (int) receiverStats.jbCng;
                    stats.jbBlank = (int) receiverStats.jbBlank;
                    stats.jbFec = (int) receiverStats.jbFec;
                    stats.jbMiss = (int) receiverStats.jbMiss;
                    stats.jbDelay = (int) receiverStats.jbBufferDelay;
                    this.voiceRxStatsByUid.put(uid, stats);
                }
            }
        }
    }


    /**
     * Clears the aggregator's rate recorders, decoder recorders, session reporter and traffic
     * counters. It runs only when building an upload throws. Zeroing reportCount restarts the
     * every-30-ticks upload schedule.
     */
    private void resetStats() {
        StatsAggregator agg = this.statsAggregator;
        agg.txVideoRecorder.reset();
        agg.txAudioRecorder.reset();
        agg.rxVideoRecorder.reset();
        agg.rxAudioRecorder.reset();
        agg.videoDecoderRecorders.clear();
        agg.audioDecoderRecorders.clear();
        StatsAggregator.SessionReporter session = agg.sessionReporter;
        session.reportCount = 0;
        session.reset();
        session.writer.clear();
        session.uidStats.clear();
        TrafficMonitor traffic = this.trafficMonitor;
        traffic.initialized = false;
        traffic.txTotal = 0L;
        traffic.rxTotal = 0L;
        traffic.lastRxBytes = 0L;
        traffic.currentRxBytes = 0L;
        traffic.lastTxBytes = 0L;
        traffic.currentTxBytes = 0L;
    }


    /**
     * Any exception from a reporter abandons this upload and resets the accumulated stats. The
     * HTTP post itself runs on the worker handler, not on the calling thread.
     */
    final void uploadStats() {
        try {
            JSONObject object = new JSONObject();
            Iterator iterator = this.statsReporters.iterator();

            while(iterator.hasNext()) {
                StatsReporter r = (StatsReporter)iterator.next();
                r.report(object);
            }
            String json = object.toString();
            if (StringUtil2.isNotEmpty(json)) {
                TaskPoster.post(ThreadHelper.getInstance().workHandler, new UploadTask(this, json));
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.resetStats();
        }
    }
}
