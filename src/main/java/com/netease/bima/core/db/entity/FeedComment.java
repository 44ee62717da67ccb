/*
 * Keeps comments in the FeedComment table, indexed on eventTime together with parent, built from
 * constructor values, a builder or any other FeedEntity. writeToJson extends the inherited output
 * with link fields, and equality depends on eventId alone.
 */
package com.netease.bima.core.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Objects;

@Entity(indices = {@Index(value = {"eventTime", "parent"})}, tableName = "FeedComment")
public class FeedComment extends FeedEntity {
    public static final TypeToken<List<FeedComment>> LIST_TYPE = new TypeToken<List<FeedComment>>() {
    };

    public FeedComment(final String account,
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

    public FeedComment(FeedEntityBuilder builder) {
        super(builder);
    }

    // Builds a separate FeedCommentAttach from toBuilder(this); the result belongs to the
    // FeedCommentAttach table, not this one.
    public FeedCommentAttach toAttach() {
        return new FeedCommentAttach(toBuilder(this));
    }

    public static FeedComment copyOf(FeedEntity src) {
        return new FeedComment(toBuilder(src));
    }

    @Override
    public void writeToJson(JsonObject dst) {
        // Inherited fields are written first; parent and origin are then always added, while
        // correlation is added only when isLiveWithCorrelation() holds, otherwise this method adds
        // no correlation key.
        super.writeToJson(dst);

        dst.addProperty("parent", getParent());
        dst.addProperty("origin", getOrigin());

        if (isLiveWithCorrelation()) {
            dst.addProperty("correlation", getCorrelation());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Accepts any FeedEntity, not only FeedComment, so from this side a FeedComment and a
        // FeedCache with equal eventId compare equal.
        if (!(obj instanceof FeedEntity))
            return false;

        return getEventId() == ((FeedEntity) obj).getEventId();
    }

    @Override
    public int hashCode() {
        // Hashes the same single field equals compares; e.g. two comments with eventId 42 but
        // different text count as one HashSet entry.
        return Objects.hash(getEventId());
    }
}
