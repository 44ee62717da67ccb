/*
 * Room table of feed events indexed by event time, with every column and behaviour taken from
 * FeedEntity.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;

import com.google.gson.reflect.TypeToken;

import java.util.List;

@Entity(tableName = "FeedHomepage", indices = {@Index(value = "eventTime")})
public class FeedHomepage extends FeedEntity {
    // Builds from an empty builder, so every field keeps its default and content is "{}".
    protected FeedHomepage() {
        super(builder());
    }

    public static final TypeToken<List<FeedHomepage>> LIST_TYPE = new TypeToken<List<FeedHomepage>>() {
    };
}
