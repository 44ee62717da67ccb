/*
 * Wraps a single string in a one-element list and writes it with PackHelper.putStringList as
 * service 102, command 8.
 */
package com.netease.nimlib.b.c.list;

import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.request.base.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class StringListRequest extends BaseRequest {
    /**
     * Capacity 1 matches the single item the constructor adds. The field is package-private, so
     * same-package code could add more items before buildBody runs.
     */
    List<String> items = new ArrayList<>(1);

    public StringListRequest(String item) {
        this.items.add(item);
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter resultBuilder = new PacketWriter();
        PackHelper.putStringList(resultBuilder, items);

        return resultBuilder;
    }

    @Override
    public byte getServiceId() {
        return 102;
    }

    @Override
    public byte getCommandId() {
        return 8;
    }
}
