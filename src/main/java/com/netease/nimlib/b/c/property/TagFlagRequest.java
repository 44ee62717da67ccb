/*
 * Sends a tag property as service 108 under one of two command ids, chosen by the enabled flag.
 * The property comes from setProperty and forms the whole body.
 */
package com.netease.nimlib.b.c.property;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

public class TagFlagRequest extends BaseRequest {

    private PacketReader property;
    private boolean enabled;

    public TagFlagRequest(boolean enabled) {
        this.enabled = enabled;
    }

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

    // the command id depends on the flag given at construction
    @Override
    public byte getCommandId() {
        // A true flag gives 0x0e (14) and a false flag gives 0x0f (15). The flag itself is never
        // written into the body.
        return enabled ? (byte) 0x0e : (byte) 0x0f;
    }

}
