package com.netease.nimlib.biz.response.auth;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.marshal.UnpackHelper;
import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.response.Response2;

/**
 * Answer to a login: on success the property of the login (1 account, 2 session id of this
 * client, 3 server time).
 */
@ResponseCommand(service = 102, command = "2")
public class LoginResponse extends Response2 {

    private PacketReader property;

    @Override
    public Unpack parse(Unpack data) throws Exception {
        property = UnpackHelper.readProperty(data);
        return null;
    }

    public PacketReader getProperty() {
        return property;
    }
}
