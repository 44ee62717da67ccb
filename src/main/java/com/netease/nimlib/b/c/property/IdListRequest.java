/*
 * Sends a list of numeric ids as service 108, command 22: a varint count, then each id as a long.
 */
package com.netease.nimlib.b.c.property;

import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

import java.util.List;

public class IdListRequest extends BaseRequest {

    private List<String> ids;

    public IdListRequest(List<String> ids) {
        this.ids = ids;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter resultBuilder = new PacketWriter();

        // A null list and an empty list both produce just the count 0.
        if (ids == null || ids.size() == 0) {
            resultBuilder.putVarInt(0);
        } else {
            resultBuilder.putVarInt(ids.size());
            // each id is parsed and written as a long
            for (String id : ids) {
                // Each id must be a decimal long string: "42" becomes 42L, while "a1" makes
                // Long.valueOf throw NumberFormatException before the body is finished.
                resultBuilder.putLong(Long.valueOf(id));
            }
        }
        return resultBuilder;
    }

    @Override
    public byte getServiceId() {
        return 108;
    }

    @Override
    public byte getCommandId() {
        return 22;
    }
}
