/*
 * Keeps feed entries in the FeedDraft table, indexed on eventTime, with no fields beyond those of
 * FeedEntity. Its constructors forward to FeedEntity, copyOf turns any FeedEntity into a
 * FeedDraft, and toBase turns a draft back into a plain FeedEntity, both through toBuilder and a
 * builder constructor.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;

import com.google.gson.reflect.TypeToken;

import java.util.List;

@Entity(indices = {@Index(value = "eventTime")}, tableName = "FeedDraft")
public class FeedDraft extends FeedEntity {
    public static final TypeToken<List<FeedDraft>> LIST_TYPE = new TypeToken<List<FeedDraft>>() {
    };

    public FeedDraft(final String account,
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

    public FeedDraft(FeedEntityBuilder builder) {
        super(builder);
    }

    public static FeedDraft copyOf(FeedEntity src) {
        return new FeedDraft(toBuilder(src));
    }

    // Returns a FeedEntity rather than a FeedDraft, so the result is no longer tied to the
    // FeedDraft table and fits code that expects the base type.
    public static FeedEntity toBase(FeedDraft src) {
        return new FeedEntity(toBuilder(src));
    }
}
