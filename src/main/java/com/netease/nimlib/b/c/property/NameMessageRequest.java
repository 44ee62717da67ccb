/*
 * Sends one name, written with putVarString, as service 108, command 5. Its body has the same
 * layout as the command-6 and command-12 name requests.
 */
package com.netease.nimlib.b.c.property;

import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

public class NameMessageRequest extends BaseRequest {

    private String name;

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
        return 5;
    }

}
