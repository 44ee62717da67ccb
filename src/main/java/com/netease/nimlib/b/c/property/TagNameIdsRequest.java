/*
 * Sends a tag property, a list of ids and a name as service 108, command 1. Each value is set
 * through its own setter before buildBody runs.
 */
package com.netease.nimlib.b.c.property;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

import java.util.List;

public class TagNameIdsRequest extends BaseRequest {

    private PacketReader property;
    private List<String> ids;
    private String name;

    public void setProperty(PacketReader property) {
        this.property = property;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public List<String> getIds() {
        return ids;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter resultBuilder = new PacketWriter();
        // The order is property, id list, then name. Here the name is written with putString,
        // whereas the name-first requests in this package use putVarString.
        resultBuilder.putProperty(property);
        PackHelper.putStringList(resultBuilder, ids);
        resultBuilder.putString(name);
        return resultBuilder;
    }

    @Override
    public byte getServiceId() {
        return 108;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }

}
