/*
 * Stores a packet property as tag-to-string pairs and writes it as a varint count, then each tag
 * as a varint and its value as a string; unmarshal reads the same layout back. Numeric puts store
 * decimal text that the numeric getters parse again.
 */
package com.netease.nimlib.net.packet.attr;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.model.Marshallable;
import com.netease.nimlib.net.packet.pack.PacketWriter;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A property of a packet: values under numeric tags, kept as strings and read back as the type the
 * caller asks for. A missing or unreadable number reads as 0, a missing string as null.
 */
public class PacketReader implements Marshallable, Serializable {

    /**
     * A TreeMap, so marshal writes entries in ascending tag order whatever order they were put in.
     */
    private final Map<Integer, String> values = new TreeMap<>();

    public PacketReader put(int tag, String value) {
        // Putting null removes the tag, so has then returns false and getString null.
        if (value != null) {
            values.put(tag, value);
        } else {
            values.remove(tag);
        }
        return this;
    }

    public PacketReader put(int tag, int value) {
        values.put(tag, String.valueOf(value));
        return this;
    }

    public PacketReader put(int tag, long value) {
        values.put(tag, String.valueOf(value));
        return this;
    }

    public boolean has(int tag) {
        return values.containsKey(tag);
    }

    public String getString(int tag) {
        return values.get(tag);
    }

    public int getInteger(int tag) {
        // Narrowing cast: text beyond the int range wraps, so "4294967297" reads as 1.
        return (int) getLong(tag);
    }

    public int getInt(int tag) {
        return getInteger(tag);
    }

    public long getLong(int tag) {
        String value = values.get(tag);
        if (value == null || value.isEmpty()) {
            return 0;
        }
        try {
            // Surrounding whitespace is trimmed, so " 12 " reads as 12, while text such as "abc"
            // reads as 0.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Set<Integer> tags() {
        return values.keySet();
    }

    public int size() {
        return values.size();
    }

    @Override
    public void marshal(PacketWriter writer) {
        writer.putVarInt(values.size());
        for (Map.Entry<Integer, String> entry : values.entrySet()) {
            writer.putVarInt(entry.getKey());
            writer.putString(entry.getValue());
        }
    }

    @Override
    public void unmarshal(Unpack unpack) {
        // Cleared first so a reused reader holds only the unmarshalled entries; a repeated tag
        // keeps its last value.
        values.clear();
        int count = unpack.readSize();
        for (int i = 0; i < count; i++) {
            int tag = unpack.readSize();
            values.put(tag, unpack.readString());
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
