// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.engine.rawapi;

/** Audio send statistics; joinedTimestamp is the elapsed-realtime of the join (0 before it). */
public class VoiceTxStatistics {
    public long joinedTimestamp;
}
