/*
 * Holds one call event read from a packet. fromProperty builds a new instance and, for each tag
 * the reader has, copies that attribute into the matching public field, finding attributes by
 * their CallTag numbers. A tag absent from the packet leaves its field at the Java default: null
 * for strings and 0 for numbers. So a 0 in type, command or cancelType may mean the tag was not
 * sent. Instances are Serializable and have no behaviour beyond this factory.
 */
package com.netease.nimlib.sdk.rtc.model;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.sdk.rtc.CallTag;

import java.io.Serializable;

public class RtcProResult implements Serializable {
    /**
     * 用户云信id
     */
    public String from;

    /**
     * 用户昵称
     */
    public String fromNick;

    /**
     * 用户云信id
     */
    public String to;

    /**
     * 呼叫类型
     */
    public int type;

    /**
     * 呼叫开始时间
     */
    public long callTime;

    /**
     * 呼叫结束时间
     */
    public long cancelTime;

    /**
     * token
     */
    public String channelUserToken;

    /**
     * channelName
     */
    public String channelName;

    /**
     * 取消类型
     */
    public int cancelType;
    /**
     * command
     */
    public int command;
    /**
     * 网易云信id
     */
    public String nimUid;

    public static RtcProResult fromProperty(PacketReader reader) {
        // A null reader gives null, not an empty result, so callers must check the return value.
        if (reader == null) return null;
        RtcProResult result = new RtcProResult();
        if (reader.has(CallTag.from.value))
            result.from = reader.getString(CallTag.from.value);
        if (reader.has(CallTag.fromNick.value))
            result.fromNick = reader.getString(CallTag.fromNick.value);
        if (reader.has(CallTag.to.value))
            result.to = reader.getString(CallTag.to.value);
        if (reader.has(CallTag.type.value))
            result.type = reader.getInteger(CallTag.type.value);
        if (reader.has(CallTag.callTime.value))
            result.callTime = reader.getLong(CallTag.callTime.value);
        if (reader.has(CallTag.cancelTime.value))
            result.cancelTime = reader.getLong(CallTag.cancelTime.value);
        if (reader.has(CallTag.channelUserToken.value))
            result.channelUserToken = reader.getString(CallTag.channelUserToken.value);
        // The uid tag fills nimUid, the only field whose name differs from the tag it is read
        // from.
        if (reader.has(CallTag.uid.value))
            result.nimUid = reader.getString(CallTag.uid.value);
        if (reader.has(CallTag.command.value))
            result.command = reader.getInteger(CallTag.command.value);
        if (reader.has(CallTag.channelName.value))
            result.channelName = reader.getString(CallTag.channelName.value);
        if (reader.has(CallTag.cancelType.value))
            result.cancelType = reader.getInteger(CallTag.cancelType.value);
        return result;
    }
}
