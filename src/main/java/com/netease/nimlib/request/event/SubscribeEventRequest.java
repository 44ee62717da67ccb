/*
 * Sends service 14, command 5 with one tagged block that holds only the event type under tag 1. No
 * other field of the EventSubscribeRequest is encoded.
 */
package com.netease.nimlib.request.event;

import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;

public class SubscribeEventRequest extends BaseRequest {

    private final EventSubscribeRequest request;

    public SubscribeEventRequest(EventSubscribeRequest request) {
        this.request = request;
    }

    @Override
    public PacketWriter buildBody() {
        PacketWriter pw = new PacketWriter();
        PacketReader body = new PacketReader();
        body.put(1, request.getEventType());
        pw.write(body);
        return pw;
    }

    @Override
    public byte getServiceId() {
        return 14;
    }

    @Override
    public byte getCommandId() {
        return 5;
    }
}
