/*
 * Decodes service 108 responses of types 2 and 3, which both begin with a long timestamp, and
 * keeps a string-to-integer map when one follows. getErrors returns a copy of that map, or null
 * for type 3.
 */
package com.netease.nimlib.protocol.response.service108;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.model.StringIntMap;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

import java.util.HashMap;
import java.util.Map;

@ResponseCommand(service = 108, types = {"2", "3"})
public class MapLongResponse extends Response2 {

    private long timestamp;
    private Map<String, Integer> errors;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        // The long is read first for both types, so the type check below finds the reader
        // positioned at the map.
        timestamp = reader.readLong();
        // The error map only follows for packet type 2
        if (getPacket().getType() == 2) {
            StringIntMap sink = new StringIntMap();
            reader.unmarshal(sink);
            errors = sink.map;
        }
        return null;
    }

    // Only type 2 with status 813 counts as a partial success; type 3 never does.
    @Override
    protected boolean isPartialSuccess() {
        return getType() == 2 && getStatus() == 813;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public HashMap<String, Integer> getErrors() {
        // For type 3 the map was never set, so this returns null rather than an empty map.
        return errors == null ? null : new HashMap<>(errors);
    }
}
