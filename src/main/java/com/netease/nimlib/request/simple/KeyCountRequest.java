/*
 * Sends a string key for service 6, command 15. Only the key is written to the body; count is
 * returned by getCount but is not sent.
 */
package com.netease.nimlib.request.simple;

import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.net.packet.pack.PacketWriter;

public class KeyCountRequest extends BaseRequest {

    private String key;

    private int count;

    @Override
    public PacketWriter buildBody() {
        return new PacketWriter().write(key);
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 15;
    }

    public int getCount() {
        return count;
    }
}
