/*
 * Decodes service 108 responses of types 13 and 23, which share one layout: a long-form string, a
 * size-prefixed list of property records, then a long timestamp.
 */
package com.netease.nimlib.protocol.response.service108;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.marshal.UnpackHelper;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

import java.util.ArrayList;
import java.util.List;

@ResponseCommand(service = 108, types = {"13", "23"})
public class StringPacketListResponse extends Response2 {

    private String text;
    private List<PacketReader> packets;
    private long timestamp;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        text = reader.readLongString();
        int count = reader.readSize();
        // Capacity comes from the count; with a count of zero the loop is skipped and the
        // timestamp is read next.
        packets = new ArrayList<>(count);
        for (int i = 0; i < count; ++i) {
            packets.add(UnpackHelper.readProperty(reader));
        }
        // Read last because it follows the final record; reading it earlier would misalign every
        // later field.
        timestamp = reader.readLong();
        return null;
    }

    public String getText() {
        return text;
    }

    public List<PacketReader> getPackets() {
        return packets;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
