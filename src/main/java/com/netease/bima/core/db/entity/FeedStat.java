/*
 * Room row of per-event counters for reposts, comments and likes, keyed by event id in the _id
 * column and read from JSON under the same names. The id is fixed at construction, while the three
 * counts can change through setters. FeedEntity.getStat obtains one for an event through the
 * session's home view model.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

@Entity(tableName = "FeedStat")
public class FeedStat implements Serializable, Cloneable {

    /**
     * Primary key; with no setter it cannot change after construction.
     */
    @Expose
    @SerializedName("eventId")
    @ColumnInfo(name = "_id")
    @PrimaryKey
    private long eventId;

    @Expose
    @SerializedName("repostCount")
    private int repostCount;

    @Expose
    @SerializedName("commentCount")
    private int commentCount;

    @Expose
    @SerializedName("likeCount")
    private int likeCount;

    public FeedStat(long eventId, int repostCount, int commentCount, int likeCount) {
        this.eventId = eventId;
        this.repostCount = repostCount;
        this.commentCount = commentCount;
        this.likeCount = likeCount;
    }

    public long getEventId() {
        return eventId;
    }

    public int getRepostCount() {
        return repostCount;
    }

    public void setRepostCount(int repostCount) {
        this.repostCount = repostCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    @Override
    public String toString() {
        return "FeedStat{" +
                "eventId=" + eventId +
                ", repostCount=" + repostCount +
                ", commentCount=" + commentCount +
                ", likeCount=" + likeCount +
                '}';
    }

    /**
     * Field-by-field copy from Object.clone; every field is a primitive, so the copy's counters
     * change independently, and since the class implements Cloneable the exception is not thrown
     * here.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Gson type token for reading a JSON array of counters.
     */
    public static final TypeToken<List<FeedStat>> LIST_TYPE = new TypeToken<List<FeedStat>>() {
    };
}
