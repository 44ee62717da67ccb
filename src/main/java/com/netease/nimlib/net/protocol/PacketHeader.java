package com.netease.nimlib.net.protocol;

import java.nio.ByteBuffer;

/**
 * Header of one packet on the IM link: service id, command id, serial id and result code. On the
 * wire a frame is the int length of header and body, then the header (6 bytes), then the body.
 */
public class PacketHeader {

    public static final int SIZE = 6;

    private byte serviceId;
    private byte commandId;
    private short serialId;
    private short resCode;
    private int length;

    public PacketHeader() {
    }

    public PacketHeader(byte serviceId, byte commandId) {
        this.serviceId = serviceId;
        this.commandId = commandId;
    }

    public byte getServiceId() {
        return serviceId;
    }

    public byte getCommandId() {
        return commandId;
    }

    /**
     * The command id: responses and pushes are told apart within a service by it.
     */
    public byte getType() {
        return commandId;
    }

    public short getSerialId() {
        return serialId;
    }

    public void setSerialId(short serialId) {
        this.serialId = serialId;
    }

    public short getResCode() {
        return resCode;
    }

    public void setResCode(short resCode) {
        this.resCode = resCode;
    }

    /**
     * Length of header and body, as read from the frame.
     */
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public PacketHeader duplicate() {
        PacketHeader copy = new PacketHeader(serviceId, commandId);
        copy.serialId = serialId;
        copy.resCode = resCode;
        copy.length = length;
        return copy;
    }

    public void writeTo(ByteBuffer buffer) {
        buffer.put(serviceId).put(commandId).putShort(serialId).putShort(resCode);
    }

    public static PacketHeader readFrom(ByteBuffer buffer) {
        PacketHeader header = new PacketHeader(buffer.get(), buffer.get());
        header.serialId = buffer.getShort();
        header.resCode = buffer.getShort();
        return header;
    }

    @Override
    public String toString() {
        return "sid " + serviceId + " cid " + commandId + " sn " + serialId + " code " + resCode;
    }
}
