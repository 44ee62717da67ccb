/*
 * Encodes a type byte, a flags byte and a counted list of longs for service 107, command 5. All
 * three values come from setters called before buildBody. The ids list must have been set, since
 * its size is read.
 */
package com.netease.nimlib.request.value;

import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.net.packet.pack.PacketWriter;

import java.util.List;

public class ByteLongListRequest extends BaseRequest {

    private byte type;

    private byte flags;

    private List<Long> ids;

    public void setType(byte type) {
        this.type = type;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter pw = new PacketWriter();
        pw.write(type);
        pw.write(flags);
        // The count comes before the values, so ids [5, 9] give count 2, then 5 and 9 as longs.
        pw.writeCount(ids.size());
        for (Long id : ids) {
            pw.write(id.longValue());
        }
        return pw;
    }

    @Override
    public byte getServiceId() {
        return 107;
    }

    @Override
    public byte getCommandId() {
        return 5;
    }
}
