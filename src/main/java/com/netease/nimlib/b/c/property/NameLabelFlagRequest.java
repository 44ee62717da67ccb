/*
 * Sends a name, a label and a flag as service 108, command 18. All three are set once at
 * construction.
 */
package com.netease.nimlib.b.c.property;

import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

public class NameLabelFlagRequest extends BaseRequest {

    private String name;
    private String label;
    private boolean flag;

    public NameLabelFlagRequest(String name, String label, boolean flag) {
        this.name = name;
        this.label = label;
        this.flag = flag;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter resultBuilder = new PacketWriter();
        resultBuilder.putVarString(name);
        resultBuilder.putString(label);
        // Unlike the flag in the command-4 request, this flag is written with putBoolean rather
        // than as an int of 2 or 0.
        resultBuilder.putBoolean(flag);

        return resultBuilder;
    }

    @Override
    public byte getServiceId() {
        return 108;
    }

    @Override
    public byte getCommandId() {
        return 18;
    }

}
