/*
 * Parses packets of service 103, command 4. The body holds, in order, a map of string keys to
 * longs, a map of long keys to longs, and a long. The getters return them as p2p acks, team acks
 * and the timetag.
 */
package com.netease.nimlib.biz.response.msg;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.model.LongLongMap;
import com.netease.nimlib.net.packet.model.StringLongMap;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

import java.util.Map;

@ResponseCommand(service = 103, types = "4")
public class SessionAckSyncResponse extends Response2 {

    private Map<String, Long> stringMap;
    private Map<Long, Long> longMap;
    private long timestamp;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        // Each map is read into a new holder, and the field is then set to that holder's map.
        StringLongMap sink = new StringLongMap();
        reader.unmarshal(sink);
        stringMap = sink.map;

        LongLongMap sink2 = new LongLongMap();
        reader.unmarshal(sink2);
        longMap = sink2.map;

        // The timetag comes after both maps; reading it earlier would consume bytes of the maps.
        timestamp = reader.readLong();
        return null;
    }

    public Map<String, Long> getP2pAcks() {
        return stringMap;
    }

    public Map<Long, Long> getTeamAcks() {
        return longMap;
    }

    public long getTimetag() {
        return timestamp;
    }
}
