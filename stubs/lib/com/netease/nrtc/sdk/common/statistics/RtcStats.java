// Stand-in for the NRTC SDK's per-user call statistics (RTC media engine, not rebuilt).
package com.netease.nrtc.sdk.common.statistics;

public class RtcStats {
    public long uid;
    public int freezeSessionRate;
    public long duration;
}
