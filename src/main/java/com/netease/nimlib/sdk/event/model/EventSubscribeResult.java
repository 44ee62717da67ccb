/*
 * Read-only view of one subscription result, with one publisher account each.
 */
package com.netease.nimlib.sdk.event.model;

import java.io.Serializable;

public interface EventSubscribeResult extends Serializable {
    int getEventType();

    long getExpiry();

    long getTime();

    String getPublisherAccount();
}
