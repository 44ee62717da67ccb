// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.net;

/** Session figures filled by Netlib.sessionInfo; reset() zeroes them for reuse. */
public class NetSessionInfo {
    public long rtt;
    public int lossRate;
    public long rxBytes;
    public long txBytes;

    public void reset() {
        rtt = 0;
        lossRate = 0;
        rxBytes = 0;
        txBytes = 0;
    }
}
