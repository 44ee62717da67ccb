/*
 * Publishes an event for service 14, command 1. The given Event is wrapped in an EventInfo at
 * construction and stamped with the device id each time a body is built. It is then encoded as one
 * tagged block of up to seven attributes. getEvent returns that same EventInfo, which carries the
 * device id once buildBody has run.
 */
package com.netease.nimlib.request.event;

import android.text.TextUtils;

import com.netease.nimlib.request.base.BaseRequest;
import com.netease.nimlib.event.EventInfo;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.net.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.util.MimeUtils;

public class PublishEventRequest extends BaseRequest {

    private EventInfo event;

    public PublishEventRequest(Event event) {
        this.event = new EventInfo(event);
    }

    @Override
    public PacketWriter buildBody() {
        // The device id is set on the event object at build time, not at construction.
        event.setDeviceId(MimeUtils.getDeviceId());
        PacketWriter pw = new PacketWriter();
        PacketReader body = new PacketReader();
        body.put(1, event.getEventType());
        body.put(2, event.getEventValue());
        body.put(3, event.getEventId());
        // Tag 4 is left out when the config is null or empty.
        if (!TextUtils.isEmpty(event.getConfig())) {
            body.put(4, event.getConfig());
        }
        body.put(5, event.getExpiry());
        // Online-only broadcast maps true to 1 and false to 2, unlike tag 7, where false is 0.
        body.put(6, event.isBroadcastOnlineOnly() ? 1 : 2);
        body.put(7, event.isSyncSelfEnable() ? 1 : 0);
        pw.write(body);
        return pw;
    }

    @Override
    public byte getServiceId() {
        return 14;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }

    public EventInfo getEvent() {
        return event;
    }
}
