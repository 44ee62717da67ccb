package com.netease.nimlib.b.c.tag;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

/**
 * The body is only the tag property from setProperty. FlagSetRequest edits this same object through
 * getProperty before sending.
 */
public class TagHolderRequest extends BaseRequest {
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
        return 103;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }

    public PacketReader getProperty() {
        return property;
    }
}
