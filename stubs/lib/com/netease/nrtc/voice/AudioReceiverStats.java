// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.voice;

/** Receiver counters of one remote audio stream. */
public class AudioReceiverStats {
    public long jbFrameListSize;
    public long jbEffLevel;
    public long jbNormal;
    public long jbPlc;
    public long jbCng;
    public long jbBlank;
    public long jbFec;
    public long jbMiss;
    public long jbBufferDelay;
}
