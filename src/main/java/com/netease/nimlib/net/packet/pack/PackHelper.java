package com.netease.nimlib.net.packet.pack;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.marshal.Unpack;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes and reads the composite values of packet bodies: string lists and properties.
 */
public class PackHelper {

    /**
     * The count, then each string; a null list is written as empty.
     */
    public static void putStringList(PacketWriter writer, List<String> list) {
        writer.putVarInt(list == null ? 0 : list.size());
        if (list != null) {
            for (String item : list) {
                writer.putString(item);
            }
        }
    }

    public static List<String> unpackStringList(Unpack unpack) {
        int count = unpack.readSize();
        List<String> list = new ArrayList<>(Math.min(count, unpack.available()));
        for (int i = 0; i < count; i++) {
            list.add(unpack.readString());
        }
        return list;
    }

    public static PacketReader unpackProperty(Unpack unpack) {
        PacketReader property = new PacketReader();
        unpack.unmarshal(property);
        return property;
    }
}
