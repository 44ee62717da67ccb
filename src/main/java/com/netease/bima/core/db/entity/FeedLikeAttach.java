/*
 * Second Room table with the same shape and index as FeedLike, so its rows keep FeedLike's
 * equality by parent and account. fromEntity copies any feed event into it through toBuilder, so
 * the copy rebuilds content from the parsed parts, leaves state at 0 and shares the source's media
 * and repost lists.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;

import com.google.gson.reflect.TypeToken;

import java.util.List;

@Entity(tableName = "FeedLikeAttach", indices = {@Index(value = {"eventTime", "parent"})})
public class FeedLikeAttach extends FeedLike {
    // Column constructor forwarded unchanged, so content is parsed during construction.
    public FeedLikeAttach(String account, long eventId, long eventTime, int eventTier,
                          int eventType,
                          long privilege, long correlation, long parent, long origin,
                          String correlationAccount, String parentAccount,
                          String originAccount,
                          long deleteTime,
                          String content, double lat, double lon, String country,
                          String province,
                          String city, String address,
                          int state) {
        super(account, eventId, eventTime, eventTier, eventType, privilege,
                correlation, parent, origin, correlationAccount, parentAccount, originAccount,
                deleteTime,
                content, lat, lon, country, province, city, address,
                state);
    }

    public FeedLikeAttach(FeedEntity.FeedEntityBuilder builder) {
        super(builder);
    }

    public static FeedLikeAttach fromEntity(FeedEntity feedEntity) {
        return new FeedLikeAttach(FeedEntity.toBuilder(feedEntity));
    }

    public static final TypeToken<List<FeedLikeAttach>> LIST_TYPE = new TypeToken<List<FeedLikeAttach>>() {
    };
}
