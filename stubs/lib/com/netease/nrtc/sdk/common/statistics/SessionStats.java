// Stand-in for the NRTC SDK's session statistics (RTC media engine, not rebuilt).
package com.netease.nrtc.sdk.common.statistics;

public class SessionStats implements Cloneable {
    public int sessionState;
    public long sessionDuration;
    public long rxBytes;
    public long txBytes;
    public int audioFreeze;
    public int audioGapPacket;
    public int audioTotalPacket;
    public int rxAudioPacketsPerSecond;
    public int txAudioPacketsPerSecond;
    public int rxVideoPacketsPerSecond;
    public int txVideoPacketsPerSecond;
    public long txAudioEncodedBitrate;
    public long txAudioSentBitrate;
    public long txVideoEncodedBitrate;
    public long txVideoSentBitrate;
    public int sysCpuRate;
    public int appCpuRate;
    public int appCpuFreq;
    public long sysMemoryAvailable;
    public long appMemoryUse;

    /** A copy that later updates of this one don't change. */
    public SessionStats fork() {
        try {
            return (SessionStats) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "SessionStats{state=" + sessionState + ", duration=" + sessionDuration + ", rx=" + rxBytes + ", tx=" + txBytes
                + ", audioFreeze=" + audioFreeze + "}";
    }
}
