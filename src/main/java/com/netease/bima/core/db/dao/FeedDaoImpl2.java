/*
 * Implements FeedDao on a Room database, turning feed entities into SQLite rows and back. It
 * covers timeline, draft, recommendation, like, stat, user, attachment, cache, message, notice and
 * count tables. The constructor builds one reusable insert or delete adapter or shared statement
 * per write. Each write method wraps that object in a begin, mark-successful, end transaction, so
 * a failure partway rolls the whole call back. Readers acquire a pooled query, map the first
 * cursor row into an entity, and release cursor and query in finally. LiveData readers register a
 * table observer on first compute and rerun the same bound query whenever Room reports that table
 * changed.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.netease.bima.core.db.entity.CircleNotice;
import com.netease.bima.core.db.entity.FeedCache;
import com.netease.bima.core.db.entity.FeedCommentAttach;
import com.netease.bima.core.db.entity.FeedCount;
import com.netease.bima.core.db.entity.FeedDraft;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedLike;
import com.netease.bima.core.db.entity.FeedLikeAttach;
import com.netease.bima.core.db.entity.FeedMessage;
import com.netease.bima.core.db.entity.FeedStat;
import com.netease.bima.core.db.entity.FeedTimeline;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.db.entity.RecommendFeed;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Every member works through the one RoomDatabase passed in, so all statements and queries share
 * its connection, transaction state and invalidation tracker. After construction the object holds
 * no mutable state of its own.
 */
public class FeedDaoImpl2 implements FeedDao {
    /**
     * Source of every transaction, query and compiled statement below. Its endTransaction is also
     * what lets the invalidation tracker notice writes, which the LiveData readers rely on to
     * recompute.
     */
    private final RoomDatabase __db;
    /**
     * Insert adapters, one per entity table. Each compiles its INSERT OR REPLACE once and reuses
     * it, binding one entity per execution. When a new row collides with a stored row on a unique
     * key, the stored row is replaced instead of the insert failing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfFeedTimeline;
    private final EntityInsertionAdapter __insertionAdapterOfFeedDraft;
    private final EntityInsertionAdapter __insertionAdapterOfRecommendFeed;
    private final EntityInsertionAdapter __insertionAdapterOfFeedLike;
    private final EntityInsertionAdapter __insertionAdapterOfFeedStat;
    private final EntityInsertionAdapter __insertionAdapterOfFeedUser;
    private final EntityInsertionAdapter __insertionAdapterOfFeedCommentAttach;
    private final EntityInsertionAdapter __insertionAdapterOfFeedLikeAttach;
    private final EntityInsertionAdapter __insertionAdapterOfFeedCache;
    private final EntityInsertionAdapter __insertionAdapterOfFeedMessage;
    private final EntityInsertionAdapter __insertionAdapterOfCircleNotice;
    private final EntityInsertionAdapter __insertionAdapterOfFeedCount;
    /**
     * Delete adapters that remove a single row matched only on `_id`. Every other field of the
     * passed entity is ignored, so an entity with just the right event id is enough to delete the
     * stored row.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFeedTimeline;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFeedDraft;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFeedLike;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFeedCommentAttach;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFeedLikeAttach;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFeedMessage;
    /**
     * Fixed-text statements for bulk deletes. Each is shared: acquire hands out the cached
     * compiled statement when no other caller holds it, and release must follow so the next caller
     * can reuse it rather than compiling a new one.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteTimelineByAccount;
    private final SharedSQLiteStatement __preparedStmtOfClearAllTimeline;
    private final SharedSQLiteStatement __preparedStmtOfClearRecommendByAccount;
    private final SharedSQLiteStatement __preparedStmtOfDeleteRecommendBefore;
    private final SharedSQLiteStatement __preparedStmtOfClearMessages;
    private final SharedSQLiteStatement __preparedStmtOfClearNotify;

    /**
     * Only builds the adapters and statements. None of them runs SQL until first used, so
     * construction does no database work and must receive the database the DAO will actually run
     * against.
     */
    public FeedDaoImpl2(RoomDatabase __db) {
        this.__db = __db;
        // FeedTimeline rows use a 21-column layout that the draft, like, comment-attach,
        // like-attach and cache adapters repeat verbatim. The parameter numbers in bind must stay
        // in the same order as the column list in createQuery, or values land in the wrong columns
        // without any error.
        this.__insertionAdapterOfFeedTimeline = new EntityInsertionAdapter<FeedTimeline>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FeedTimeline`(`state`,`account`,`_id`,`eventTime`,`eventTier`,`eventType`,`privilege`,`correlation`,`parent`,`origin`,`correlationAccount`,`parentAccount`,`originAccount`,`deleteTime`,`content`,`lat`,`lon`,`country`,`province`,`city`,`address`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedTimeline value) {
                stmt.bindLong(1, value.getState());
                // Nullable strings go through bindNull so the column stores SQL NULL. The compiled
                // statement is reused across rows and SQLite keeps earlier bindings, so every slot
                // has to be bound on each call or the previous row's value would carry over.
                if (value.getAccount() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccount());
                }
                // The entity's event id is written into the `_id` column, which is also the column
                // the deletion adapter and the by-id readers match on.
                stmt.bindLong(3, value.getEventId());
                stmt.bindLong(4, value.getEventTime());
                stmt.bindLong(5, value.getEventTier());
                stmt.bindLong(6, value.getEventType());
                stmt.bindLong(7, value.getPrivilege());
                stmt.bindLong(8, value.getCorrelation());
                stmt.bindLong(9, value.getParent());
                stmt.bindLong(10, value.getOrigin());
                if (value.getCorrelationAccount() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getCorrelationAccount());
                }
                if (value.getParentAccount() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getParentAccount());
                }
                if (value.getOriginAccount() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getOriginAccount());
                }
                stmt.bindLong(14, value.getDeleteTime());
                // The content column is filled from buildContent rather than a plain field getter.
                // It is called once for the null test and once more for the bind.
                if (value.buildContent() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.buildContent());
                }
                // Coordinates are primitives bound as doubles with no null branch, so a row always
                // stores a number here even when the entity has no real location.
                stmt.bindDouble(16, value.getLat());
                stmt.bindDouble(17, value.getLon());
                if (value.getCountry() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCountry());
                }
                if (value.getProvince() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getProvince());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getCity());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getAddress());
                }
            }
        };
        // Its column list and positions are the same as the FeedTimeline adapter's, and only the
        // table differs.
        this.__insertionAdapterOfFeedDraft = new EntityInsertionAdapter<FeedDraft>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FeedDraft`(`state`,`account`,`_id`,`eventTime`,`eventTier`,`eventType`,`privilege`,`correlation`,`parent`,`origin`,`correlationAccount`,`parentAccount`,`originAccount`,`deleteTime`,`content`,`lat`,`lon`,`country`,`province`,`city`,`address`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedDraft value) {
                // Identical binding to the timeline adapter, parameter for parameter. A field
                // added to one of these shared layouts has to be added at the same position in
                // every adapter and in both the query string and bind.
                stmt.bindLong(1, value.getState());
                if (value.getAccount() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccount());
                }
                // As with timelines, `_id` comes from getEventId. deleteDraft and getFirstDraftId
                // both key on this column.
                stmt.bindLong(3, value.getEventId());
                stmt.bindLong(4, value.getEventTime());
                stmt.bindLong(5, value.getEventTier());
                stmt.bindLong(6, value.getEventType());
                stmt.bindLong(7, value.getPrivilege());
                stmt.bindLong(8, value.getCorrelation());
                stmt.bindLong(9, value.getParent());
                stmt.bindLong(10, value.getOrigin());
                if (value.getCorrelationAccount() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getCorrelationAccount());
                }
                if (value.getParentAccount() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getParentAccount());
                }
                if (value.getOriginAccount() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getOriginAccount());
                }
                stmt.bindLong(14, value.getDeleteTime());
                if (value.buildContent() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.buildContent());
                }
                stmt.bindDouble(16, value.getLat());
                stmt.bindDouble(17, value.getLon());
                if (value.getCountry() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCountry());
                }
                if (value.getProvince() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getProvince());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getCity());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getAddress());
                }
            }
        };
        // RecommendFeedEntity rows carry three extra leading columns, recommendSequence, alg and
        // reason, ahead of the shared 21, making 24 parameters. Each shared field therefore sits
        // three positions later than in the timeline adapter: state at 4 instead of 1, and address
        // at 24 instead of 21.
        this.__insertionAdapterOfRecommendFeed = new EntityInsertionAdapter<RecommendFeed>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `RecommendFeedEntity`(`recommendSequence`,`alg`,`reason`,`state`,`account`,`_id`,`eventTime`,`eventTier`,`eventType`,`privilege`,`correlation`,`parent`,`origin`,`correlationAccount`,`parentAccount`,`originAccount`,`deleteTime`,`content`,`lat`,`lon`,`country`,`province`,`city`,`address`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecommendFeed value) {
                // getRecommendSequence is compared with null, so it returns a boxed number. A null
                // sequence is stored as NULL, and such a row is never removed by
                // deleteRecommendBefore, because `NULL < n` is not true in SQL.
                if (value.getRecommendSequence() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getRecommendSequence());
                }
                if (value.getAlg() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAlg());
                }
                if (value.getReason() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getReason());
                }
                stmt.bindLong(4, value.getState());
                if (value.getAccount() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getAccount());
                }
                // `_id` lands at parameter 6 here because of the three leading recommendation
                // columns.
                stmt.bindLong(6, value.getEventId());
                stmt.bindLong(7, value.getEventTime());
                stmt.bindLong(8, value.getEventTier());
                stmt.bindLong(9, value.getEventType());
                stmt.bindLong(10, value.getPrivilege());
                stmt.bindLong(11, value.getCorrelation());
                stmt.bindLong(12, value.getParent());
                stmt.bindLong(13, value.getOrigin());
                if (value.getCorrelationAccount() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getCorrelationAccount());
                }
                if (value.getParentAccount() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getParentAccount());
                }
                if (value.getOriginAccount() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getOriginAccount());
                }
                stmt.bindLong(17, value.getDeleteTime());
                if (value.buildContent() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.buildContent());
                }
                stmt.bindDouble(19, value.getLat());
                stmt.bindDouble(20, value.getLon());
                if (value.getCountry() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getCountry());
                }
                if (value.getProvince() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getProvince());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getCity());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getAddress());
                }
            }
        };
        // Likes use the same 21-column layout and `_id` key as timelines. A like whose event id
        // collides with a stored row under the table's key replaces that earlier row.
        this.__insertionAdapterOfFeedLike = new EntityInsertionAdapter<FeedLike>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FeedLike`(`state`,`account`,`_id`,`eventTime`,`eventTier`,`eventType`,`privilege`,`correlation`,`parent`,`origin`,`correlationAccount`,`parentAccount`,`originAccount`,`deleteTime`,`content`,`lat`,`lon`,`country`,`province`,`city`,`address`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedLike value) {
                stmt.bindLong(1, value.getState());
                if (value.getAccount() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccount());
                }
                stmt.bindLong(3, value.getEventId());
                stmt.bindLong(4, value.getEventTime());
                stmt.bindLong(5, value.getEventTier());
                stmt.bindLong(6, value.getEventType());
                stmt.bindLong(7, value.getPrivilege());
                stmt.bindLong(8, value.getCorrelation());
                stmt.bindLong(9, value.getParent());
                stmt.bindLong(10, value.getOrigin());
                if (value.getCorrelationAccount() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getCorrelationAccount());
                }
                if (value.getParentAccount() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getParentAccount());
                }
                if (value.getOriginAccount() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getOriginAccount());
                }
                stmt.bindLong(14, value.getDeleteTime());
                if (value.buildContent() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.buildContent());
                }
                stmt.bindDouble(16, value.getLat());
                stmt.bindDouble(17, value.getLon());
                if (value.getCountry() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCountry());
                }
                if (value.getProvince() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getProvince());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getCity());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getAddress());
                }
            }
        };
        // Stat rows hold the event id plus three counters, all primitives, so none can be NULL.
        // When `_id` collides under the table's key, the new counts overwrite the stored ones
        // rather than adding to them.
        this.__insertionAdapterOfFeedStat = new EntityInsertionAdapter<FeedStat>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FeedStat`(`_id`,`repostCount`,`commentCount`,`likeCount`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedStat value) {
                stmt.bindLong(1, value.getEventId());
                stmt.bindLong(2, value.getRepostCount());
                stmt.bindLong(3, value.getCommentCount());
                stmt.bindLong(4, value.getLikeCount());
            }
        };
        // User rows map getAccountId to `_id`, so this table is keyed by a string account rather
        // than a numeric event id. All three columns accept NULL through the bindNull branches.
        this.__insertionAdapterOfFeedUser = new EntityInsertionAdapter<FeedUser>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FeedUser`(`_id`,`nick`,`icon`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedUser value) {
                if (value.getAccountId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAccountId());
                }
                if (value.getNick() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNick());
                }
                if (value.getIcon() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIcon());
                }
            }
        };
        // Same 21-column layout as timelines. Comment attaches are inserted singly or as a
        // collection, and removed by `_id` through the matching deletion adapter.
        this.__insertionAdapterOfFeedCommentAttach = new EntityInsertionAdapter<FeedCommentAttach>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FeedCommentAttach`(`state`,`account`,`_id`,`eventTime`,`eventTier`,`eventType`,`privilege`,`correlation`,`parent`,`origin`,`correlationAccount`,`parentAccount`,`originAccount`,`deleteTime`,`content`,`lat`,`lon`,`country`,`province`,`city`,`address`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedCommentAttach value) {
                stmt.bindLong(1, value.getState());
                if (value.getAccount() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccount());
                }
                stmt.bindLong(3, value.getEventId());
                stmt.bindLong(4, value.getEventTime());
                stmt.bindLong(5, value.getEventTier());
                stmt.bindLong(6, value.getEventType());
                stmt.bindLong(7, value.getPrivilege());
                stmt.bindLong(8, value.getCorrelation());
                stmt.bindLong(9, value.getParent());
                stmt.bindLong(10, value.getOrigin());
                if (value.getCorrelationAccount() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getCorrelationAccount());
                }
                if (value.getParentAccount() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getParentAccount());
                }
                if (value.getOriginAccount() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getOriginAccount());
                }
                stmt.bindLong(14, value.getDeleteTime());
                if (value.buildContent() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.buildContent());
                }
                stmt.bindDouble(16, value.getLat());
                stmt.bindDouble(17, value.getLon());
                if (value.getCountry() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCountry());
                }
                if (value.getProvince() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getProvince());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getCity());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getAddress());
                }
            }
        };
        // Like attaches mirror the comment-attach adapter column for column but write their own
        // table. Changes to one do not affect the other.
        this.__insertionAdapterOfFeedLikeAttach = new EntityInsertionAdapter<FeedLikeAttach>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FeedLikeAttach`(`state`,`account`,`_id`,`eventTime`,`eventTier`,`eventType`,`privilege`,`correlation`,`parent`,`origin`,`correlationAccount`,`parentAccount`,`originAccount`,`deleteTime`,`content`,`lat`,`lon`,`country`,`province`,`city`,`address`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedLikeAttach value) {
                stmt.bindLong(1, value.getState());
                if (value.getAccount() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccount());
                }
                stmt.bindLong(3, value.getEventId());
                stmt.bindLong(4, value.getEventTime());
                stmt.bindLong(5, value.getEventTier());
                stmt.bindLong(6, value.getEventType());
                stmt.bindLong(7, value.getPrivilege());
                stmt.bindLong(8, value.getCorrelation());
                stmt.bindLong(9, value.getParent());
                stmt.bindLong(10, value.getOrigin());
                if (value.getCorrelationAccount() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getCorrelationAccount());
                }
                if (value.getParentAccount() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getParentAccount());
                }
                if (value.getOriginAccount() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getOriginAccount());
                }
                stmt.bindLong(14, value.getDeleteTime());
                if (value.buildContent() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.buildContent());
                }
                stmt.bindDouble(16, value.getLat());
                stmt.bindDouble(17, value.getLon());
                if (value.getCountry() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCountry());
                }
                if (value.getProvince() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getProvince());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getCity());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getAddress());
                }
            }
        };
        // Cache rows share the timeline layout but live in their own table. clearTimeline and
        // deleteTimelineByAccount therefore leave cached rows untouched.
        this.__insertionAdapterOfFeedCache = new EntityInsertionAdapter<FeedCache>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FeedCache`(`state`,`account`,`_id`,`eventTime`,`eventTier`,`eventType`,`privilege`,`correlation`,`parent`,`origin`,`correlationAccount`,`parentAccount`,`originAccount`,`deleteTime`,`content`,`lat`,`lon`,`country`,`province`,`city`,`address`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedCache value) {
                stmt.bindLong(1, value.getState());
                if (value.getAccount() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAccount());
                }
                stmt.bindLong(3, value.getEventId());
                stmt.bindLong(4, value.getEventTime());
                stmt.bindLong(5, value.getEventTier());
                stmt.bindLong(6, value.getEventType());
                stmt.bindLong(7, value.getPrivilege());
                stmt.bindLong(8, value.getCorrelation());
                stmt.bindLong(9, value.getParent());
                stmt.bindLong(10, value.getOrigin());
                if (value.getCorrelationAccount() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getCorrelationAccount());
                }
                if (value.getParentAccount() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getParentAccount());
                }
                if (value.getOriginAccount() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getOriginAccount());
                }
                stmt.bindLong(14, value.getDeleteTime());
                if (value.buildContent() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.buildContent());
                }
                stmt.bindDouble(16, value.getLat());
                stmt.bindDouble(17, value.getLon());
                if (value.getCountry() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCountry());
                }
                if (value.getProvince() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getProvince());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getCity());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getAddress());
                }
            }
        };
        // Message rows prepend an `ext` string column, giving 22 parameters. Each shared field is
        // one position later than in the timeline layout, for example `_id` at 4 and address at
        // 22.
        this.__insertionAdapterOfFeedMessage = new EntityInsertionAdapter<FeedMessage>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FeedMessage`(`ext`,`state`,`account`,`_id`,`eventTime`,`eventTier`,`eventType`,`privilege`,`correlation`,`parent`,`origin`,`correlationAccount`,`parentAccount`,`originAccount`,`deleteTime`,`content`,`lat`,`lon`,`country`,`province`,`city`,`address`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedMessage value) {
                if (value.getExt() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getExt());
                }
                stmt.bindLong(2, value.getState());
                if (value.getAccount() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAccount());
                }
                stmt.bindLong(4, value.getEventId());
                stmt.bindLong(5, value.getEventTime());
                stmt.bindLong(6, value.getEventTier());
                stmt.bindLong(7, value.getEventType());
                stmt.bindLong(8, value.getPrivilege());
                stmt.bindLong(9, value.getCorrelation());
                stmt.bindLong(10, value.getParent());
                stmt.bindLong(11, value.getOrigin());
                if (value.getCorrelationAccount() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getCorrelationAccount());
                }
                if (value.getParentAccount() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getParentAccount());
                }
                if (value.getOriginAccount() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getOriginAccount());
                }
                stmt.bindLong(15, value.getDeleteTime());
                if (value.buildContent() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.buildContent());
                }
                stmt.bindDouble(17, value.getLat());
                stmt.bindDouble(18, value.getLon());
                if (value.getCountry() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getCountry());
                }
                if (value.getProvince() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getProvince());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getCity());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getAddress());
                }
            }
        };
        // CircleNotice is stored in the FeedNotify table. getId supplies `_id`, and the three
        // counters fill newFeed, newMessage and unreadMessage in that order. The readers pass them
        // back to the constructor in the same order.
        this.__insertionAdapterOfCircleNotice = new EntityInsertionAdapter<CircleNotice>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FeedNotify`(`_id`,`newFeed`,`newMessage`,`unreadMessage`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CircleNotice value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getNewFeed());
                stmt.bindLong(3, value.getNewMessage());
                stmt.bindLong(4, value.getUnreadMessage());
            }
        };
        // FeedCount fields are read directly rather than through getters. The stored column is the
        // lowercase `feedcount`, and getCountEntity looks it up with the same spelling.
        this.__insertionAdapterOfFeedCount = new EntityInsertionAdapter<FeedCount>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FeedCountEntity`(`accid`,`feedcount`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedCount value) {
                if (value.accid == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.accid);
                }
                stmt.bindLong(2, value.feedCount);
            }
        };
        // Delete by key: only getEventId is bound, so the statement removes the row whose `_id`
        // equals it, or nothing if no row does.
        this.__deletionAdapterOfFeedTimeline = new EntityDeletionOrUpdateAdapter<FeedTimeline>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FeedTimeline` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedTimeline value) {
                stmt.bindLong(1, value.getEventId());
            }
        };
        this.__deletionAdapterOfFeedDraft = new EntityDeletionOrUpdateAdapter<FeedDraft>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FeedDraft` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedDraft value) {
                stmt.bindLong(1, value.getEventId());
            }
        };
        this.__deletionAdapterOfFeedLike = new EntityDeletionOrUpdateAdapter<FeedLike>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FeedLike` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedLike value) {
                stmt.bindLong(1, value.getEventId());
            }
        };
        this.__deletionAdapterOfFeedCommentAttach = new EntityDeletionOrUpdateAdapter<FeedCommentAttach>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FeedCommentAttach` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedCommentAttach value) {
                stmt.bindLong(1, value.getEventId());
            }
        };
        this.__deletionAdapterOfFeedLikeAttach = new EntityDeletionOrUpdateAdapter<FeedLikeAttach>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FeedLikeAttach` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedLikeAttach value) {
                stmt.bindLong(1, value.getEventId());
            }
        };
        // Messages are deleted by `_id` alone, so the `ext` value and all other fields of the
        // passed message play no part in which row goes.
        this.__deletionAdapterOfFeedMessage = new EntityDeletionOrUpdateAdapter<FeedMessage>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FeedMessage` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedMessage value) {
                stmt.bindLong(1, value.getEventId());
            }
        };
        // Parameterised delete of every timeline row for one account. The single placeholder is
        // bound on each call in deleteTimelineByAccount.
        this.__preparedStmtOfDeleteTimelineByAccount = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM FeedTimeline where account=?";
                return _query;
            }
        };
        // Unconditional delete of the whole FeedTimeline table, every account included.
        this.__preparedStmtOfClearAllTimeline = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM FeedTimeline";
                return _query;
            }
        };
        // The statement takes no argument and empties RecommendFeedEntity entirely.
        this.__preparedStmtOfClearRecommendByAccount = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM RecommendFeedEntity";
                return _query;
            }
        };
        // Removes recommendations whose sequence is strictly below the bound value. Fed the result
        // of getRecommendCutoff, it trims the table to its newest entries.
        this.__preparedStmtOfDeleteRecommendBefore = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from RecommendFeedEntity where recommendSequence < ?";
                return _query;
            }
        };
        // Empties FeedMessage with no condition.
        this.__preparedStmtOfClearMessages = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM FeedMessage";
                return _query;
            }
        };
        // Empties FeedNotify, after which both notice readers return null until a new notice is
        // inserted.
        this.__preparedStmtOfClearNotify = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from FeedNotify";
                return _query;
            }
        };
    }

    /**
     * The whole list is written inside one transaction. If any row throws, endTransaction runs
     * without the success mark and every row of this call is rolled back. An empty list commits an
     * empty transaction.
     */
    @Override
    public void insertTimelineAll(List<FeedTimeline> timelines) {
        // beginTransaction comes before the try, so a failure to start a transaction never reaches
        // an endTransaction with no transaction open.
        __db.beginTransaction();
        try {
            __insertionAdapterOfFeedTimeline.insert(timelines);
            // Marking success is the last step inside the try. Any exception before it leaves the
            // mark unset, and endTransaction then rolls back.
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction in finally commits or rolls back. Once no transaction is open, Room
            // refreshes its invalidation tracker, which is what makes FeedTimeline observers such
            // as getTimelineByIdLive recompute.
            __db.endTransaction();
        }
    }

    /**
     * Single-row counterpart sharing the same adapter and compiled statement. Because of INSERT OR
     * REPLACE, it also overwrites a stored row that collides on a unique key.
     */
    @Override
    public void insertTimeline(FeedTimeline timeline) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfFeedTimeline.insert(timeline);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Writes one draft in its own transaction. A draft colliding with a stored one on a unique key
     * replaces it.
     */
    @Override
    public void insertDraft(FeedDraft draft) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfFeedDraft.insert(draft);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * All recommendations of one call commit together or not at all. Rows keep whatever
     * recommendSequence the caller set, and getRecommendCutoff later orders by that value.
     */
    @Override
    public void insertRecommendAll(List<RecommendFeed> recommends) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfRecommendFeed.insert(recommends);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Writes a single like through the shared like adapter, replacing a colliding row.
     */
    @Override
    public void insertLike(FeedLike like) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfFeedLike.insert(like);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Bulk like insert. Within one list, a later element replaces an earlier one when they collide
     * on a key, since rows are written in list order.
     */
    @Override
    public void insertLikeAll(List<FeedLike> likes) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfFeedLike.insert(likes);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Bulk stat insert. Counters are stored exactly as given, so the caller supplies totals, not
     * increments.
     */
    @Override
    public void insertStatAll(List<FeedStat> stats) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfFeedStat.insert(stats);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Bulk user insert keyed by the account string.
     */
    @Override
    public void insertUserAll(List<FeedUser> users) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfFeedUser.insert(users);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Accepts any Collection and writes it in that collection's iteration order. With duplicates
     * in one call, whichever element comes later wins when they collide on a key.
     */
    @Override
    public void insertCommentAttachAll(Collection<FeedCommentAttach> commentAttaches) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfFeedCommentAttach.insert(commentAttaches);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Single-attach counterpart using the same adapter and statement as the bulk method.
     */
    @Override
    public void insertCommentAttach(FeedCommentAttach commentAttach) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfFeedCommentAttach.insert(commentAttach);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Same collection semantics as insertCommentAttachAll, but against the like-attach table.
     */
    @Override
    public void insertLikeAttachAll(Collection<FeedLikeAttach> likeAttaches) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfFeedLikeAttach.insert(likeAttaches);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Writes one like attach, replacing a colliding row.
     */
    @Override
    public void insertLikeAttach(FeedLikeAttach likeAttach) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfFeedLikeAttach.insert(likeAttach);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Bulk cache insert. Cached rows are never removed by any delete method of this class, so they
     * accumulate until replaced by key.
     */
    @Override
    public void insertCacheAll(List<FeedCache> caches) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfFeedCache.insert(caches);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Bulk message insert into the 22-column FeedMessage layout.
     */
    @Override
    public void insertMessageAll(List<FeedMessage> messages) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfFeedMessage.insert(messages);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Writes one message, replacing a stored row that collides on a key.
     */
    @Override
    public void insertMessage(FeedMessage message) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfFeedMessage.insert(message);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * getNotify and getNotifyLive read one row with no ordering. If a notice with a different id
     * is added beside an existing one, which of them they return is unspecified.
     */
    @Override
    public void insertNotify(CircleNotice notify) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfCircleNotice.insert(notify);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * getCountEntity reads only the first FeedCount row without ordering. A new count under a
     * different accid sits beside the old one rather than replacing it, unless the two collide on
     * a key.
     */
    @Override
    public void insertCountEntity(FeedCount feedCount) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfFeedCount.insert(feedCount);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * handle returns the number of rows removed, which this method discards. Deleting an entity
     * that is not stored changes nothing and still commits.
     */
    @Override
    public void deleteTimeline(FeedTimeline timeline) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfFeedTimeline.handle(timeline);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the draft row matching the entity's event id. getFirstDraftId then returns the next
     * smallest id, or 0 once the table is empty.
     */
    @Override
    public void deleteDraft(FeedDraft draft) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfFeedDraft.handle(draft);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes the like row whose `_id` equals the passed like's event id.
     */
    @Override
    public void deleteLike(FeedLike like) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfFeedLike.handle(like);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes one comment attach by `_id` inside its own transaction.
     */
    @Override
    public void deleteCommentAttach(FeedCommentAttach attach) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfFeedCommentAttach.handle(attach);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes one like attach by `_id`; other fields of the argument are ignored.
     */
    @Override
    public void deleteLikeAttach(FeedLikeAttach like) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfFeedLikeAttach.handle(like);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Removes one message by `_id`. clearMessages is the way to drop them all at once.
     */
    @Override
    public void deleteMessage(FeedMessage message) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfFeedMessage.handle(message);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The statement is acquired before the transaction and released in finally after
     * endTransaction. It therefore returns to the shared slot even when the delete throws.
     */
    @Override
    public void deleteTimelineByAccount(String account) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTimelineByAccount.acquire();
        __db.beginTransaction();
        try {
            // A null account binds NULL. Since `account = NULL` is never true in SQL, that call
            // deletes nothing, not even rows whose account is NULL.
            if (account == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, account);
            }
            // executeUpdateDelete returns the affected-row count, which is not used here.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release follows endTransaction, so the shared statement is never handed to another
            // caller while this transaction is still open.
            __preparedStmtOfDeleteTimelineByAccount.release(_stmt);
        }
    }

    /**
     * Removes every timeline row regardless of account. Draft, cache, homepage and other tables
     * are separate and unaffected.
     */
    @Override
    public void clearTimeline() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllTimeline.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearAllTimeline.release(_stmt);
        }
    }

    /**
     * Example: with sequences 1 to 250 stored, getRecommendCutoff returns 151, and passing it here
     * deletes 1 to 150, leaving 100 rows. When fewer than 100 rows exist the cutoff is 0, which
     * removes only negative sequences. Rows tied at the cutoff value all survive, so more than 100
     * can remain.
     */
    @Override
    public void deleteRecommendBefore(int sequence) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecommendBefore.acquire();
        __db.beginTransaction();
        // The int argument is widened to long for bindLong. Every int fits in a long, so no value
        // is lost.
        long _swapLong0 = sequence;
        try {
            _stmt.bindLong(1, _swapLong0);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteRecommendBefore.release(_stmt);
        }
    }

    /**
     * Deletes all messages in one statement inside a transaction, then returns the shared
     * statement.
     */
    @Override
    public void clearMessages() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearMessages.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearMessages.release(_stmt);
        }
    }

    /**
     * Deletes all notices. LiveData from getNotifyLive then recomputes and emits null.
     */
    @Override
    public void clearNotify() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearNotify.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearNotify.release(_stmt);
        }
    }

    /**
     * Reads without a transaction. It acquires a pooled one-argument query, binds the id, and
     * returns the first matching row as a FeedEntity, or null when none matches.
     */
    @Override
    public FeedEntity getTimelineById(long id) {
        final String _sql = "select * from FeedTimeline where `_id`=?";
        // RoomSQLiteQuery.acquire draws from a shared pool sized by argument count. The release in
        // finally returns it, and the query must not be touched after that.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // __db.query runs on the calling thread and returns a cursor that must be closed, which
        // the finally block does before releasing the query.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up by name, so the column order of `select *` does not
            // matter. getColumnIndexOrThrow fails with IllegalArgumentException if the table lacks
            // any of these columns.
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
            final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
            final int _cursorIndexOfEventId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfEventTime = _cursor.getColumnIndexOrThrow("eventTime");
            final int _cursorIndexOfEventTier = _cursor.getColumnIndexOrThrow("eventTier");
            final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
            final int _cursorIndexOfPrivilege = _cursor.getColumnIndexOrThrow("privilege");
            final int _cursorIndexOfCorrelation = _cursor.getColumnIndexOrThrow("correlation");
            final int _cursorIndexOfParent = _cursor.getColumnIndexOrThrow("parent");
            final int _cursorIndexOfOrigin = _cursor.getColumnIndexOrThrow("origin");
            final int _cursorIndexOfCorrelationAccount = _cursor.getColumnIndexOrThrow("correlationAccount");
            final int _cursorIndexOfParentAccount = _cursor.getColumnIndexOrThrow("parentAccount");
            final int _cursorIndexOfOriginAccount = _cursor.getColumnIndexOrThrow("originAccount");
            final int _cursorIndexOfDeleteTime = _cursor.getColumnIndexOrThrow("deleteTime");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            final int _cursorIndexOfLon = _cursor.getColumnIndexOrThrow("lon");
            final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
            final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
            final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final FeedEntity _result;
            // Only the first row is read. An `_id` matching several rows would return one of them
            // and silently ignore the rest.
            if (_cursor.moveToFirst()) {
                final int _tmpState;
                _tmpState = _cursor.getInt(_cursorIndexOfState);
                final String _tmpAccount;
                // getString yields null for a NULL column, mirroring the bindNull branches used
                // when writing.
                _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
                final long _tmpEventId;
                _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
                final long _tmpEventTime;
                _tmpEventTime = _cursor.getLong(_cursorIndexOfEventTime);
                final int _tmpEventTier;
                _tmpEventTier = _cursor.getInt(_cursorIndexOfEventTier);
                final int _tmpEventType;
                _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
                final long _tmpPrivilege;
                _tmpPrivilege = _cursor.getLong(_cursorIndexOfPrivilege);
                final long _tmpCorrelation;
                _tmpCorrelation = _cursor.getLong(_cursorIndexOfCorrelation);
                final long _tmpParent;
                _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                final long _tmpOrigin;
                _tmpOrigin = _cursor.getLong(_cursorIndexOfOrigin);
                final String _tmpCorrelationAccount;
                _tmpCorrelationAccount = _cursor.getString(_cursorIndexOfCorrelationAccount);
                final String _tmpParentAccount;
                _tmpParentAccount = _cursor.getString(_cursorIndexOfParentAccount);
                final String _tmpOriginAccount;
                _tmpOriginAccount = _cursor.getString(_cursorIndexOfOriginAccount);
                final long _tmpDeleteTime;
                _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                final double _tmpLat;
                _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                final double _tmpLon;
                _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
                final String _tmpCountry;
                _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                final String _tmpProvince;
                _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                final String _tmpCity;
                _tmpCity = _cursor.getString(_cursorIndexOfCity);
                final String _tmpAddress;
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                // The constructor takes state last, even though state is the first column read.
                // The argument order must match FeedEntity's constructor, not the column order.
                _result = new FeedEntity(_tmpAccount, _tmpEventId, _tmpEventTime, _tmpEventTier, _tmpEventType, _tmpPrivilege, _tmpCorrelation, _tmpParent, _tmpOrigin, _tmpCorrelationAccount, _tmpParentAccount, _tmpOriginAccount, _tmpDeleteTime, _tmpContent, _tmpLat, _tmpLon, _tmpCountry, _tmpProvince, _tmpCity, _tmpAddress, _tmpState);
            } else {
                // No matching row yields null rather than an exception, so callers must check the
                // result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns LiveData whose value is recomputed on Room's background executor whenever
     * FeedTimeline changes. The bound query is acquired once here and reused by every compute.
     */
    @Override
    public LiveData<FeedEntity> getTimelineByIdLive(long id) {
        final String _sql = "select * from FeedTimeline where `_id`=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return new ComputableLiveData<FeedEntity>() {
            // Kept as a field because the invalidation tracker holds only a weak reference. The
            // observer therefore lives exactly as long as this LiveData source object.
            private Observer _observer;

            @Override
            protected FeedEntity compute() {
                // Registered on the first compute only, so the null check stops later computes
                // from adding duplicate observers.
                if (_observer == null) {
                    _observer = new Observer("FeedTimeline") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any write to FeedTimeline, not only to the watched row, triggers
                            // invalidate and a full requery.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Reruns the query with the id bound at creation. The cursor is closed each pass,
                // but the statement stays acquired.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
                    final int _cursorIndexOfEventId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfEventTime = _cursor.getColumnIndexOrThrow("eventTime");
                    final int _cursorIndexOfEventTier = _cursor.getColumnIndexOrThrow("eventTier");
                    final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
                    final int _cursorIndexOfPrivilege = _cursor.getColumnIndexOrThrow("privilege");
                    final int _cursorIndexOfCorrelation = _cursor.getColumnIndexOrThrow("correlation");
                    final int _cursorIndexOfParent = _cursor.getColumnIndexOrThrow("parent");
                    final int _cursorIndexOfOrigin = _cursor.getColumnIndexOrThrow("origin");
                    final int _cursorIndexOfCorrelationAccount = _cursor.getColumnIndexOrThrow("correlationAccount");
                    final int _cursorIndexOfParentAccount = _cursor.getColumnIndexOrThrow("parentAccount");
                    final int _cursorIndexOfOriginAccount = _cursor.getColumnIndexOrThrow("originAccount");
                    final int _cursorIndexOfDeleteTime = _cursor.getColumnIndexOrThrow("deleteTime");
                    final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                    final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
                    final int _cursorIndexOfLon = _cursor.getColumnIndexOrThrow("lon");
                    final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
                    final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
                    final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
                    final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
                    final FeedEntity _result;
                    if (_cursor.moveToFirst()) {
                        final int _tmpState;
                        _tmpState = _cursor.getInt(_cursorIndexOfState);
                        final String _tmpAccount;
                        _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
                        final long _tmpEventId;
                        _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
                        final long _tmpEventTime;
                        _tmpEventTime = _cursor.getLong(_cursorIndexOfEventTime);
                        final int _tmpEventTier;
                        _tmpEventTier = _cursor.getInt(_cursorIndexOfEventTier);
                        final int _tmpEventType;
                        _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
                        final long _tmpPrivilege;
                        _tmpPrivilege = _cursor.getLong(_cursorIndexOfPrivilege);
                        final long _tmpCorrelation;
                        _tmpCorrelation = _cursor.getLong(_cursorIndexOfCorrelation);
                        final long _tmpParent;
                        _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                        final long _tmpOrigin;
                        _tmpOrigin = _cursor.getLong(_cursorIndexOfOrigin);
                        final String _tmpCorrelationAccount;
                        _tmpCorrelationAccount = _cursor.getString(_cursorIndexOfCorrelationAccount);
                        final String _tmpParentAccount;
                        _tmpParentAccount = _cursor.getString(_cursorIndexOfParentAccount);
                        final String _tmpOriginAccount;
                        _tmpOriginAccount = _cursor.getString(_cursorIndexOfOriginAccount);
                        final long _tmpDeleteTime;
                        _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                        final String _tmpContent;
                        _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        final double _tmpLat;
                        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                        final double _tmpLon;
                        _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
                        final String _tmpCountry;
                        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                        final String _tmpProvince;
                        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        final String _tmpCity;
                        _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        final String _tmpAddress;
                        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        _result = new FeedEntity(_tmpAccount, _tmpEventId, _tmpEventTime, _tmpEventTier, _tmpEventType, _tmpPrivilege, _tmpCorrelation, _tmpParent, _tmpOrigin, _tmpCorrelationAccount, _tmpParentAccount, _tmpOriginAccount, _tmpDeleteTime, _tmpContent, _tmpLat, _tmpLon, _tmpCountry, _tmpProvince, _tmpCity, _tmpAddress, _tmpState);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The pooled query is returned only when this object is garbage-collected, because
            // every compute reuses it. Releasing it sooner would let the pool hand the same object
            // to another query while this LiveData still depends on it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Same mapping as getTimelineById but reads FeedHomepage instead of FeedTimeline. The column
     * set, null handling and constructor order are identical, so a schema change to either table
     * needs both readers kept in step.
     */
    @Override
    public FeedEntity getHomepageById(long id) {
        final String _sql = "select * from FeedHomepage where `_id`=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
            final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
            final int _cursorIndexOfEventId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfEventTime = _cursor.getColumnIndexOrThrow("eventTime");
            final int _cursorIndexOfEventTier = _cursor.getColumnIndexOrThrow("eventTier");
            final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
            final int _cursorIndexOfPrivilege = _cursor.getColumnIndexOrThrow("privilege");
            final int _cursorIndexOfCorrelation = _cursor.getColumnIndexOrThrow("correlation");
            final int _cursorIndexOfParent = _cursor.getColumnIndexOrThrow("parent");
            final int _cursorIndexOfOrigin = _cursor.getColumnIndexOrThrow("origin");
            final int _cursorIndexOfCorrelationAccount = _cursor.getColumnIndexOrThrow("correlationAccount");
            final int _cursorIndexOfParentAccount = _cursor.getColumnIndexOrThrow("parentAccount");
            final int _cursorIndexOfOriginAccount = _cursor.getColumnIndexOrThrow("originAccount");
            final int _cursorIndexOfDeleteTime = _cursor.getColumnIndexOrThrow("deleteTime");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
            final int _cursorIndexOfLon = _cursor.getColumnIndexOrThrow("lon");
            final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
            final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
            final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
            final FeedEntity _result;
            if (_cursor.moveToFirst()) {
                final int _tmpState;
                _tmpState = _cursor.getInt(_cursorIndexOfState);
                final String _tmpAccount;
                _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
                final long _tmpEventId;
                _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
                final long _tmpEventTime;
                _tmpEventTime = _cursor.getLong(_cursorIndexOfEventTime);
                final int _tmpEventTier;
                _tmpEventTier = _cursor.getInt(_cursorIndexOfEventTier);
                final int _tmpEventType;
                _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
                final long _tmpPrivilege;
                _tmpPrivilege = _cursor.getLong(_cursorIndexOfPrivilege);
                final long _tmpCorrelation;
                _tmpCorrelation = _cursor.getLong(_cursorIndexOfCorrelation);
                final long _tmpParent;
                _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                final long _tmpOrigin;
                _tmpOrigin = _cursor.getLong(_cursorIndexOfOrigin);
                final String _tmpCorrelationAccount;
                _tmpCorrelationAccount = _cursor.getString(_cursorIndexOfCorrelationAccount);
                final String _tmpParentAccount;
                _tmpParentAccount = _cursor.getString(_cursorIndexOfParentAccount);
                final String _tmpOriginAccount;
                _tmpOriginAccount = _cursor.getString(_cursorIndexOfOriginAccount);
                final long _tmpDeleteTime;
                _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                final double _tmpLat;
                _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                final double _tmpLon;
                _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
                final String _tmpCountry;
                _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                final String _tmpProvince;
                _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                final String _tmpCity;
                _tmpCity = _cursor.getString(_cursorIndexOfCity);
                final String _tmpAddress;
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                _result = new FeedEntity(_tmpAccount, _tmpEventId, _tmpEventTime, _tmpEventTier, _tmpEventType, _tmpPrivilege, _tmpCorrelation, _tmpParent, _tmpOrigin, _tmpCorrelationAccount, _tmpParentAccount, _tmpOriginAccount, _tmpDeleteTime, _tmpContent, _tmpLat, _tmpLon, _tmpCountry, _tmpProvince, _tmpCity, _tmpAddress, _tmpState);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<FeedEntity> getHomepageByIdLive(long id) {
        final String _sql = "select * from FeedHomepage where `_id`=?";
        // Acquired outside compute and released only in finalize, like the timeline variant,
        // because the same bound query serves every recompute.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return new ComputableLiveData<FeedEntity>() {
            private Observer _observer;

            @Override
            protected FeedEntity compute() {
                if (_observer == null) {
                    // This observer watches FeedHomepage only, so writes to FeedTimeline do not
                    // refresh this LiveData even though the row shape is the same.
                    _observer = new Observer("FeedHomepage") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
                    final int _cursorIndexOfEventId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfEventTime = _cursor.getColumnIndexOrThrow("eventTime");
                    final int _cursorIndexOfEventTier = _cursor.getColumnIndexOrThrow("eventTier");
                    final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
                    final int _cursorIndexOfPrivilege = _cursor.getColumnIndexOrThrow("privilege");
                    final int _cursorIndexOfCorrelation = _cursor.getColumnIndexOrThrow("correlation");
                    final int _cursorIndexOfParent = _cursor.getColumnIndexOrThrow("parent");
                    final int _cursorIndexOfOrigin = _cursor.getColumnIndexOrThrow("origin");
                    final int _cursorIndexOfCorrelationAccount = _cursor.getColumnIndexOrThrow("correlationAccount");
                    final int _cursorIndexOfParentAccount = _cursor.getColumnIndexOrThrow("parentAccount");
                    final int _cursorIndexOfOriginAccount = _cursor.getColumnIndexOrThrow("originAccount");
                    final int _cursorIndexOfDeleteTime = _cursor.getColumnIndexOrThrow("deleteTime");
                    final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                    final int _cursorIndexOfLat = _cursor.getColumnIndexOrThrow("lat");
                    final int _cursorIndexOfLon = _cursor.getColumnIndexOrThrow("lon");
                    final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
                    final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
                    final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
                    final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
                    final FeedEntity _result;
                    if (_cursor.moveToFirst()) {
                        final int _tmpState;
                        _tmpState = _cursor.getInt(_cursorIndexOfState);
                        final String _tmpAccount;
                        _tmpAccount = _cursor.getString(_cursorIndexOfAccount);
                        final long _tmpEventId;
                        _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
                        final long _tmpEventTime;
                        _tmpEventTime = _cursor.getLong(_cursorIndexOfEventTime);
                        final int _tmpEventTier;
                        _tmpEventTier = _cursor.getInt(_cursorIndexOfEventTier);
                        final int _tmpEventType;
                        _tmpEventType = _cursor.getInt(_cursorIndexOfEventType);
                        final long _tmpPrivilege;
                        _tmpPrivilege = _cursor.getLong(_cursorIndexOfPrivilege);
                        final long _tmpCorrelation;
                        _tmpCorrelation = _cursor.getLong(_cursorIndexOfCorrelation);
                        final long _tmpParent;
                        _tmpParent = _cursor.getLong(_cursorIndexOfParent);
                        final long _tmpOrigin;
                        _tmpOrigin = _cursor.getLong(_cursorIndexOfOrigin);
                        final String _tmpCorrelationAccount;
                        _tmpCorrelationAccount = _cursor.getString(_cursorIndexOfCorrelationAccount);
                        final String _tmpParentAccount;
                        _tmpParentAccount = _cursor.getString(_cursorIndexOfParentAccount);
                        final String _tmpOriginAccount;
                        _tmpOriginAccount = _cursor.getString(_cursorIndexOfOriginAccount);
                        final long _tmpDeleteTime;
                        _tmpDeleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                        final String _tmpContent;
                        _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        final double _tmpLat;
                        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                        final double _tmpLon;
                        _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
                        final String _tmpCountry;
                        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                        final String _tmpProvince;
                        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        final String _tmpCity;
                        _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        final String _tmpAddress;
                        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        _result = new FeedEntity(_tmpAccount, _tmpEventId, _tmpEventTime, _tmpEventTier, _tmpEventType, _tmpPrivilege, _tmpCorrelation, _tmpParent, _tmpOrigin, _tmpCorrelationAccount, _tmpParentAccount, _tmpOriginAccount, _tmpDeleteTime, _tmpContent, _tmpLat, _tmpLon, _tmpCountry, _tmpProvince, _tmpCity, _tmpAddress, _tmpState);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns the smallest draft `_id`, or 0 when FeedDraft is empty. A stored draft whose id is 0
     * therefore looks the same as having no draft.
     */
    @Override
    public long getFirstDraftId() {
        final String _sql = "select _id from FeedDraft order by _id asc limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                // Reading column 0 by position is enough here because the query selects only
                // `_id`.
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Sequence of the 100th newest recommendation, or 0 when there are fewer.
    @Override
    public int getRecommendCutoff() {
        // Sorting in descending order and skipping 99 rows lands on the 100th largest sequence. In
        // SQLite, NULL sorts below every number, so NULL sequences fall at the end of this order.
        final String _sql = "select recommendSequence from RecommendFeedEntity order by recommendSequence desc limit 1 offset 99";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Emits the first FeedNotify row, or null when the table is empty. It recomputes after any
     * write to FeedNotify, including insertNotify and clearNotify.
     */
    @Override
    public LiveData<CircleNotice> getNotifyLive() {
        final String _sql = "select * from FeedNotify limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<CircleNotice>() {
            private Observer _observer;

            @Override
            protected CircleNotice compute() {
                if (_observer == null) {
                    _observer = new Observer("FeedNotify") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    // Added to the database's tracker once, with a weak reference. It keeps firing
                    // only while this ComputableLiveData is reachable.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // `_id` is read as a long and passed as the first constructor argument,
                    // matching getId on the write side.
                    final int _cursorIndexOfEventId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfNewFeed = _cursor.getColumnIndexOrThrow("newFeed");
                    final int _cursorIndexOfNewMessage = _cursor.getColumnIndexOrThrow("newMessage");
                    final int _cursorIndexOfUnreadMessage = _cursor.getColumnIndexOrThrow("unreadMessage");
                    final CircleNotice _result;
                    if (_cursor.moveToFirst()) {
                        final long _tmpEventId;
                        _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
                        final int _tmpNewFeed;
                        _tmpNewFeed = _cursor.getInt(_cursorIndexOfNewFeed);
                        final int _tmpNewMessage;
                        _tmpNewMessage = _cursor.getInt(_cursorIndexOfNewMessage);
                        final int _tmpUnreadMessage;
                        _tmpUnreadMessage = _cursor.getInt(_cursorIndexOfUnreadMessage);
                        // Constructor order is id, newFeed, newMessage, unreadMessage, the same
                        // order the insert adapter binds them.
                        _result = new CircleNotice(_tmpEventId, _tmpNewFeed, _tmpNewMessage, _tmpUnreadMessage);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the zero-argument pooled query on collection, for the same reason as the
            // other LiveData readers.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * One-shot form of getNotifyLive. Without ORDER BY, `limit 1` returns an unspecified row if
     * several notices are stored.
     */
    @Override
    public CircleNotice getNotify() {
        final String _sql = "select * from FeedNotify limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfEventId = _cursor.getColumnIndexOrThrow("_id");
            final int _cursorIndexOfNewFeed = _cursor.getColumnIndexOrThrow("newFeed");
            final int _cursorIndexOfNewMessage = _cursor.getColumnIndexOrThrow("newMessage");
            final int _cursorIndexOfUnreadMessage = _cursor.getColumnIndexOrThrow("unreadMessage");
            final CircleNotice _result;
            if (_cursor.moveToFirst()) {
                final long _tmpEventId;
                _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
                final int _tmpNewFeed;
                _tmpNewFeed = _cursor.getInt(_cursorIndexOfNewFeed);
                final int _tmpNewMessage;
                _tmpNewMessage = _cursor.getInt(_cursorIndexOfNewMessage);
                final int _tmpUnreadMessage;
                _tmpUnreadMessage = _cursor.getInt(_cursorIndexOfUnreadMessage);
                _result = new CircleNotice(_tmpEventId, _tmpNewFeed, _tmpNewMessage, _tmpUnreadMessage);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads the first FeedCount row, or null when the table is empty. The query has no limit, so
     * any extra rows are fetched into the cursor but ignored.
     */
    @Override
    public FeedCount getCountEntity() {
        final String _sql = "select * from FeedCountEntity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
            final int _cursorIndexOfFeedCount = _cursor.getColumnIndexOrThrow("feedcount");
            final FeedCount _result;
            if (_cursor.moveToFirst()) {
                final String _tmpAccid;
                _tmpAccid = _cursor.getString(_cursorIndexOfAccid);
                final int _tmpFeedCount;
                _tmpFeedCount = _cursor.getInt(_cursorIndexOfFeedCount);
                // Values are passed as accid then feedcount, matching the two columns
                // insertCountEntity writes.
                _result = new FeedCount(_tmpAccid, _tmpFeedCount);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
