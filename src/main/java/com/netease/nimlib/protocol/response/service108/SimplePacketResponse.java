/*
 * Decodes service 108, type 16 responses into one property record via UnpackHelper.readProperty,
 * with no status check inside parse.
 */
package com.netease.nimlib.protocol.response.service108;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.marshal.UnpackHelper;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

@ResponseCommand(service = 108, types = "16")
public class SimplePacketResponse extends Response2 {

    private PacketReader packet;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        packet = UnpackHelper.readProperty(reader);
        return null;
    }

    /**
     * Null until parse has run.
     */
    public PacketReader getPacketReader() {
        return packet;
    }
}
