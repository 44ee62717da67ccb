/*
 * Sends a name, a list of ids and a label as service 108, command 2. Each value is filled in
 * through its own setter before buildBody runs.
 */
package com.netease.nimlib.b.c.property;

import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

import java.util.List;

public class NameIdsLabelRequest extends BaseRequest {

    private String label;
    private List<String> ids;
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter resultBuilder = new PacketWriter();
        // The wire order is name, id list, label. The name goes through putVarString but the label
        // goes through putString, so the two strings use different writer methods.
        resultBuilder.putVarString(name);
        PackHelper.putStringList(resultBuilder, ids);
        resultBuilder.putString(label);

        return resultBuilder;
    }

    @Override
    public byte getServiceId() {
        return 108;
    }

    @Override
    public byte getCommandId() {
        return 2;
    }

}
