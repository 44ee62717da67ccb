/*
 * Sends a name followed by a long sequence as service 108, command 13. Both values are supplied
 * through setters.
 */
package com.netease.nimlib.b.c.property;

import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

public class NameSequenceRequest extends BaseRequest {

    private String name;
    private long sequence4;

    /**
     * The value is stored in sequence4. If this setter is never called, buildBody writes the long
     * default of 0.
     */
    public void setSequence(long sequence) {
        this.sequence4 = sequence;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter resultBuilder = new PacketWriter();
        resultBuilder.putVarString(name);
        resultBuilder.putLong(sequence4);
        return resultBuilder;
    }

    @Override
    public byte getServiceId() {
        return 108;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }

}
