package com.netease.nimlib.transport.packet.pack;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PacketWriter;

/**
 * Packet body of the settings requests, written with put in the same encodings as PacketWriter.
 */
public class Pack extends PacketWriter {

    public Pack put(boolean value) {
        putBoolean(value);
        return this;
    }

    public Pack put(int value) {
        putInt(value);
        return this;
    }

    public Pack put(PacketReader property) {
        putProperty(property);
        return this;
    }
}
