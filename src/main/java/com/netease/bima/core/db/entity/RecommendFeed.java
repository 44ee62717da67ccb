/*
 * Stores recommended feed entries in RecommendFeedEntity, indexed on eventTime, adding two
 * JSON-mapped strings, alg and reason, and a locally generated sequence number as primary key. alg
 * and reason are final and set only through the constructor, which also forwards the 21 FeedEntity
 * values in the same order as the other feed tables.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

@Entity(indices = {@Index(value = "eventTime")}, tableName = "RecommendFeedEntity")
public class RecommendFeed extends FeedEntity {
    public static final TypeToken<List<RecommendFeed>> LIST_TYPE = new TypeToken<List<RecommendFeed>>() {
    };
    // No @ColumnInfo, so Room stores it in a column named after the field, alg; reason below works
    // the same way.
    @Expose
    @SerializedName("alg")
    private final String alg;
    @Expose
    @SerializedName("reason")
    private final String reason;

    // Both serialize and deserialize are false, so Gson neither writes nor reads this field when
    // it honours @Expose; the value comes from the constructor or from Room.
    @Expose(deserialize = false, serialize = false)
    @SerializedName("recommendSequence")
    @PrimaryKey(autoGenerate = true)
    @NonNull
    private Integer recommendSequence;

    public RecommendFeed(final String account,
                         final long eventId,
                         final long eventTime,
                         final int eventTier,
                         final int eventType,
                         final long parent,
                         final long origin,
                         final long correlation,
                         final long delete,
                         final String country,
                         final String province,
                         final String city,
                         final long privilege,
                         final String address,
                         final double lat, final double lon,
                         final String text,
                         final String parentAccount,
                         final String originAccount,
                         final String correlationAccount,
                         final int state,
                         final String alg,
                         final String reason,
                         final Integer recommendSequence) {
        super(account, eventId, eventTime, eventTier, eventType, parent, origin, correlation, delete, country, province, city, privilege, address, lat, lon, text, parentAccount, originAccount, correlationAccount, state);
        this.alg = alg;
        this.reason = reason;
        this.recommendSequence = recommendSequence;
    }

    public String getAlg() {
        return alg;
    }

    public String getReason() {
        return reason;
    }

    @NonNull
    public Integer getRecommendSequence() {
        return recommendSequence;
    }
}
