/*
 * Sends one int for service 104, command 20. The value is 0 until setValue is called, and
 * buildBody writes whatever value is set at that moment.
 */
package com.netease.nimlib.request.simple;

import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.net.packet.pack.PacketWriter;

public class IntegerValueRequest extends BaseRequest {

    private int value;

    @Override
    public PacketWriter buildBody() {
        return new PacketWriter().write(value);
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public byte getServiceId() {
        return 104;
    }

    @Override
    public byte getCommandId() {
        return 20;
    }
}
