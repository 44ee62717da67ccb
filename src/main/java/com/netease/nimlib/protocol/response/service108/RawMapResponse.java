/*
 * Decodes service 108, type 22 responses by having a RawMap unmarshal itself from the reader and
 * keeping the map it produces.
 */
package com.netease.nimlib.protocol.response.service108;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.model.RawMap;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

import java.util.Map;

@ResponseCommand(service = 108, types = "22")
public class RawMapResponse extends Response2 {

    private Map map;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        RawMap sink = new RawMap();
        // Here the sink reads from the reader, the reverse of the StringIntMap cases, and the
        // result is kept as a raw Map.
        sink.unmarshal(reader);
        map = sink.map;
        return null;
    }

    public Map getMap() {
        return map;
    }
}
