/*
 * Reads all four values once in the constructor into final fields, so the object never changes
 * after construction and each getter returns its field.
 */
package com.netease.nimlib.event;

import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.sdk.event.model.EventSubscribeResult;

/**
 * One subscription, from its property: 1 event type, 2 expiry, 3 time, 4 publisher.
 */
public class EventSubscribeResultImpl implements EventSubscribeResult {

    private final int eventType;
    private final long expiry;
    private final long time;
    private final String publisher;

    public EventSubscribeResultImpl(PacketReader reader) {
        eventType = reader.getInteger(1);
        // Expiry and time are kept as the longs read, with no unit conversion here.
        expiry = reader.getLong(2);
        time = reader.getLong(3);
        publisher = reader.getString(4);
    }

    @Override
    public int getEventType() {
        return eventType;
    }

    @Override
    public long getExpiry() {
        return expiry;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String getPublisherAccount() {
        return publisher;
    }
}
