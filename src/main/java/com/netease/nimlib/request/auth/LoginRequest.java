/*
 * Builds the login request for the link. The constructor fills a keyed property once with the five
 * login values, and buildBody writes it as the packet body, with fixed service and command ids.
 */
package com.netease.nimlib.request.auth;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

/**
 * Service 102, command 2: logs the link in. The property holds 1 account, 2 IM token, 3 app key,
 * 4 client type, 5 device id.
 */
public class LoginRequest extends BaseRequest {

    private final PacketReader property = new PacketReader();

    public LoginRequest(String account, String token, String appKey, int clientType, String deviceId) {
        property.put(1, account);
        property.put(2, token);
        property.put(3, appKey);
        property.put(4, clientType);
        property.put(5, deviceId);
    }

    @Override
    public PacketWriter buildBody() {
        // Each call starts a fresh PacketWriter from the property filled in the constructor.
        return new PacketWriter().putProperty(property);
    }

    @Override
    public byte getServiceId() {
        return 102;
    }

    @Override
    public byte getCommandId() {
        return 2;
    }
}
