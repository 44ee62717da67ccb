/*
 * Room table of likes, stored with FeedEntity's columns and indexed on event time and parent. A
 * like is identified by the account that gave it and by its parent, not by its own event id, and
 * that shapes equality and hashing.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Objects;

/**
 * 点赞对象
 */
@Entity(tableName = "FeedLike", indices = {@Index(value = {"eventTime", "parent"})})
public class FeedLike extends FeedEntity {
    // Column constructor forwarded unchanged, so content is parsed during construction.
    public FeedLike(String account, long eventId, long eventTime, int eventTier, int eventType,
                    long privilege, long correlation, long parent, long origin,
                    String correlationAccount, String parentAccount, String originAccount,
                    long deleteTime,
                    String content, double lat, double lon, String country, String province,
                    String city, String address,
                    int state) {
        super(account, eventId, eventTime, eventTier, eventType, privilege,
                correlation, parent, origin, correlationAccount, parentAccount, originAccount,
                deleteTime,
                content, lat, lon, country, province, city, address,
                state);
    }

    public FeedLike(FeedEntityBuilder builder) {
        super(builder);
    }

    // Two likes with the same parent and account are equal even with different event ids, states
    // or times, so a set holds one like per account per parent.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FeedEntity)) return false;
        FeedEntity that = (FeedEntity) o;
        return getParent() == that.getParent() && Objects.equals(getAccount(), that.getAccount());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getAccount(), getParent());
    }

    public static final TypeToken<List<FeedLike>> LIST_TYPE = new TypeToken<List<FeedLike>>() {
    };

}
