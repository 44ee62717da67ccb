/*
 * Sends only a channel name, as the CallTag channel-name entry of one property object, under
 * service 110, command 3.
 */
package com.netease.nimlib.b.c.channel;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.sdk.rtc.CallTag;

public class ChannelNameRequest extends BaseRequest {
    private String channelName;

    public ChannelNameRequest(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter resultBuilder = new PacketWriter();
        // The constructor does no checking, so the property carries whatever channelName was
        // passed in.
        PacketReader result = new PacketReader();
        result.put(CallTag.channelName.value, channelName);
        resultBuilder.putProperty(result);
        return resultBuilder;
    }

    @Override
    public byte getServiceId() {
        return 110;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }

}
