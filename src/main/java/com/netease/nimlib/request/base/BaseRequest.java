/*
 * Base for outgoing protocol requests. Each subclass supplies a service id, a command id and a
 * body from buildBody. This class keeps the sequence number, an optional attachment and a packet
 * header that is created lazily. OutgoingFrame pairs a header with its encoded byte buffer.
 */
package com.netease.nimlib.request.base;

import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.net.packet.pack.PacketWriter;

import java.nio.ByteBuffer;

public abstract class BaseRequest {

    private int sequence;

    private PacketHeader packet;

    private Object attachment;

    public PacketHeader getPacket() {
        // The header is built on the first call and cached, so later calls return the same header
        // even if getServiceId or getCommandId would now return other values.
        if (packet == null) {
            packet = new PacketHeader(getServiceId(), getCommandId());
        }
        return packet;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    public abstract PacketWriter buildBody();

    public abstract byte getServiceId();

    public abstract byte getCommandId();

    public Object getAttachment() {
        return attachment;
    }

    public int getSequence() {
        return sequence;
    }

    public static class OutgoingFrame {
        public PacketHeader packet;
        public ByteBuffer buffer;

        public OutgoingFrame(PacketHeader packet, ByteBuffer buffer) {
            this.packet = packet;
            this.buffer = buffer;
        }
    }
}
