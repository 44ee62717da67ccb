/*
 * Decodes service 103 responses of types 2 and 101 into one property record, read with
 * UnpackHelper.readProperty and returned by getPacketReader. Subclasses registered under other
 * services and types reuse this parsing unchanged.
 */
package com.netease.nimlib.protocol.response.service103;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.marshal.UnpackHelper;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

@ResponseCommand(service = 103, types = {"2", "101"})
public class PacketResponse extends Response2 {

    private PacketReader packet;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        packet = UnpackHelper.readProperty(reader);
        return null;
    }

    public PacketReader getPacketReader() {
        return packet;
    }
}
