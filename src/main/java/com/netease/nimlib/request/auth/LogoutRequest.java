/*
 * Builds the logout request for the link: fixed service and command ids, and an empty body made as
 * a new PacketWriter on each call.
 */
package com.netease.nimlib.request.auth;

import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

/**
 * Service 102, command 3: logs the link out; no body.
 */
public class LogoutRequest extends BaseRequest {

    @Override
    public PacketWriter buildBody() {
        return new PacketWriter();
    }

    @Override
    public byte getServiceId() {
        return 102;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
