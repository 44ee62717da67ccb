/*
 * Room table of timeline events indexed by event time; rows come from a builder or from any
 * FeedEntity through fromEntity, which copies it via toBuilder and rebuilds content.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;

import com.google.gson.reflect.TypeToken;

import java.util.List;

@Entity(tableName = "FeedTimeline", indices = {@Index(value = "eventTime")})
public class FeedTimeline extends FeedEntity {
    public FeedTimeline(FeedEntity.FeedEntityBuilder builder) {
        super(builder);
    }

    // State is not copied, and the media and repost lists are shared with the source.
    public static FeedTimeline fromEntity(FeedEntity feedEntity) {
        return new FeedTimeline(FeedEntity.toBuilder(feedEntity));
    }

    public static final TypeToken<List<FeedTimeline>> LIST_TYPE = new TypeToken<List<FeedTimeline>>() {
    };
}
