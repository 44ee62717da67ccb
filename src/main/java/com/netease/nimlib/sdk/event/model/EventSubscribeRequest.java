/*
 * A mutable, serializable bean that a caller fills through setters before passing it on; it runs
 * no checks, so every field keeps its Java default (0, false or null) until it is set.
 */
package com.netease.nimlib.sdk.event.model;

import java.io.Serializable;
import java.util.List;

/**
 * A subscription to one event type of some accounts, for expiry seconds.
 */
public class EventSubscribeRequest implements Serializable {

    private int eventType;
    private long expiry;
    private boolean syncCurrentValue;
    /**
     * Held by reference, as assigned, so later changes to the caller's list show through
     * getPublishers.
     */
    private List<String> publishers;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public boolean isSyncCurrentValue() {
        return syncCurrentValue;
    }

    public void setSyncCurrentValue(boolean syncCurrentValue) {
        this.syncCurrentValue = syncCurrentValue;
    }

    public List<String> getPublishers() {
        return publishers;
    }

    public void setPublishers(List<String> publishers) {
        this.publishers = publishers;
    }
}
