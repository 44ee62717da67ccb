/*
 * Enumerates transfer states, each carrying a fixed integer code from 0 to 3.
 */
package com.netease.nimlib.sdk.nos.constant;

public enum NosTransferStatus {
    def(0),
    transferring(1),
    transferred(2),
    fail(3);
    
    private int value;

    private NosTransferStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Scans the constants in order for a matching code. Any unknown value, such as 7, falls back
     * to def instead of null.
     */
    public static NosTransferStatus statusOfValue(int value) {
        for (NosTransferStatus status : values()) {
            if (status.getValue() == value) {
                return status;
            }
        }
        return def;
    }
}
