/*
 * Packs a channel name, a cancel type and a target into one CallTag-keyed property object and
 * sends it as service 110, command 4. All three values are fixed at construction, and each
 * buildBody call creates a fresh writer and property.
 */
package com.netease.nimlib.b.c.channel;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.sdk.rtc.CallTag;

public class ChannelCancelToRequest extends BaseRequest {
    private String channelName;
    private int cancelType;
    private String to;

    /**
     * The target comes before the cancel type in this argument list, unlike the field
     * declarations, so callers must pass them in that order.
     */
    public ChannelCancelToRequest(String channelName, String to, int cancelType) {
        this.channelName = channelName;
        this.cancelType = cancelType;
        this.to = to;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter resultBuilder = new PacketWriter();
        PacketReader result = new PacketReader();
        result.put(CallTag.channelName.value, channelName);
        result.put(CallTag.cancelType.value, cancelType);
        result.put(CallTag.to.value, to);
        resultBuilder.putProperty(result);
        return resultBuilder;
    }

    @Override
    public byte getServiceId() {
        return 110;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }

}
