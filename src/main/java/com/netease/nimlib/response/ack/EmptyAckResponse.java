/*
 * Handles service 104, command 5 replies; parse reads nothing, so only the header status from the
 * base class matters.
 */
package com.netease.nimlib.response.ack;

import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.net.packet.marshal.Unpack;

@ResponseCommand(service = 104, command = "5")
public class EmptyAckResponse extends Response2 {

    @Override
    public Unpack parse(Unpack data) throws Exception {
        return null;
    }
}
