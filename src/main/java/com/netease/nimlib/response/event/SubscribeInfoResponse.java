/*
 * Decodes a service 14, command 2 reply holding one property map, which parse stores and getInfo
 * returns; the map is null before parse runs.
 */
package com.netease.nimlib.response.event;

import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.marshal.Unpack;

@ResponseCommand(service = 14, command = "2")
public class SubscribeInfoResponse extends Response2 {

    private PacketReader info;

    @Override
    public Unpack parse(Unpack data) throws Exception {
        info = PackHelper.unpackProperty(data);
        return null;
    }

    public PacketReader getInfo() {
        return info;
    }
}
