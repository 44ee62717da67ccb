package com.netease.nimlib.net.packet.model;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.pack.PacketWriter;

/**
 * A value that writes itself into a packet body and reads itself back.
 */
public interface Marshallable {
    void marshal(PacketWriter writer);

    void unmarshal(Unpack unpack);
}
