package com.netease.nimlib.request.value;

import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.net.packet.pack.PacketWriter;

/**
 * Sends a timestamp followed by an embedded packet header for service 107, command 3.
 */
public class TimestampPacketRequest extends BaseRequest {

    private long timestamp;

    /**
     * This header is separate from the one BaseRequest builds for this request; setPacket stores
     * into this field, not into the inherited header.
     */
    private PacketHeader packet2;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPacket(PacketHeader packet) {
        this.packet2 = packet;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter pw = new PacketWriter();
        // The timestamp is written before the embedded header, and the body keeps that order.
        pw.write(timestamp);
        pw.write(packet2);
        return pw;
    }

    @Override
    public byte getServiceId() {
        return 107;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
