/*
 * Writes a string-to-int map as a varint entry count, then each key as a length-prefixed string
 * and its value as a 4-byte int, and reads that layout back.
 */
package com.netease.nimlib.net.packet.model;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.pack.PacketWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * A map in a packet body: the entry count, then each key followed by its value.
 */
public class StringIntMap implements Marshallable {

    public Map<String, Integer> map = new HashMap<>();

    @Override
    public void marshal(PacketWriter writer) {
        writer.putVarInt(map.size());
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            writer.putString(entry.getKey());
            writer.putInt(entry.getValue());
        }
    }

    @Override
    public void unmarshal(Unpack unpack) {
        // A new map replaces the old one; a repeated key keeps its last value, and a key written
        // as null comes back as an empty string.
        map = new HashMap<>();
        int count = unpack.readSize();
        for (int i = 0; i < count; i++) {
            String key = unpack.readString();
            map.put(key, unpack.readInt());
        }
    }
}
