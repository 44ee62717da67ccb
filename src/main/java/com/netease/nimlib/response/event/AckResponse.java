/*
 * Handles service 14, command 5 replies without reading any body; success and sequence come only
 * from the header kept by the base class.
 */
package com.netease.nimlib.response.event;

import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.net.packet.marshal.Unpack;

@ResponseCommand(service = 14, command = "5")
public class AckResponse extends Response2{

    public AckResponse() {

    }

    @Override
    public Unpack parse(Unpack data) throws Exception {
        return null;
    }
}
