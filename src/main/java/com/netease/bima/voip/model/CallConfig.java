package com.netease.bima.voip.model;

/**
 * callType and callId are fixed at construction. tag and name stay null until assigned.
 */
public class CallConfig {
    public final int callType;
    public final int callId;
    public String tag;
    public String name;

    public CallConfig(int callType, int callId) {
        this.callType = callType;
        this.callId = callId;
    }
}
