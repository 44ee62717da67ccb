/*
 * Decodes service 108, type 10 responses, whose long timestamp comes before a size-prefixed list
 * of property records, the reverse of the type 11 layout.
 */
package com.netease.nimlib.protocol.response.service108;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.marshal.UnpackHelper;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

import java.util.ArrayList;
import java.util.List;

@ResponseCommand(service = 108, types = "10")
public class TimestampPacketListResponse extends Response2 {

    private List<PacketReader> packets;
    private long timestamp;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        // This must be read first, since reading the size first would take the timestamp's bytes
        // as the count.
        timestamp = reader.readLong();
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

    public long getTimestamp() {
        return timestamp;
    }
}
