/*
 * Room table of message events indexed by event time that adds an ext string to the FeedEntity
 * columns and sorts each event by tier, correlation and delete time. isComment and isReply split
 * tier 101 on whether correlation is above zero, and isLike and isLikeCancel split tier 102 on
 * whether a delete time is set.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

@Entity(tableName = "FeedMessage", indices = {@Index(value = "eventTime")})
public class FeedMessage extends FeedEntity {
    // Extra string stored as its own column and read from the JSON key ext; no method here
    // interprets it.
    @Expose
    @SerializedName("ext")
    private String ext;

    // Sole constructor, so every instance parses content in the superclass before ext is assigned.
    public FeedMessage(String account, long eventId, long eventTime, int eventTier,
                       int eventType,
                       long privilege, long correlation, long parent, long origin,
                       String correlationAccount, String parentAccount,
                       String originAccount,
                       long deleteTime, String content,
                       double lat, double lon, String country,
                       String province, String city, String address, int state, String ext) {
        super(account, eventId, eventTime, eventTier, eventType,
                privilege, correlation, parent, origin,
                correlationAccount, parentAccount, originAccount,
                deleteTime,
                content, lat, lon, country, province, city, address,
                state);
        this.ext = ext;
    }

    public String getExt() {
        return ext;
    }

    // True for tiers 2, 101, 102, 10201 and 10202.
    public boolean isSpecialFeed() {
        return isRepost() || isTypeLive() || isLiveWithCorrelation() || isType10201() ||
                isType102() || isType10202();
    }

    /** The post that the like, comment or repost is about. */
    public long getFeedId() {
        // Example: parent 0 and origin 7 give 7; parent 5 gives 5 whatever origin holds.
        return getParent() > 0 ? getParent() : getOrigin();
    }

    public boolean isComment() {
        return isTypeLive() && !isLiveWithCorrelation();
    }

    public boolean isReply() {
        return isLiveWithCorrelation();
    }

    // Tier 102 without a delete time; isLikeCancel is its exact opposite within that tier.
    public boolean isLike() {
        return isType102() && !hasDeleteTime();
    }

    public boolean isLikeCancel() {
        return isType102() && hasDeleteTime();
    }

    /** A like or comment that still stands (not withdrawn or deleted since). */
    public boolean isNew() {
        // Checks no tier, so it holds for any event without a positive delete time.
        return !hasDeleteTime();
    }

    public static final TypeToken<List<FeedMessage>> LIST_TYPE = new TypeToken<List<FeedMessage>>() {
    };
}
