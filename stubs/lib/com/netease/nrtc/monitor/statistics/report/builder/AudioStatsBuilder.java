// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.monitor.statistics.report.builder;

import com.netease.nrtc.monitor.statistics.report.StatsRecord;

/** Audio values of one user for the current period. */
public class AudioStatsBuilder {
    private final StatsRecord record = new StatsRecord();

    public StatsRecord build() {
        return record;
    }

    public AudioStatsBuilder setUid(long uid) {
        record.put("uid", uid);
        return this;
    }

    public AudioStatsBuilder voiceGap(int value) {
        record.put("voice_gap", value);
        return this;
    }

    public AudioStatsBuilder voiceCount(int value) {
        record.put("voice_count", value);
        return this;
    }

    public AudioStatsBuilder audiojbFramelistSize(int value) {
        record.put("jb_framelist_size", value);
        return this;
    }

    public AudioStatsBuilder audiojbFramelistEffSize(int value) {
        record.put("jb_framelist_eff_size", value);
        return this;
    }

    public AudioStatsBuilder audiojbEffLevel(int value) {
        record.put("jb_eff_level", value);
        return this;
    }

    public AudioStatsBuilder audiojbNormal(int value) {
        record.put("jb_normal", value);
        return this;
    }

    public AudioStatsBuilder audiojbPlc(int value) {
        record.put("jb_plc", value);
        return this;
    }

    public AudioStatsBuilder audiojbCng(int value) {
        record.put("jb_cng", value);
        return this;
    }

    public AudioStatsBuilder audiojbBlank(int value) {
        record.put("jb_blank", value);
        return this;
    }

    public AudioStatsBuilder audiojbFec(int value) {
        record.put("jb_fec", value);
        return this;
    }

    public AudioStatsBuilder audiojbMiss(int value) {
        record.put("jb_miss", value);
        return this;
    }

    public AudioStatsBuilder audiojbDelay(int value) {
        record.put("jb_delay", value);
        return this;
    }

    public AudioStatsBuilder audioDecoderBitrate(long value) {
        record.put("decoder_bitrate", value);
        return this;
    }
}
