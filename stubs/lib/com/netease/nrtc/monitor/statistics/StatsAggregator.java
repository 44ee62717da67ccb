// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.monitor.statistics;

import android.util.LongSparseArray;

import com.netease.nrtc.monitor.statistics.report.UidStats;
import com.netease.nrtc.monitor.statistics.store.StatsStore;

import org.json.JSONException;
import org.json.JSONObject;

/** Traffic and rate totals of the session, reported with the statistics upload. */
public class StatsAggregator implements StatsReporter {
    /** The engine reports traffic through it. */
    public interface Listener {
        void onTraffic(long rxBytes, long txBytes, long txAudioSentBitrate, long txVideoSentBitrate);
    }

    public static class Summary {
        int txAudioPacketsPerSecond;
        int txVideoPacketsPerSecond;

        public void setTxAudioPacketsPerSecond(int value) {
            txAudioPacketsPerSecond = value;
        }

        public void setTxVideoPacketsPerSecond(int value) {
            txVideoPacketsPerSecond = value;
        }
    }

    public static class SessionReporter {
        public int reportCount;
        public final StatsStore.Writer writer = new StatsStore.Writer();
        public final LongSparseArray<UidStats> uidStats = new LongSparseArray<>();
        public final RateRecorder sendRecorder = new RateRecorder();
        public final RateRecorder receiveRecorder = new RateRecorder();
        private Summary summary = new Summary();

        public UidStats getUidStats(long uid) {
            UidStats stats = uidStats.get(uid);
            if (stats == null) {
                stats = new UidStats(uid);
                uidStats.put(uid, stats);
            }
            return stats;
        }

        public Summary getSummary() {
            return summary;
        }

        public void reset() {
            summary = new Summary();
            sendRecorder.reset();
            receiveRecorder.reset();
        }
    }

    public volatile long rxBytes;
    public volatile long txBytes;
    public volatile long txAudioSentBitrate;
    public volatile long txVideoSentBitrate;
    public final RateRecorder txVideoRecorder = new RateRecorder();
    public final RateRecorder txAudioRecorder = new RateRecorder();
    public final RateRecorder rxVideoRecorder = new RateRecorder();
    public final RateRecorder rxAudioRecorder = new RateRecorder();
    public final LongSparseArray<RateRecorder> videoDecoderRecorders = new LongSparseArray<>();
    public final LongSparseArray<RateRecorder> audioDecoderRecorders = new LongSparseArray<>();
    public final SessionReporter sessionReporter = new SessionReporter();

    public final Listener reportListener = new Listener() {
        @Override
        public void onTraffic(long rx, long tx, long audioSent, long videoSent) {
            rxBytes = rx;
            txBytes = tx;
            txAudioSentBitrate = audioSent;
            txVideoSentBitrate = videoSent;
        }
    };

    @Override
    public void report(JSONObject out) throws JSONException {
        out.put("rx_bytes", rxBytes);
        out.put("tx_bytes", txBytes);
        out.put("report_count", sessionReporter.reportCount);
    }
}
