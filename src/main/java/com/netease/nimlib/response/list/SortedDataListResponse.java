/*
 * Decodes a service 107, command 4 reply as a count followed by that many property maps. It then
 * sorts the maps before getItems exposes them.
 */
package com.netease.nimlib.response.list;

import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.marshal.Unpack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@ResponseCommand(service = 107, command = "4")
public class SortedDataListResponse extends Response2 {

    private List<PacketReader> items;

    // ascending by the long value of property 7
    private void sortItems(List<PacketReader> items) {
        Collections.sort(items, new Comparator<PacketReader>() {
            @Override
            public int compare(PacketReader d1, PacketReader d2) {
                final long k1 = d1.getLong(7);
                final long k2 = d2.getLong(7);
                // The sign of the difference becomes the result: k1 = 5 and k2 = 3 give 2 and
                // return 1, placing d1 after d2.
                final long diff = k1 - k2;
                return diff == 0 ? 0 : (diff > 0 ? 1 : -1);
            }
        });
    }

    @Override
    public Unpack parse(Unpack resp) throws Exception {
        int count = resp.getInt();
        items = new ArrayList<>(Math.max(0, Math.min(count, resp.available())));

        for (int i = 0; i < count; i++) {
            PacketReader data = PackHelper.unpackProperty(resp);
            items.add(data);
        }

        // Sorting happens once inside parse, so getItems sees the sorted order after parse.
        // Collections.sort is stable, so equal keys keep their order from the body.
        sortItems(items);

        return null;
    }

    public List<PacketReader> getItems() {
        return items;
    }

}
