/*
 * Decodes a service 104, command 20 reply into a list of property maps, read as a count and then
 * that many maps.
 */
package com.netease.nimlib.response.value;

import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.marshal.Unpack;

import java.util.ArrayList;
import java.util.List;

/**
 * value集合
 */
@ResponseCommand(service = 104, command = "20")
public class ValueListResponse extends Response2 {
    private List<PacketReader> values;

    @Override
    public Unpack parse(Unpack data) throws Exception {
        // The list is created before the count is read, so it is non-null, and it stays empty for
        // a count of zero or less.
        values = new ArrayList<>();
        int count = data.getInt();
        for (int i = 0; i < count; i++) {
            PacketReader reader = PackHelper.unpackProperty(data);
            values.add(reader);
        }
        return null;
    }

    public List<PacketReader> getValues() {
        return values;
    }
}
