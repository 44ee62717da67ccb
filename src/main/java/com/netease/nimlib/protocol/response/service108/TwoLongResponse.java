package com.netease.nimlib.protocol.response.service108;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

@ResponseCommand(service = 108, types = "21")
public class TwoLongResponse extends Response2 {

    private long first;
    private long second;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        // Two longs are read in wire order; first must be read before second.
        first = reader.readLong();
        second = reader.readLong();
        return null;
    }

    public long getFirst() {
        return first;
    }

    public long getSecond() {
        return second;
    }
}
