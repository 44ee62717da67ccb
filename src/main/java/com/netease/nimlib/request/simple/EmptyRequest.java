/*
 * Service 6, command 14 with an empty body, so the header alone identifies the request.
 */
package com.netease.nimlib.request.simple;

import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.net.packet.pack.PacketWriter;

public class EmptyRequest extends BaseRequest {

    @Override
    public PacketWriter buildBody() {
        return new PacketWriter();
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 14;
    }
}
