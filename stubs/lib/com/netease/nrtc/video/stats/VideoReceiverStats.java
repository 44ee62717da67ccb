// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.video.stats;

/** Receiver counters of one remote video stream. */
public class VideoReceiverStats {
    public long receivePacketCount;
    public long decodedPacketCount;
}
