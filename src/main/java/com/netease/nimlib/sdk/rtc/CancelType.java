/*
 * Lists the outcomes that end a call, each paired with the number held in value, starting at 1 for
 * success.
 */
package com.netease.nimlib.sdk.rtc;

public enum CancelType {
    /**
     * 成功
     */
    SUCCESS(1),

    /**
     * 呼叫者主动挂断
     */
    CALLER_CANCEL(2),

    /**
     * 被呼叫者拒绝
     */
    CALLEE_REJECT(3),

    /**
     * 被呼叫者忙
     */
    CALLEE_BUSY(4),

    /**
     * 被呼叫者不支持
     */
    CALLEE_NOT_SUPPORT(5);

    public int value;

    private CancelType(int value) {
        this.value = value;
    }
}
