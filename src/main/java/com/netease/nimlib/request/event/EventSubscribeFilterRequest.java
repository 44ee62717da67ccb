/*
 * Builds a service 14 request that carries an event type and an account id list. withExpiry
 * chooses the form: command 3 also carries the expiry fields, and command 4 does not. The body is
 * a tagged attribute block followed by the string list.
 */
package com.netease.nimlib.request.event;

import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PackHelper;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;

import java.util.List;

public class EventSubscribeFilterRequest extends BaseRequest {

    private final EventSubscribeRequest request;

    private final List<String> accountIds;

    private final boolean withExpiry;

    public EventSubscribeFilterRequest(EventSubscribeRequest request, List<String> accountIds, boolean withExpiry) {
        this.request = request;
        this.accountIds = accountIds;
        this.withExpiry = withExpiry;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter pw = new PacketWriter();
        PacketReader body = new PacketReader();
        body.put(1, request.getEventType());
        // Tags 2 and 3 are written only in the command 3 form, with the sync-current-value flag
        // encoded as 1 or 0.
        if (withExpiry) {
            body.put(2, request.getExpiry());
            body.put(3, request.isSyncCurrentValue() ? 1 : 0);
        }
        pw.write(body);
        // The account list is written after the tag block, so a reader meets the block first.
        PackHelper.putStringList(pw, accountIds);
        return pw;
    }

    @Override
    public byte getServiceId() {
        return 14;
    }

    @Override
    public byte getCommandId() {
        // This uses the same flag as buildBody, so the command always matches the body layout:
        // true gives 3 and false gives 4.
        return withExpiry ? (byte) 3 : (byte) 4;
    }
}
