// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.engine.rawapi;

/** Audio receive statistics of one remote user. */
public class VoiceRxStatistics implements Cloneable {
    public long joinedTimestamp;
    public long sessionDuration;
    public int gapPacketCount;
    public int normalPacketCount;
    public int plcPacketCount;
    public int outOfDatePacketCount;
    public int freezeSessionRate;
    public int gapPacketCountPeriod;
    public int normalPacketCountPeriod;
    public int plcPacketCountPeriod;
    public int outOfDatePacketCountPeriod;
    public int freezeSessionRatePeriod;
    public int jbFramelistSize;
    public int jbFramelistEffSize;
    public int jbEffLevel;
    public int jbNormal;
    public int jbPlc;
    public int jbCng;
    public int jbBlank;
    public int jbFec;
    public int jbMiss;
    public int jbDelay;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "VoiceRxStatistics{gap=" + gapPacketCount + ", normal=" + normalPacketCount + ", plc=" + plcPacketCount
                + ", freeze=" + freezeSessionRate + ", duration=" + sessionDuration + "}";
    }
}
