/*
 * Encodes a list of ids for service 111, command 4 as a count followed by each id as a long, in
 * list order.
 */
package com.netease.nimlib.request.batch;

import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.net.packet.pack.PacketWriter;

import java.util.List;

public class IdListRequest extends BaseRequest {

    private List<Long> ids;

    /**
     * The list is kept by reference, so changes made to it before buildBody are what get sent.
     */
    public IdListRequest(List<Long> ids) {
        this.ids = ids;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter pw = new PacketWriter();
        pw.writeCount(ids.size());
        for (Long id : ids) {
            // Each Long is unboxed here, so a null element throws NullPointerException.
            pw.write(id.longValue());
        }
        return pw;
    }

    @Override
    public byte getServiceId() {
        return 111;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }
}
