/*
 * Decodes a service 107, command 6 reply into a list of property maps, read as a count followed by
 * that many maps in order.
 */
package com.netease.nimlib.response.list;

import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.marshal.Unpack;

import java.util.ArrayList;
import java.util.List;

@ResponseCommand(service = 107, command = "6")
public class DataListResponse extends Response2 {
    private List<PacketReader> items;

    @Override
    public Unpack parse(Unpack resp) throws Exception {
        int count = resp.getInt();
        // A count of zero or less gives an empty list, so items is non-null once parse returns;
        // the capacity is only a starting size.
        items = new ArrayList<>(Math.max(0, Math.min(count, resp.available())));

        for (int i = 0; i < count; i++) {
            PacketReader data = PackHelper.unpackProperty(resp);
            items.add(data);
        }
        return null;
    }

    public List<PacketReader> getItems() {
        return items;
    }
}
