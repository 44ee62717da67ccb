// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.monitor.statistics.report.builder;

import com.netease.nrtc.monitor.statistics.report.StatsRecord;

/** Video values of one user for the current period. */
public class VideoStatsBuilder {
    private final StatsRecord record = new StatsRecord();

    public StatsRecord build() {
        return record;
    }

    public VideoStatsBuilder setUid(long uid) {
        record.put("uid", uid);
        return this;
    }

    public VideoStatsBuilder videoDecoderBitrate(long value) {
        record.put("decoder_bitrate", value);
        return this;
    }
}
