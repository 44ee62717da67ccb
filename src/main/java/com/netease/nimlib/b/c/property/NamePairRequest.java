/*
 * Sends a name and a value as service 108, command 19, with both fixed at construction.
 */
package com.netease.nimlib.b.c.property;

import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

public class NamePairRequest extends BaseRequest {

    private String name;
    private String value;

    public NamePairRequest(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter resultBuilder = new PacketWriter();
        resultBuilder.putVarString(name);
        // The name uses putVarString but the value uses putString, so the two halves of the pair
        // are written with different writer methods.
        resultBuilder.putString(value);
        return resultBuilder;
    }

    @Override
    public byte getServiceId() {
        return 108;
    }

    @Override
    public byte getCommandId() {
        return 19;
    }

}
