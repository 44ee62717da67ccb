/*
 * Decodes service 108, type 7 responses as a long-form string followed by a long timestamp, read
 * in that order.
 */
package com.netease.nimlib.protocol.response.service108;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

@ResponseCommand(service = 108, types = "7")
public class StringLongTimeResponse extends Response2 {

    private String text;
    private long timestamp;

    @Override
    public Unpack parse(Unpack sr) throws Exception {
        text = sr.readLongString();
        // The timestamp follows the string on the wire, so it must be read second.
        timestamp = sr.readLong();
        return null;
    }

    public String getText() {
        return text;
    }
}
