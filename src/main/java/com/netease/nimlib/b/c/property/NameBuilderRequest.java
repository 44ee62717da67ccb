/*
 * Sends a single name, written with putVarString, as service 108, command 12. The name comes only
 * from setName.
 */
package com.netease.nimlib.b.c.property;

import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

public class NameBuilderRequest extends BaseRequest {

    private String name;

    /**
     * If setName is never called, buildBody passes the null field to putVarString as it stands.
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter resultBuilder = new PacketWriter();
        resultBuilder.putVarString(name);
        return resultBuilder;
    }

    @Override
    public byte getServiceId() {
        return 108;
    }

    @Override
    public byte getCommandId() {
        return 12;
    }

}
