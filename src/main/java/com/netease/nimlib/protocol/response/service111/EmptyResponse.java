/*
 * Handles service 111 responses of types 4 and 5 without reading any of the body; the class keeps
 * no state.
 */
package com.netease.nimlib.protocol.response.service111;

import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.response.Response2;
import com.netease.nimlib.protocol.response.ResponseCommand;

@ResponseCommand(service = 111, types = {"4", "5"})
public class EmptyResponse extends Response2 {

    @Override
    public Unpack parse(Unpack reader) throws Exception {
        return null;
    }
}
