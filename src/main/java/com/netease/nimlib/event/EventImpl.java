package com.netease.nimlib.event;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.sdk.event.model.Event;

/**
 * A received event, from its property (the tags PublishEventRequest writes, with 103 the
 * publisher and 104 the publish time).
 */
public class EventImpl extends Event {

    public EventImpl(PacketReader reader) {
        setEventType(reader.getInteger(1));
        setEventValue(reader.getInteger(2));
        setEventId(reader.getString(3));
        setConfig(reader.getString(4));
        setExpiry(reader.getLong(5));
        setBroadcastOnlineOnly(reader.getInteger(6) != 2);
        setSyncSelfEnable(reader.getInteger(7) == 1);
        setPublisherAccount(reader.getString(103));
        setPublishTime(reader.getLong(104));
    }
}
