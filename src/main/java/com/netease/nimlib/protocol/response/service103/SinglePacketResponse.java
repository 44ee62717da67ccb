/*
 * Decodes service 103, type 1 responses into a single property record read with
 * UnpackHelper.readProperty.
 */
package com.netease.nimlib.protocol.response.service103;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.marshal.UnpackHelper;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

@ResponseCommand(service = 103, types = "1")
public class SinglePacketResponse extends Response2 {

    private PacketReader packet;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        // The whole body is taken as one record, and getPacketReader returns null until parse has
        // run.
        packet = UnpackHelper.readProperty(reader);
        return null;
    }

    public PacketReader getPacketReader() {
        return packet;
    }
}
