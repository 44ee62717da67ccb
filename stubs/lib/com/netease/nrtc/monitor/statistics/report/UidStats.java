// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.monitor.statistics.report;

import android.os.Parcel;

import com.netease.nrtc.monitor.statistics.report.builder.AudioStatsBuilder;
import com.netease.nrtc.monitor.statistics.report.builder.VideoStatsBuilder;

import java.util.Map;

/** Statistics of one user in the session. */
public class UidStats {
    public final long uid;
    public boolean audioActive;
    public boolean videoActive;
    private final AudioStatsBuilder audioStats = new AudioStatsBuilder();
    private final VideoStatsBuilder videoStats = new VideoStatsBuilder();

    public UidStats(long uid) {
        this.uid = uid;
    }

    public AudioStatsBuilder getAudioStats() {
        return audioStats;
    }

    public VideoStatsBuilder getVideoStats() {
        return videoStats;
    }

    public StatsRecord getUserRecord() {
        return new StatsRecord().put("uid", uid).put("audio", audioActive ? 1 : 0).put("video", videoActive ? 1 : 0);
    }

    public StatsRecord getAudioRecord() {
        return audioStats.build();
    }

    public StatsRecord getVideoRecord() {
        return videoStats.build();
    }

    public static void writeRecord(Parcel out, StatsRecord record) {
        out.writeInt(record.values.size());
        for (Map.Entry<String, Long> entry : record.values.entrySet()) {
            out.writeString(entry.getKey());
            out.writeLong(entry.getValue());
        }
    }
}
