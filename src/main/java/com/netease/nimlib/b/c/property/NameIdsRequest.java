/*
 * Sends a name and an id list as service 108, command 3. Both come from setters, and the getters
 * return the stored values so callers can read them after building.
 */
package com.netease.nimlib.b.c.property;

import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

import java.util.List;

public class NameIdsRequest extends BaseRequest {

    private String name;
    private List<String> ids;

    public void setName(String name) {
        this.name = name;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public String getName() {
        return name;
    }

    public List<String> getIds() {
        // Returns the list reference the request holds, so changes made to it before buildBody
        // alter what gets written.
        return ids;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter resultBuilder = new PacketWriter();
        resultBuilder.putVarString(name);
        PackHelper.putStringList(resultBuilder, ids);
        return resultBuilder;
    }

    @Override
    public byte getServiceId() {
        return 108;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }

}
