package com.netease.bima.voip.model;

/**
 * callType and callRole (0 for the caller, 1 for the callee) are fixed at construction. channelId and
 * token stay null until assigned.
 */
public class CallConfig {
    public final int callType;
    public final int callRole;
    public String channelId;
    public String token;

    public CallConfig(int callType, int callRole) {
        this.callType = callType;
        this.callRole = callRole;
    }
}
