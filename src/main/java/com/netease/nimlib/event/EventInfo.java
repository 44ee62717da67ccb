/*
 * Copies the seven publishable fields of an Event into a new object that also carries a device id;
 * publisher and publish time are not copied, and deviceId stays null until setDeviceId is called.
 */
package com.netease.nimlib.event;

import com.netease.nimlib.sdk.event.model.Event;

/**
 * An event being published, with the id of the device publishing it.
 */
public class EventInfo extends Event {

    private String deviceId;

    public EventInfo(Event event) {
        setEventType(event.getEventType());
        setEventValue(event.getEventValue());
        setEventId(event.getEventId());
        setConfig(event.getConfig());
        setExpiry(event.getExpiry());
        setBroadcastOnlineOnly(event.isBroadcastOnlineOnly());
        setSyncSelfEnable(event.isSyncSelfEnable());
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
