/*
 * Caches a per-account feed count in FeedCountEntity, one row per accid, with both public fields
 * also mapped to JSON.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Entity(primaryKeys = {"accid"}, tableName = "FeedCountEntity")
public class FeedCount {

    @Expose
    @SerializedName("accid")
    @ColumnInfo(name = "accid")
    @NonNull
    public String accid;

    // The JSON key is all lowercase, feedcount, while the field is feedCount.
    @Expose
    @SerializedName("feedcount")
    @ColumnInfo(name = "feedcount")
    @NonNull
    public int feedCount;

    public FeedCount(String accid, int feedCount) {
        this.accid = accid;
        this.feedCount = feedCount;
    }
}
