/*
 * Sends a caller-built property map, written unchanged, as the body of a service 104, command 7
 * request.
 */
package com.netease.nimlib.request.setting;

import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.transport.packet.pack.Pack;

public class SettingRequest extends BaseRequest {
    PacketReader payload;

    public SettingRequest(PacketReader payload) {
        this.payload = payload;
    }

    @Override
    public Pack buildBody() {
        Pack body = new Pack();
        body.put(payload);
        return body;
    }

    @Override
    public byte getServiceId() {
        return 104;
    }

    @Override
    public byte getCommandId() {
        return 7;
    }

    /**
     * Returns the same map that was put in the body, so a response handler can tell which settings
     * were sent.
     */
    public PacketReader getPayload() {
        return payload;
    }
}
