package com.netease.nimlib.b.c.property;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

/**
 * Sends the tag property alone as service 108, command 7. getProperty returns the same object, so
 * edits through it before sending change the body.
 */
public class TagOnlyRequest extends BaseRequest {

    private PacketReader property;

    public void setProperty(PacketReader property) {
        this.property = property;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter resultBuilder = new PacketWriter();
        resultBuilder.putProperty(property);
        return resultBuilder;
    }

    @Override
    public byte getServiceId() {
        return 108;
    }

    @Override
    public byte getCommandId() {
        return 7;
    }

    public PacketReader getProperty() {
        return property;
    }
}
