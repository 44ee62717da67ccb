/*
 * Tag and numeric id pairs that NotificationHelper uses to post or cancel one notification slot
 * per type.
 */
package com.netease.bima.notification;

public enum NotificationType {

    MESSAGE("MESSAGE", 1),

    SYSTEM("system", 2),

    CUSTOM("custom", 3);

    public String getTag() {
        return tag;
    }

    public int getId() {
        return id;
    }

    NotificationType(String tag, int id) {
        this.tag = tag;
        this.id = id;
    }

    private String tag;

    private int id;

}
