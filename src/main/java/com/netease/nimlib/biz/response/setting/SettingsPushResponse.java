package com.netease.nimlib.biz.response.setting;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.marshal.Unpack;
import com.netease.nimlib.net.packet.marshal.UnpackHelper;
import com.netease.nimlib.protocol.response.ResponseCommand;
import com.netease.nimlib.response.Response2;

/**
 * Answer to a settings update: the settings property as the server now holds it.
 */
@ResponseCommand(service = 104, command = "7")
public class SettingsPushResponse extends Response2 {

    private PacketReader payload;

    @Override
    public Unpack parse(Unpack data) throws Exception {
        payload = UnpackHelper.readProperty(data);
        return null;
    }

    public PacketReader getPayload() {
        return payload;
    }
}
