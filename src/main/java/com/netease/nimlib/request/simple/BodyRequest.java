/*
 * Sends a caller-built tagged block as the whole body for service 6, command 5. buildBody writes
 * whichever block setBody last stored.
 */
package com.netease.nimlib.request.simple;

import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PacketWriter;

public class BodyRequest extends BaseRequest {

    private PacketReader body;

    public void setBody(PacketReader body) {
        this.body = body;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter pw = new PacketWriter();
        pw.write(body);
        return pw;
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 5;
    }
}
