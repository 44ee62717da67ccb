/*
 * Pairs each channel id with its user-visible channel name; NotificationChannels uses the id to
 * find or create the channel, and the name only when creating it.
 */
package com.netease.bima.notification;

public enum NotificationChannelType {

    /**
     * 消息通知渠道
     */
    MESSAGE("message", "消息"),

    /**
     * 其它默认渠道
     */
    DEFAULT("default", "默认");

    NotificationChannelType(String channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }

    private String channelId;

    private String channelName;

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

}
