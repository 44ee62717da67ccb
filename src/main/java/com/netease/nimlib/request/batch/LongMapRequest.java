/*
 * Encodes a string-to-long map for service 111, command 5 as a count followed by one key and value
 * pair per entry.
 */
package com.netease.nimlib.request.batch;

import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.net.packet.pack.PacketWriter;

import java.util.Map;

public class LongMapRequest extends BaseRequest {

    private Map<String, Long> values;

    public LongMapRequest(Map<String, Long> values) {
        this.values = values;
    }

    public long getValue(String key) {
        Long value = values.get(key);
        // A missing key or a null value yields 0, so an entry "a" mapped to null is sent as key
        // "a" with value 0.
        return value == null ? 0L : value.longValue();
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter pw = new PacketWriter();
        pw.writeCount(values.size());
        // Pair order follows the map's keySet iteration, which depends on the Map implementation
        // passed in.
        for (String key : values.keySet()) {
            pw.write(key);
            pw.write(getValue(key));
        }
        return pw;
    }

    @Override
    public byte getServiceId() {
        return 111;
    }

    @Override
    public byte getCommandId() {
        return 5;
    }
}
