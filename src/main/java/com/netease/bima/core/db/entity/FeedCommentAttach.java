/*
 * Stores comments in a second table, FeedCommentAttach, with the same eventTime-and-parent index
 * as FeedComment, and inherits FeedComment's JSON output and eventId-based equality. Its
 * constructors only forward to FeedComment, and copyOfAttach converts any FeedEntity into this
 * type.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;

import com.google.gson.reflect.TypeToken;

import java.util.List;

@Entity(indices = {@Index(value = {"eventTime", "parent"})}, tableName = "FeedCommentAttach")
public class FeedCommentAttach extends FeedComment {
    // Separate from the inherited LIST_TYPE, which still describes List<FeedComment>; this token
    // makes Gson create FeedCommentAttach elements.
    public static final TypeToken<List<FeedCommentAttach>> ATTACH_LIST_TYPE = new TypeToken<List<FeedCommentAttach>>() {
    };

    public FeedCommentAttach(final String account,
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

    public FeedCommentAttach(FeedEntityBuilder builder) {
        super(builder);
    }

    // Calling FeedCommentAttach.copyOf instead would resolve to the inherited static
    // FeedComment.copyOf and return a plain FeedComment.
    public static FeedCommentAttach copyOfAttach(FeedEntity src) {
        return new FeedCommentAttach(toBuilder(src));
    }
}
