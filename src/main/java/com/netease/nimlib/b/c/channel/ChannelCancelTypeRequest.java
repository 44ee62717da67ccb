/*
 * Sends a channel name with a cancel type, and no target, as service 110, command 9. Both values
 * are set once in the constructor and packed into a single CallTag-keyed property on each
 * buildBody call.
 */
package com.netease.nimlib.b.c.channel;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.sdk.rtc.CallTag;

public class ChannelCancelTypeRequest extends BaseRequest {
    private String channelName;
    private int cancelType;

    public ChannelCancelTypeRequest(String channelName, int cancelType) {
        this.channelName = channelName;
        this.cancelType = cancelType;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter resultBuilder = new PacketWriter();
        // Both values share one property object, and the writer receives it as a single property
        // rather than as two separate fields.
        PacketReader body = new PacketReader();
        body.put(CallTag.channelName.value, channelName);
        body.put(CallTag.cancelType.value, cancelType);
        resultBuilder.putProperty(body);
        return resultBuilder;
    }

    @Override
    public byte getServiceId() {
        return 110;
    }

    @Override
    public byte getCommandId() {
        return 9;
    }

}
