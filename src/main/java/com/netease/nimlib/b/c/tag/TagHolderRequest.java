package com.netease.nimlib.b.c.tag;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

/**
 * The body is only the tag property from setTags. FlagSetRequest edits this same object through
 * getTags before sending.
 */
public class TagHolderRequest extends BaseRequest {
    private PacketReader tags;

    public void setTags(PacketReader tags) {
        this.tags = tags;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter resultBuilder = new PacketWriter();
        resultBuilder.putProperty(tags);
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

    public PacketReader getTags() {
        return tags;
    }
}
