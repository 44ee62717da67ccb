/*
 * SDK modes with fixed integer codes from getValue: INIT is 0, IM 1.
 */
package com.netease.nimlib.sdk;

public enum ModeCode {

    /**
     * 初始化
     */
    INIT(0),

    /**
     * IM服务
     */
    IM(1);

    private int value;

    ModeCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
