/*
 * Represents a coin notification with a type, title, text content, timestamp and link, built
 * either through its constructor or decoded from JSON by Gson. The constructor sets all fields
 * together, and setType is the only mutator, so only the type can change after construction.
 */
package com.netease.bima.core.coin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoinNotification implements Serializable
{
    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    @Expose
    @SerializedName("url")
    private String url;

    public CoinNotification(
            int type,
            String title,
            String content,
            long timestamp,
            String url)
    {
        this.type = type;
        this.title = title;
        this.content = content;
        this.timestamp = timestamp;
        this.url = url;
    }

    public int getType()
    {
        return type;
    }

    public String getTitle()
    {
        return title;
    }

    public String getContent()
    {
        return content;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public String getUrl()
    {
        return url;
    }

    public void setType(int type)
    {
        this.type = type;
    }
}
