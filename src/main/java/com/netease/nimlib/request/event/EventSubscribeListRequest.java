/*
 * Queries event subscriptions for service 14 by event type, optionally limited to a set of
 * accounts. With a list, the body holds the tag block followed by the ids, and command 6 is used.
 * With a null list, the ids are omitted and command 7 is used.
 */
package com.netease.nimlib.request.event;

import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;

import java.util.List;

public class EventSubscribeListRequest extends BaseRequest {

    private final EventSubscribeRequest request;

    /**
     * This field has no setter, so it keeps the value given to the constructor.
     */
    private List<String> accountIds;

    public EventSubscribeListRequest(EventSubscribeRequest request, List<String> accountIds) {
        this.request = request;
        this.accountIds = accountIds;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter pw = new PacketWriter();
        PacketReader body = new PacketReader();
        body.put(1, request.getEventType());
        pw.write(body);
        // This null check matches getCommandId, so command 7 never carries a list; an empty but
        // non-null list still selects command 6.
        if (accountIds != null) {
            PackHelper.putStringList(pw, accountIds);
        }
        return pw;
    }

    @Override
    public byte getServiceId() {
        return 14;
    }

    @Override
    public byte getCommandId() {
        // without accounts the query covers all subscriptions
        return accountIds == null ? (byte) 7 : (byte) 6;
    }
}
