/*
 * Decodes service 108, type 12 responses into one property record read with
 * UnpackHelper.readProperty and returned by getPacketReader.
 */
package com.netease.nimlib.protocol.response.service108;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.marshal.UnpackHelper;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

@ResponseCommand(service = 108, types = "12")
public class PacketReaderResponse extends Response2 {

    private PacketReader packet;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        // No status check is made here, and the single record is all that parse reads from the
        // body.
        packet = UnpackHelper.readProperty(reader);
        return null;
    }

    public PacketReader getPacketReader() {
        return packet;
    }
}
