/*
 * Decodes service 108, type 1 responses into a property record followed by a string-to-integer
 * map, both read only for an OK or 810 status. isPartialSuccess is fixed to true, and getErrors
 * hands out a copy of the map.
 */
package com.netease.nimlib.protocol.response.service108;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.marshal.UnpackHelper;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.model.StringIntMap;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

import java.util.HashMap;
import java.util.Map;

@ResponseCommand(service = 108, types = "1")
public class ErrorDetailResponse extends Response2 {


    private PacketReader packet;
    private Map<String, Integer> errors;

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        // Body is also present when the status is 810
        if (isStatusOk() || getStatus() == 810) {
            // The record comes before the map on the wire, so these reads must stay in this order.
            packet = UnpackHelper.readProperty(reader);
            StringIntMap sink = new StringIntMap();
            reader.unmarshal(sink);
            // For any other status this assignment is skipped and errors stays null.
            errors = sink.map;
        }
        return null;
    }

    @Override
    protected boolean isPartialSuccess() {
        return true;
    }

    public PacketReader getPacketReader() {
        return packet;
    }

    public HashMap<String, Integer> getErrors() {
        // Null if no map was parsed; otherwise a new HashMap, so changes a caller makes do not
        // reach the stored map.
        return errors == null ? null : new HashMap<>(errors);
    }
}
