/*
 * Sends one string, fixed at construction, as the whole body for service 6, command 4.
 */
package com.netease.nimlib.request.simple;

import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.net.packet.pack.PacketWriter;

public class TextRequest extends BaseRequest {

    private String text;

    public TextRequest(String text) {
        this.text = text;
    }

    @Override
    public PacketWriter buildBody() {
        return new PacketWriter().write(text);
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }
}
