/*
 * Numbers the fields of a call event in a packet. Each constant keeps its tag in value, and
 * RtcProResult.fromProperty uses most of these tags to look up and read fields.
 */
package com.netease.nimlib.sdk.rtc;

public enum CallTag {
    /**
     * 通话发起者区服id
     */
    from(1),

    /**
     * 通话发起者昵称
     */
    fromNick(2),

    /**
     * 通话接受者用户区服id
     */
    to(3),

    /**
     * 通话类型，音频|视频
     */
    type(4),

    /**
     * 通话发起时间戳
     */
    callTime(5),

    /**
     * 通话接听时间戳
     */
    acceptTime(6),

    /**
     * 通话取消时间戳（挂断/拒接/正常结束）
     */
    cancelTime(7),

    /**
     * rtc频道名
     */
    channelName(8),

    /**
     * rtc用户
     */
    channelUserToken(9),

    /**
     * 当遇到重定向服务器时，下一次登录的地址
     */
    nextDomain(10),

    /**
     * 通话取消类型（挂断/拒接/正常结束）
     */
    cancelType(11),

    /**
     * 通话控制指令
     */
    command(12),
    /**
     * 通话uid
     */
    uid(13),
    /**
     * The lone semicolon ends the list of constants so the field and constructor can follow. New
     * tags go above it.
     */
    ;

    public int value;

    private CallTag(int value) {
        this.value = value;
    }
}
