/*
 * Handles service 103, type 5 responses without reading any of the body: parse takes nothing from
 * the reader and the class keeps no fields.
 */
package com.netease.nimlib.protocol.response.service103;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

@ResponseCommand(service = 103, types = "5")
public class NoopResponse extends Response2 {

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        return null;
    }
}
