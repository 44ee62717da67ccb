/*
 * Sends a target and an integer type, keyed by CallTag's to and type entries in one property
 * object, as service 110, command 1. Unlike the other channel requests, it carries no channel
 * name.
 */
package com.netease.nimlib.b.c.channel;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.sdk.rtc.CallTag;

public class ToTypeRequest extends BaseRequest {
    private String to;
    private int type;

    /**
     * Both values are fixed here, and nothing in the class changes them later.
     */
    public ToTypeRequest(String to, int type) {
        this.to = to;
        this.type = type;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter resultBuilder = new PacketWriter();
        PacketReader result = new PacketReader();
        result.put(CallTag.to.value, to);
        result.put(CallTag.type.value, type);
        resultBuilder.putProperty(result);
        return resultBuilder;
    }

    @Override
    public byte getServiceId() {
        return 110;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }

}
