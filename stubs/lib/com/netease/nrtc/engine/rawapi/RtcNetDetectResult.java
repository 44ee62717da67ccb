// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.engine.rawapi;

/** Result of one network detection task. */
public class RtcNetDetectResult {
    public String uuid;
    public String ip;
    public String proxyIp;
    public int taskType;
    public String netType;
    public String mccmnc;
    public long timestamp;
    public String osType;
    public int loss;
    public int rttMax;
    public int rttMin;
    public int rttAvg;
    public int rttMdev;
    public String detailInfo;
}
