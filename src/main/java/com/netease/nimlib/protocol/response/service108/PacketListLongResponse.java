/*
 * Decodes service 108, type 11 responses into a size-prefixed list of property records followed by
 * one long timestamp.
 */
package com.netease.nimlib.protocol.response.service108;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.marshal.UnpackHelper;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

import java.util.ArrayList;
import java.util.List;

@ResponseCommand(service = 108, types = "11")
public class PacketListLongResponse extends Response2 {

    private List<PacketReader> packets;
    private long timestamp;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        int count = reader.readSize();
        // The list is sized from the count just read; a count of zero gives an empty list and
        // moves straight on to the timestamp.
        packets = new ArrayList<>(count);
        for (int i = 0; i < count; ++i) {
            packets.add(UnpackHelper.readProperty(reader));
        }
        // The timestamp is read after the loop because it trails every record.
        timestamp = reader.readLong();
        return null;
    }

    public List<PacketReader> getPackets() {
        return packets;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
