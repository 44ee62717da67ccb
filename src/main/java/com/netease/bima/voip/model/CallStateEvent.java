package com.netease.bima.voip.model;

/**
 * One step of the call screen's state machine, posted on the view model's event live data.
 * States: 0 started, 1 channel fetched (caller), 2 no answer for a while, 3 accepted, 4 connected,
 * 6 ended (with cancel type and reason), 7 screen closing. An end carries the RtcCancelType value
 * and the reason code that decides the message shown (0 cancelled, 1 network, 2 not a friend,
 * 3 no answer).
 */
public class CallStateEvent {
    private final int state;
    private int callType;
    private int cancelType;
    private int reason;

    public CallStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public int getCallType() {
        return callType;
    }

    public CallStateEvent setCallType(int callType) {
        this.callType = callType;
        return this;
    }

    public int getCancelType() {
        return cancelType;
    }

    public CallStateEvent setType(int cancelType) {
        this.cancelType = cancelType;
        return this;
    }

    public int getReason() {
        return reason;
    }

    public CallStateEvent setError(int reason) {
        this.reason = reason;
        return this;
    }
}
