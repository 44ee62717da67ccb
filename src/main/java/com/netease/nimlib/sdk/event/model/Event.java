/*
 * A plain serializable holder for one published event: type, value, id, config string, expiry, two
 * delivery flags, and the publisher's account and time. Only broadcastOnlineOnly starts with a
 * non-default value. Every other field is zero, false or null until set.
 */
package com.netease.nimlib.sdk.event.model;

import java.io.Serializable;

/**
 * An event an account publishes to its subscribers (e.g. its online state).
 */
public class Event implements Serializable {

    private int eventType;
    private int eventValue;
    private String eventId;
    private String config;
    private long expiry;
    /**
     * This starts true, so an event built by either constructor has it set unless the setter
     * clears it.
     */
    private boolean broadcastOnlineOnly = true;
    private boolean syncSelfEnable;
    private String publisherAccount;
    private long publishTime;

    /**
     * The no-argument constructor leaves every field at its initial value, for filling through the
     * setters.
     */
    public Event() {
    }

    /**
     * Only type, value and expiry are set here. The id, config, publisher and publish time stay
     * null or zero, syncSelfEnable stays false, and broadcastOnlineOnly stays true.
     */
    public Event(int eventType, int eventValue, long expiry) {
        this.eventType = eventType;
        this.eventValue = eventValue;
        this.expiry = expiry;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getEventValue() {
        return eventValue;
    }

    public void setEventValue(int eventValue) {
        this.eventValue = eventValue;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public boolean isBroadcastOnlineOnly() {
        return broadcastOnlineOnly;
    }

    public void setBroadcastOnlineOnly(boolean broadcastOnlineOnly) {
        this.broadcastOnlineOnly = broadcastOnlineOnly;
    }

    public boolean isSyncSelfEnable() {
        return syncSelfEnable;
    }

    public void setSyncSelfEnable(boolean syncSelfEnable) {
        this.syncSelfEnable = syncSelfEnable;
    }

    public String getPublisherAccount() {
        return publisherAccount;
    }

    public void setPublisherAccount(String publisherAccount) {
        this.publisherAccount = publisherAccount;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }
}
