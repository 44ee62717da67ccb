/*
 * Stores feed entries in the FeedCache table, indexed on eventTime, reusing every column and
 * behaviour of FeedEntity. The long constructor passes its 21 values straight to FeedEntity in the
 * same order, the builder constructor does the same from a FeedEntityBuilder, and copyOf turns any
 * FeedEntity into a FeedCache.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;

import com.google.gson.reflect.TypeToken;

import java.util.List;

@Entity(indices = {@Index(value = "eventTime")}, tableName = "FeedCache")
public class FeedCache extends FeedEntity {
    public static final TypeToken<List<FeedCache>> LIST_TYPE = new TypeToken<List<FeedCache>>() {
    };

    public FeedCache(final String account,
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
                     final double lat,
                     final double lon,
                     final String text,
                     final String parentAccount,
                     final String originAccount,
                     final String correlationAccount,
                     final int state) {
        super(account, eventId, eventTime, eventTier, eventType, parent, origin, correlation, delete, country, province, city, privilege, address, lat, lon, text, parentAccount, originAccount, correlationAccount, state);
    }

    public FeedCache(FeedEntityBuilder builder) {
        super(builder);
    }

    // Goes through toBuilder(src) and the builder constructor, so an entry of any FeedEntity type,
    // for example a FeedDraft or FeedComment, can be saved as a row of this table.
    public static FeedCache copyOf(FeedEntity src) {
        return new FeedCache(toBuilder(src));
    }
}
