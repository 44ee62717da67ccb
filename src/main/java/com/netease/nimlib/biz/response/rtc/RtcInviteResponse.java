/*
 * Parses packets of service 110, command 11: a count, then that many properties, kept as a list in
 * the order they were read.
 */
package com.netease.nimlib.biz.response.rtc;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.marshal.UnpackHelper;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

import java.util.ArrayList;
import java.util.List;

@ResponseCommand(service = 110, types = "11")
public class RtcInviteResponse extends Response2 {

    private List<PacketReader> packets;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        // The count comes first. A count of 0 gives an empty list, not null.
        int count = reader.readSize();
        packets = new ArrayList<>(count);
        for (int i = 0; i < count; ++i) {
            packets.add(UnpackHelper.readProperty(reader));
        }
        return null;
    }

    public List<PacketReader> getPackets() {
        return packets;
    }
}
