// Stand-in for the NRTC SDK's server address holder (RTC media engine, not rebuilt).
package com.netease.nrtc.sdk;

/**
 * Addresses the engine uses. channelServer is the channel-info service that NRtc.joinChannel asks
 * for the channel and its members.
 */
public class NRtcServerAddresses {
    public String channelServer;
}
