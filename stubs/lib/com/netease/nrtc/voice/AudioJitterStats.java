// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.voice;

/** Jitter buffer counters of one remote audio stream. */
public class AudioJitterStats {
    public long gapPacketCount;
    public long outdatePacketCount;
    public long normalPacketCount;
    public long plcPacketCount;
    public long freezeSessionRate;
}
