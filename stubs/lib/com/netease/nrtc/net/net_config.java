// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.net;

/** Login parameters handed to Netlib.login. */
public class net_config {
    public String channelName;
    public long uid;
    public String token;
    public String serverAddress;

    /** One line per parameter, for the log. */
    public String[] toLog() {
        return new String[]{
                "channel: " + channelName,
                "uid: " + uid,
                "server: " + serverAddress,
        };
    }
}
