/*
 * Sends a name and a long as service 103, command 5, with both fixed at construction.
 */
package com.netease.nimlib.b.c.tag;

import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

public class StringLongRequest extends BaseRequest {
    private String name;
    private long sequence2;

    public StringLongRequest(String name, long sequence2) {
        this.name = name;
        this.sequence2 = sequence2;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter resultBuilder = new PacketWriter();
        // The name is written with putString, not with putVarString as in the service-108
        // name-and-sequence requests.
        resultBuilder.putString(name);
        resultBuilder.putLong(sequence2);
        return resultBuilder;
    }

    @Override
    public byte getServiceId() {
        return 103;
    }

    @Override
    public byte getCommandId() {
        return 5;
    }

}
