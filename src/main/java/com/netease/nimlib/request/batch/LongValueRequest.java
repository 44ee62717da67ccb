/*
 * Sends one long as the whole body of service 111, command 3.
 */
package com.netease.nimlib.request.batch;

import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.net.packet.pack.PacketWriter;

public class LongValueRequest extends BaseRequest {

    /**
     * Set only by the constructor, and no setter changes it, so every body built carries the same
     * value.
     */
    private long value;

    public LongValueRequest(long value) {
        this.value = value;
    }

    @Override
    public PacketWriter buildBody() {
        return new PacketWriter().write(value);
    }

    @Override
    public byte getServiceId() {
        return 111;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
