/*
 * Base Gson model for feed posts with id, title, publish time, read count and author; subclasses
 * add image or video lists on top of these fields.
 */
package com.netease.bima.core.post.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.media.HasDuration;

public class Post implements HasDuration{
    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("publishTime")
    private long publishTime;

    @Expose
    @SerializedName("readNum")
    private int readNum;

    @Expose
    @SerializedName("author")
    private OfficialAccount author;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getReadNum() {
        return readNum;
    }

    public OfficialAccount getAuthor() {
        return author;
    }

    @Override
    public long getStableId() {
        // Uses the server id, so two posts with the same id count as the same item wherever a
        // HasDuration stable id is compared.
        return getId();
    }
}
