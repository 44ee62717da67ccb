/*
 * Parses the body of service 110 call packets into at most one property.
 */
package com.netease.nimlib.biz.response.rtc;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.marshal.UnpackHelper;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

/**
 * Each listed type becomes its own key, so their order does not matter. The registry maps type 12
 * to this class separately.
 */
@ResponseCommand(service = 110, types = {"1", "2", "3", "4", "9", "8", "5", "6", "7", "10"})
public class RtcPropertyResponse extends Response2 {

    private PacketReader reader;

    @Override
    public Unpack parse(Unpack sr) throws Exception {
        // An empty body is allowed here. getReader then returns null, so callers must check it.
        if (sr.available() != 0) {
            reader = UnpackHelper.readProperty(sr);
        }
        return null;
    }

    public PacketReader getProperty() {
        return reader;
    }
}
