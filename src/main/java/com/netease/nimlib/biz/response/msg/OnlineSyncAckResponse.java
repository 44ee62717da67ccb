/*
 * Parses packets of service 103, command 105: a string returned as the session id, then a long
 * returned as the time.
 */
package com.netease.nimlib.biz.response.msg;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

@ResponseCommand(service = 103, types = "105")
public class OnlineSyncAckResponse extends Response2 {

    private String text;
    private long value;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        // The body holds the string before the long, so the reads must keep this order.
        text = reader.readString();
        value = reader.readLong();
        return null;
    }

    public String getSessionId() {
        return text;
    }

    public long getTime() {
        return value;
    }
}
