/*
 * Reads fixed-size numbers, varint counts and length-prefixed UTF-8 strings from a ByteBuffer,
 * advancing its position, so fields must be read in the order they were written.
 */
package com.netease.nimlib.net.packet.marshal;

import com.netease.nimlib.net.packet.model.Marshallable;
import com.netease.nimlib.net.protocol.PacketHeader;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads a packet body in the encodings of PacketWriter. The get and read names are the two
 * spellings the response classes use. Reading past the end throws BufferUnderflowException.
 */
public class Unpack {

    private final ByteBuffer buffer;

    public Unpack(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * A wrapped array reads big-endian, the ByteBuffer default, which matches PacketWriter.
     */
    public Unpack(byte[] bytes) {
        this(ByteBuffer.wrap(bytes));
    }

    public int available() {
        return buffer.remaining();
    }

    public byte readByte() {
        return buffer.get();
    }

    public boolean readBoolean() {
        return buffer.get() != 0;
    }

    public int readInt() {
        return buffer.getInt();
    }

    public long readLong() {
        return buffer.getLong();
    }

    /**
     * Seven bits per byte, low group first, the high bit marking that more follow: bytes 0xAC 0x02
     * give 44 + (2 << 7) = 300. A fifth byte that still has the high bit set throws.
     */
    public int readSize() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buffer.get();
            value |= (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new BufferUnderflowException();
    }

    public String readString() {
        int length = readSize();
        // The length is checked against the remaining bytes before allocating, so a corrupt length
        // throws instead of allocating a huge array.
        if (length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public String readLongString() {
        return readString();
    }

    public PacketHeader readHeader() {
        return PacketHeader.readFrom(buffer);
    }

    public void unmarshal(Marshallable sink) {
        sink.unmarshal(this);
    }

    public int getInt() {
        return readInt();
    }

    public long getLong() {
        return readLong();
    }

    public String getString() {
        return readString();
    }
}
