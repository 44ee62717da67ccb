/*
 * Appends encoded values to a growable heap ByteBuffer whose position is the number of bytes
 * written. Every put reserves room through ensure before writing and returns the writer for
 * chaining; getBuffer hands back a readable view of the bytes so far.
 */
package com.netease.nimlib.net.packet.pack;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.protocol.PacketHeader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Builds a packet body. Numbers are big-endian; counts and lengths are unsigned varints; a string
 * is its UTF-8 length then its bytes (null is written as the empty string). The put and write
 * names are the two spellings the request classes use for the same encodings.
 */
public class PacketWriter {

    private ByteBuffer buffer = ByteBuffer.allocate(64);

    /**
     * Grows to the larger of double the capacity and what is needed: at capacity 64 and position
     * 60, ensure(8) allocates 128 bytes, and flip plus put copy the 60 written bytes, leaving the
     * new position at 60.
     */
    private void ensure(int more) {
        if (buffer.remaining() < more) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + more));
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
    }

    public PacketWriter putByte(byte value) {
        ensure(1);
        buffer.put(value);
        return this;
    }

    public PacketWriter putBoolean(boolean value) {
        return putByte(value ? (byte) 1 : (byte) 0);
    }

    public PacketWriter putInt(int value) {
        ensure(4);
        buffer.putInt(value);
        return this;
    }

    public PacketWriter putLong(long value) {
        ensure(8);
        buffer.putLong(value);
        return this;
    }

    public PacketWriter putVarInt(int value) {
        int v = value;
        // Seven bits per byte, low group first, high bit set while more follow: 300 becomes 0xAC
        // 0x02. The unsigned shift makes a negative int take five bytes.
        while ((v & ~0x7f) != 0) {
            putByte((byte) ((v & 0x7f) | 0x80));
            v >>>= 7;
        }
        return putByte((byte) v);
    }

    public PacketWriter putString(String value) {
        // null and "" both encode as a single zero length byte.
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        putVarInt(bytes.length);
        ensure(bytes.length);
        buffer.put(bytes);
        return this;
    }

    public PacketWriter putVarString(String value) {
        return putString(value);
    }

    public PacketWriter putProperty(PacketReader property) {
        (property != null ? property : new PacketReader()).marshal(this);
        return this;
    }

    public PacketWriter writeCount(int count) {
        return putVarInt(count);
    }

    public PacketWriter write(byte value) {
        return putByte(value);
    }

    public PacketWriter write(int value) {
        return putInt(value);
    }

    public PacketWriter write(long value) {
        return putLong(value);
    }

    public PacketWriter write(String value) {
        return putString(value);
    }

    public PacketWriter write(PacketReader property) {
        return putProperty(property);
    }

    public PacketWriter write(PacketHeader header) {
        ensure(PacketHeader.SIZE);
        header.writeTo(buffer);
        return this;
    }

    /**
     * The bytes written so far, ready to read.
     */
    public ByteBuffer getBuffer() {
        // duplicate shares the bytes but keeps its own position and limit, so flipping it lets the
        // writer keep appending.
        ByteBuffer out = buffer.duplicate();
        out.flip();
        return out;
    }

    public int size() {
        return buffer.position();
    }
}
