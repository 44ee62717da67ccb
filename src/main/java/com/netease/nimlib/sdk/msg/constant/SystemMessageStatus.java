/*
 * Maps handling states to stored numbers. statusOfValue returns init for any unknown number, so a
 * bad value reads as an unhandled message rather than failing.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * Handling state of a system message.
 */
public enum SystemMessageStatus {
    init(0),
    passed(1),
    declined(2),
    ignored(3),
    expired(4);

    private final int value;

    SystemMessageStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SystemMessageStatus statusOfValue(int value) {
        for (SystemMessageStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return init;
    }
}
