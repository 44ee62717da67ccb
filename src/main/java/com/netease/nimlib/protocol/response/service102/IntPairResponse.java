/*
 * Decodes a service 102, type 5 response body as two ints read back to back and exposes them
 * through getFirst and getSecond.
 */
package com.netease.nimlib.protocol.response.service102;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

@ResponseCommand(service = 102, types = "5")
public class IntPairResponse extends Response2 {

    private int first;
    private int second;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        // The first int on the wire becomes first and the next becomes second, so swapping these
        // reads would swap the getters.
        first = reader.readInt();
        second = reader.readInt();
        return null;
    }

    public int getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }
}
