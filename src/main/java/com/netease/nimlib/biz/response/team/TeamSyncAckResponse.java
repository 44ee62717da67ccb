/*
 * Parses the service 108 type 21 answer as two longs, a team id and a time.
 */
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

@ResponseCommand(service = 108, types = "21")
public class TeamSyncAckResponse extends Response2 {

    private long first;
    private long second;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        // Two longs are read in wire order; first must be read before second.
        first = reader.readLong();
        second = reader.readLong();
        return null;
    }

    public long getTeamId() {
        return first;
    }

    /**
     * Both getters return 0 until parse has run.
     */
    public long getTime() {
        return second;
    }
}
