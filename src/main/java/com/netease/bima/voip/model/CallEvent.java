/*
 * Holds an event type fixed at construction plus an optional timestamp and payload; only the type
 * can be read back, through getType.
 */
package com.netease.bima.voip.model;

public class CallEvent {
    private long timestamp;
    private final int type;
    private Object payload;

    public CallEvent(int type) {
        this.type = type;
    }

    public CallEvent(int type, long timestamp, Object payload) {
        this.timestamp = timestamp;
        this.type = type;
        this.payload = payload;
    }

    public int getType() {
        return type;
    }
}
