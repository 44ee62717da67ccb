package com.netease.nimlib.recent;

import com.netease.nimlib.net.packet.attr.PacketReader;

/**
 * A received message from its packet property.
 */
public class MessageParser {

    public static SearchQuery parse(PacketReader reader) {
        return MsgConverter.fromProperty(reader);
    }
}
