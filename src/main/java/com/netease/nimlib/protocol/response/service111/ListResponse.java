/*
 * Decodes service 111, type 3 responses into a size-prefixed list of property records and a
 * trailing long. Before returning, it sorts the records in place by the long stored under tag 7.
 */
package com.netease.nimlib.protocol.response.service111;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.marshal.UnpackHelper;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@ResponseCommand(service = 111, types = "3")
public class ListResponse extends Response2 {

    private List<PacketReader> packets;
    private long time;

    // Ascending by the long value stored under tag 7
    private void sortPackets(List<PacketReader> list) {
        Collections.sort(list, new Comparator<PacketReader>() {
            @Override
            public int compare(PacketReader left, PacketReader right) {
                // The difference is collapsed to -1, 0 or 1; for example, values 50 and 20 give
                // 30, so left sorts after right.
                long comp = left.getLong(7) - right.getLong(7);
                return comp == 0 ? 0 : (comp > 0 ? 1 : -1);
            }
        });
    }

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        int count = reader.readSize();
        packets = new ArrayList<>(count);
        for (int i = 0; i < count; ++i) {
            packets.add(UnpackHelper.readProperty(reader));
        }
        time = reader.readLong();
        // Sorting runs after the trailing long is read, so getPackets returns the records ordered
        // by tag 7 rather than in wire order.
        sortPackets(packets);
        return null;
    }

    public long getTime() {
        return time;
    }

    public List<PacketReader> getPackets() {
        return packets;
    }
}
