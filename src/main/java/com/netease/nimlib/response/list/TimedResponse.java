/*
 * Decodes a service 107, command 7 reply made of one property map followed by a long timestamp.
 */
package com.netease.nimlib.response.list;

import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.marshal.Unpack;

@ResponseCommand(service = 107, command = "7")
public class TimedResponse extends Response2 {
    PacketReader data;
    long timestamp;

    @Override
    public Unpack parse(Unpack resp) throws Exception {
        // The map must be read before the long, matching their order in the body.
        data = PackHelper.unpackProperty(resp);
        timestamp = resp.getLong();
        return null;
    }

    public PacketReader getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
