/*
 * Exposes read-only, self-refreshing views of the feed tables: each public method pairs one fixed
 * SQL query with a ComputableLiveData that runs it and turns every cursor row into an entity
 * object. The first computation registers a weakly held invalidation observer on the queried
 * table, so any write to that table marks the data stale and the query runs again while the
 * LiveData has active observers. Every method holds its own pooled RoomSQLiteQuery for the life of
 * the returned LiveData and gives it back in finalize. The only query with parameters is
 * getMessagesBefore, which binds its arguments once before the LiveData is built. Apart from that
 * one, the methods differ mainly in table, sort order and which columns feed the entity
 * constructor.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.netease.bima.core.db.entity.FeedCache;
import com.netease.bima.core.db.entity.FeedCommentAttach;
import com.netease.bima.core.db.entity.FeedDraft;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedLike;
import com.netease.bima.core.db.entity.FeedLikeAttach;
import com.netease.bima.core.db.entity.FeedMessage;
import com.netease.bima.core.db.entity.FeedStat;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.db.entity.RecommendFeed;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds only the database handle, so it has no mutable state of its own; each call to a method
 * below builds a new LiveData with its own statement and observer, and two calls never share a
 * result.
 */
public class FeedDaoImpl implements FeedQueryDao {
    /**
     * All queries run against this database, and every observer below joins its invalidation
     * tracker, so changes made through the same database instance are what trigger the refreshes.
     */
    private final RoomDatabase __db;

    /**
     * Keeps the given database and does nothing else; it opens no query and registers no observer
     * until a returned LiveData first computes.
     */
    public FeedDaoImpl(final RoomDatabase _db) {
        this.__db = _db;
    }

    /**
     * Returns the rows of FeedTimeline as FeedEntity objects, newest eventTime first, and re-runs
     * the query whenever FeedTimeline changes while the LiveData is observed.
     */
    @Override
    public LiveData<List<FeedEntity>> getTimelineLive() {
        // Descending eventTime puts the most recent event at index 0; for rows with times 300, 100
        // and 200 the list comes out as 300, 200, 100, and rows with equal times come in whatever
        // order SQLite returns them.
        final String _sql = "select * from FeedTimeline order by eventTime desc";
        // Acquires a statement with no bind arguments from Room's shared pool; the same statement
        // object is reused by every recomputation of this LiveData and is handed back only in
        // finalize below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // ComputableLiveData runs compute on a background executor when the LiveData first becomes
        // active and again after each invalidate call; getLiveData at the end hands callers only
        // the LiveData side, so they never call compute directly.
        return new ComputableLiveData<List<FeedEntity>>() {
            // Stays null until the first computation; keeping it in a field lets the observer be
            // registered once, and holds the strong reference that the weakly held registration
            // needs to stay alive as long as this object does.
            private Observer _observer;

            // Each recomputation delegates to loadTimeline, so the whole read, including
            // first-time observer registration, happens on the background thread that
            // ComputableLiveData uses.
            @Override
            protected List<FeedEntity> compute() {
                return loadTimeline();
            }

            @SuppressWarnings({"unchecked", "deprecation"})
            protected List<FeedEntity> loadTimeline() {
                // The null check makes registration happen on the first computation only; without
                // it every refresh would add another observer and each table change would trigger
                // several recomputations.
                if (_observer == null) {
                    // The table name given here must match the table in the SQL above; if the
                    // query were changed to read another table, changes to that table would not
                    // refresh this LiveData unless its name were added here.
                    _observer = new Observer("FeedTimeline") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // invalidate only marks the data stale; ComputableLiveData runs
                            // compute again once there are active observers, so a table that
                            // changes several times while nobody observes causes a single reload
                            // later.
                            invalidate();
                        }
                    };
                    // The tracker keeps only a weak reference, so when the LiveData and this
                    // object become unreachable the registration lapses by itself; registering
                    // before the query means a write that lands during the read still schedules a
                    // fresh computation.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // The query runs synchronously on the compute thread and reads the current table
                // contents each time, since the statement has no bound values that could go stale.
                final Cursor _cursor = __db.query(_statement);
                // The try/finally guarantees the cursor is closed on every path, including when a
                // column lookup below throws.
                try {
                    // Column positions are looked up by name once per run rather than per row;
                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is
                    // missing, so a schema without any of these twenty-one columns fails the whole
                    // computation before any row is read.
                    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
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
                    // getCount sizes the list up front so adding every row never resizes it; an
                    // empty table gives a list of capacity zero and the method returns that empty
                    // list, not null.
                    final List<FeedEntity> _result = new ArrayList<FeedEntity>(_cursor.getCount());
                    // A fresh cursor sits before its first row, so the first moveToNext lands on
                    // row one and the loop ends when it returns false after the last row.
                    while (_cursor.moveToNext()) {
                        final FeedEntity _item;
                        final int state;
                        // The fields are read in column-list order, which need not match the
                        // constructor order; state is read first here but passed last to the
                        // constructor below.
                        state = _cursor.getInt(_cursorIndexOfState);
                        final String account;
                        account = _cursor.getString(_cursorIndexOfAccount);
                        final long id;
                        // The _id column is read into id with getLong, and id is what the
                        // constructor receives as the row's key.
                        id = _cursor.getLong(_cursorIndexOfId);
                        final long eventTime;
                        eventTime = _cursor.getLong(_cursorIndexOfEventTime);
                        final int eventTier;
                        eventTier = _cursor.getInt(_cursorIndexOfEventTier);
                        final int eventType;
                        eventType = _cursor.getInt(_cursorIndexOfEventType);
                        final long privilege;
                        // privilege, correlation, parent and origin are all longs read with
                        // getLong with no null check, so only the column values themselves decide
                        // what the entity receives.
                        privilege = _cursor.getLong(_cursorIndexOfPrivilege);
                        final long correlation;
                        correlation = _cursor.getLong(_cursorIndexOfCorrelation);
                        final long parent;
                        parent = _cursor.getLong(_cursorIndexOfParent);
                        final long origin;
                        origin = _cursor.getLong(_cursorIndexOfOrigin);
                        final String correlationAccount;
                        // The three account strings are read with getString, which gives Java null
                        // for a SQL NULL cell rather than throwing.
                        correlationAccount = _cursor.getString(_cursorIndexOfCorrelationAccount);
                        final String parentAccount;
                        parentAccount = _cursor.getString(_cursorIndexOfParentAccount);
                        final String originAccount;
                        originAccount = _cursor.getString(_cursorIndexOfOriginAccount);
                        final long deleteTime;
                        deleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                        final String content;
                        content = _cursor.getString(_cursorIndexOfContent);
                        final double lat;
                        // lat and lon are read as doubles, so their full stored precision reaches
                        // the entity.
                        lat = _cursor.getDouble(_cursorIndexOfLat);
                        final double lon;
                        lon = _cursor.getDouble(_cursorIndexOfLon);
                        final String country;
                        country = _cursor.getString(_cursorIndexOfCountry);
                        final String province;
                        province = _cursor.getString(_cursorIndexOfProvince);
                        final String city;
                        city = _cursor.getString(_cursorIndexOfCity);
                        final String address;
                        address = _cursor.getString(_cursorIndexOfAddress);
                        // Arguments go in constructor order: account, id, the event fields, the
                        // four long links, the three account strings, deleteTime, content, the
                        // location fields and finally state; several neighbours share a type, so
                        // swapping two of them would still compile and silently put values in the
                        // wrong fields.
                        _item = new FeedEntity(account,id,eventTime,eventTier,eventType,privilege,correlation,parent,origin,correlationAccount,parentAccount,originAccount,deleteTime,content,lat,lon,country,province,city,address,state);
                        _result.add(_item);
                    }
                    // Each computation builds and returns a new list, which ComputableLiveData
                    // then posts to observers; the previous list is not changed.
                    return _result;
                } finally {
                    // Closing releases the cursor's window; it runs after the return value is
                    // computed, so the list is complete before the cursor goes away.
                    _cursor.close();
                }
            }

            // finalize runs only when the garbage collector reclaims this object, so the statement
            // goes back to the pool at an unpredictable time after the LiveData is no longer
            // referenced, never while it is still in use.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns FeedDraft rows as FeedDraft objects, newest eventTime first, following the same
     * steps as getTimelineLive: lazy observer registration, one query per computation and
     * statement release on finalize.
     */
    @Override
    public LiveData<List<FeedDraft>> getDraftsLive() {
        // Same ordering as the timeline: for drafts with eventTime 50 and 80 the draft with 80
        // comes first.
        final String _sql = "select * from FeedDraft order by eventTime desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<FeedDraft>>() {
            private Observer _observer;

            @Override
            protected List<FeedDraft> compute() {
                return loadDrafts();
            }

            @SuppressWarnings({"unchecked", "deprecation"})
            protected List<FeedDraft> loadDrafts() {
                // The observer is created once on the first computation; later recomputations skip
                // this block and only re-run the query.
                if (_observer == null) {
                    // Watches FeedDraft, the table the SQL reads, so saving or deleting a draft
                    // refreshes any active observer of this LiveData.
                    _observer = new Observer("FeedDraft") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Runs the statement acquired above; its SQL has no arguments, so every run sees
                // the current drafts.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Uses the same twenty-one column names as the timeline query, so FeedDraft
                    // must carry every one of them or this lookup throws.
                    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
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
                    // Presized from getCount; no drafts gives an empty list.
                    final List<FeedDraft> _result = new ArrayList<FeedDraft>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FeedDraft _item;
                        final int state;
                        state = _cursor.getInt(_cursorIndexOfState);
                        final String account;
                        account = _cursor.getString(_cursorIndexOfAccount);
                        final long id;
                        id = _cursor.getLong(_cursorIndexOfId);
                        final long eventTime;
                        eventTime = _cursor.getLong(_cursorIndexOfEventTime);
                        final int eventTier;
                        eventTier = _cursor.getInt(_cursorIndexOfEventTier);
                        final int eventType;
                        eventType = _cursor.getInt(_cursorIndexOfEventType);
                        final long privilege;
                        privilege = _cursor.getLong(_cursorIndexOfPrivilege);
                        final long correlation;
                        correlation = _cursor.getLong(_cursorIndexOfCorrelation);
                        final long parent;
                        parent = _cursor.getLong(_cursorIndexOfParent);
                        final long origin;
                        origin = _cursor.getLong(_cursorIndexOfOrigin);
                        final String correlationAccount;
                        correlationAccount = _cursor.getString(_cursorIndexOfCorrelationAccount);
                        final String parentAccount;
                        parentAccount = _cursor.getString(_cursorIndexOfParentAccount);
                        final String originAccount;
                        originAccount = _cursor.getString(_cursorIndexOfOriginAccount);
                        final long deleteTime;
                        deleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                        final String content;
                        content = _cursor.getString(_cursorIndexOfContent);
                        final double lat;
                        lat = _cursor.getDouble(_cursorIndexOfLat);
                        final double lon;
                        lon = _cursor.getDouble(_cursorIndexOfLon);
                        final String country;
                        country = _cursor.getString(_cursorIndexOfCountry);
                        final String province;
                        province = _cursor.getString(_cursorIndexOfProvince);
                        final String city;
                        city = _cursor.getString(_cursorIndexOfCity);
                        final String address;
                        address = _cursor.getString(_cursorIndexOfAddress);
                        // Same argument order as the FeedEntity constructor call, with state last;
                        // FeedDraft receives exactly the same twenty-one values.
                        _item = new FeedDraft(account,id,eventTime,eventTier,eventType,privilege,correlation,parent,origin,correlationAccount,parentAccount,originAccount,deleteTime,content,lat,lon,country,province,city,address,state);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns this LiveData's statement to the pool once the object is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns FeedLike rows grouped by parent, with higher parent values first and, inside each
     * group, the oldest eventTime first; changes to FeedLike trigger a reload.
     */
    @Override
    public LiveData<List<FeedLike>> getLikesLive() {
        // Two sort keys: parent descending, then eventTime ascending as a tiebreak; rows (parent
        // 7, time 30), (parent 9, time 50), (parent 9, time 10) come out as (9, 10), (9, 50), (7,
        // 30), so all rows sharing a parent are next to each other.
        final String _sql = "select * from FeedLike order by parent desc, eventTime asc";
        // No bind arguments, so the statement can be reused unchanged by every recomputation.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<FeedLike>>() {
            private Observer _observer;

            @Override
            protected List<FeedLike> compute() {
                return loadLikes();
            }

            @SuppressWarnings({"unchecked", "deprecation"})
            protected List<FeedLike> loadLikes() {
                if (_observer == null) {
                    // Watches only FeedLike; changes to the timeline or other tables do not
                    // refresh this list.
                    _observer = new Observer("FeedLike") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Each run repeats the full two-key sort on the current table contents.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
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
                    // Capacity equals the row count, so the list holds every like without
                    // resizing.
                    final List<FeedLike> _result = new ArrayList<FeedLike>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FeedLike _item;
                        final int state;
                        state = _cursor.getInt(_cursorIndexOfState);
                        final String account;
                        account = _cursor.getString(_cursorIndexOfAccount);
                        final long id;
                        id = _cursor.getLong(_cursorIndexOfId);
                        final long eventTime;
                        eventTime = _cursor.getLong(_cursorIndexOfEventTime);
                        final int eventTier;
                        eventTier = _cursor.getInt(_cursorIndexOfEventTier);
                        final int eventType;
                        eventType = _cursor.getInt(_cursorIndexOfEventType);
                        final long privilege;
                        privilege = _cursor.getLong(_cursorIndexOfPrivilege);
                        final long correlation;
                        correlation = _cursor.getLong(_cursorIndexOfCorrelation);
                        final long parent;
                        parent = _cursor.getLong(_cursorIndexOfParent);
                        final long origin;
                        origin = _cursor.getLong(_cursorIndexOfOrigin);
                        final String correlationAccount;
                        correlationAccount = _cursor.getString(_cursorIndexOfCorrelationAccount);
                        final String parentAccount;
                        parentAccount = _cursor.getString(_cursorIndexOfParentAccount);
                        final String originAccount;
                        originAccount = _cursor.getString(_cursorIndexOfOriginAccount);
                        final long deleteTime;
                        deleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                        final String content;
                        content = _cursor.getString(_cursorIndexOfContent);
                        final double lat;
                        lat = _cursor.getDouble(_cursorIndexOfLat);
                        final double lon;
                        lon = _cursor.getDouble(_cursorIndexOfLon);
                        final String country;
                        country = _cursor.getString(_cursorIndexOfCountry);
                        final String province;
                        province = _cursor.getString(_cursorIndexOfProvince);
                        final String city;
                        city = _cursor.getString(_cursorIndexOfCity);
                        final String address;
                        address = _cursor.getString(_cursorIndexOfAddress);
                        // FeedLike is built from the same twenty-one values in the same order as
                        // FeedEntity.
                        _item = new FeedLike(account,id,eventTime,eventTier,eventType,privilege,correlation,parent,origin,correlationAccount,parentAccount,originAccount,deleteTime,content,lat,lon,country,province,city,address,state);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the pooled statement once this object is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns FeedCache rows with the same parent-descending, eventTime-ascending order as the
     * likes, refreshed on every change to FeedCache.
     */
    @Override
    public LiveData<List<FeedCache>> getCachesLive() {
        // Rows sharing a parent stay adjacent, oldest first; for parents 4 and 2 every parent-4
        // row comes before any parent-2 row.
        final String _sql = "select * from FeedCache order by parent desc, eventTime asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<FeedCache>>() {
            private Observer _observer;

            @Override
            protected List<FeedCache> compute() {
                return loadCaches();
            }

            @SuppressWarnings({"unchecked", "deprecation"})
            protected List<FeedCache> loadCaches() {
                if (_observer == null) {
                    // The observer table is FeedCache, matching the SQL, so writes to that table
                    // schedule a recomputation.
                    _observer = new Observer("FeedCache") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Reads the whole FeedCache table each run; there is no LIMIT, so the list grows
                // with the table.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // The same column set as the other feed tables; a missing column makes
                    // getColumnIndexOrThrow throw before any row is read.
                    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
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
                    // An empty cache gives an empty list.
                    final List<FeedCache> _result = new ArrayList<FeedCache>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FeedCache _item;
                        final int state;
                        state = _cursor.getInt(_cursorIndexOfState);
                        final String account;
                        account = _cursor.getString(_cursorIndexOfAccount);
                        final long id;
                        id = _cursor.getLong(_cursorIndexOfId);
                        final long eventTime;
                        eventTime = _cursor.getLong(_cursorIndexOfEventTime);
                        final int eventTier;
                        eventTier = _cursor.getInt(_cursorIndexOfEventTier);
                        final int eventType;
                        eventType = _cursor.getInt(_cursorIndexOfEventType);
                        final long privilege;
                        privilege = _cursor.getLong(_cursorIndexOfPrivilege);
                        final long correlation;
                        correlation = _cursor.getLong(_cursorIndexOfCorrelation);
                        final long parent;
                        parent = _cursor.getLong(_cursorIndexOfParent);
                        final long origin;
                        origin = _cursor.getLong(_cursorIndexOfOrigin);
                        final String correlationAccount;
                        correlationAccount = _cursor.getString(_cursorIndexOfCorrelationAccount);
                        final String parentAccount;
                        parentAccount = _cursor.getString(_cursorIndexOfParentAccount);
                        final String originAccount;
                        originAccount = _cursor.getString(_cursorIndexOfOriginAccount);
                        final long deleteTime;
                        deleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                        final String content;
                        content = _cursor.getString(_cursorIndexOfContent);
                        final double lat;
                        lat = _cursor.getDouble(_cursorIndexOfLat);
                        final double lon;
                        lon = _cursor.getDouble(_cursorIndexOfLon);
                        final String country;
                        country = _cursor.getString(_cursorIndexOfCountry);
                        final String province;
                        province = _cursor.getString(_cursorIndexOfProvince);
                        final String city;
                        city = _cursor.getString(_cursorIndexOfCity);
                        final String address;
                        address = _cursor.getString(_cursorIndexOfAddress);
                        // Same constructor argument order as the other twenty-one-column entities,
                        // state last.
                        _item = new FeedCache(account,id,eventTime,eventTier,eventType,privilege,correlation,parent,origin,correlationAccount,parentAccount,originAccount,deleteTime,content,lat,lon,country,province,city,address,state);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The statement goes back to the pool when this object is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns FeedLikeAttach rows grouped by parent, higher parent first and oldest eventTime
     * first within each group, reloaded whenever FeedLikeAttach changes.
     */
    @Override
    public LiveData<List<FeedLikeAttach>> getLikeAttachesLive() {
        // Same two-key order as FeedLike and FeedCache; a row with parent 12 precedes one with
        // parent 3 regardless of their times.
        final String _sql = "select * from FeedLikeAttach order by parent desc, eventTime asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<FeedLikeAttach>>() {
            private Observer _observer;

            @Override
            protected List<FeedLikeAttach> compute() {
                return loadLikeAttaches();
            }

            @SuppressWarnings({"unchecked", "deprecation"})
            protected List<FeedLikeAttach> loadLikeAttaches() {
                if (_observer == null) {
                    // Registered once per LiveData; each change to FeedLikeAttach triggers one
                    // invalidate call here.
                    _observer = new Observer("FeedLikeAttach") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Runs the parameterless statement against the current FeedLikeAttach contents.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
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
                    // Presized from the row count; no rows gives an empty list.
                    final List<FeedLikeAttach> _result = new ArrayList<FeedLikeAttach>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FeedLikeAttach _item;
                        final int state;
                        state = _cursor.getInt(_cursorIndexOfState);
                        final String account;
                        account = _cursor.getString(_cursorIndexOfAccount);
                        final long id;
                        id = _cursor.getLong(_cursorIndexOfId);
                        final long eventTime;
                        eventTime = _cursor.getLong(_cursorIndexOfEventTime);
                        final int eventTier;
                        eventTier = _cursor.getInt(_cursorIndexOfEventTier);
                        final int eventType;
                        eventType = _cursor.getInt(_cursorIndexOfEventType);
                        final long privilege;
                        privilege = _cursor.getLong(_cursorIndexOfPrivilege);
                        final long correlation;
                        correlation = _cursor.getLong(_cursorIndexOfCorrelation);
                        final long parent;
                        parent = _cursor.getLong(_cursorIndexOfParent);
                        final long origin;
                        origin = _cursor.getLong(_cursorIndexOfOrigin);
                        final String correlationAccount;
                        correlationAccount = _cursor.getString(_cursorIndexOfCorrelationAccount);
                        final String parentAccount;
                        parentAccount = _cursor.getString(_cursorIndexOfParentAccount);
                        final String originAccount;
                        originAccount = _cursor.getString(_cursorIndexOfOriginAccount);
                        final long deleteTime;
                        deleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                        final String content;
                        content = _cursor.getString(_cursorIndexOfContent);
                        final double lat;
                        lat = _cursor.getDouble(_cursorIndexOfLat);
                        final double lon;
                        lon = _cursor.getDouble(_cursorIndexOfLon);
                        final String country;
                        country = _cursor.getString(_cursorIndexOfCountry);
                        final String province;
                        province = _cursor.getString(_cursorIndexOfProvince);
                        final String city;
                        city = _cursor.getString(_cursorIndexOfCity);
                        final String address;
                        address = _cursor.getString(_cursorIndexOfAddress);
                        // Built from the same twenty-one values in the same order as the other
                        // feed entities.
                        _item = new FeedLikeAttach(account,id,eventTime,eventTier,eventType,privilege,correlation,parent,origin,correlationAccount,parentAccount,originAccount,deleteTime,content,lat,lon,country,province,city,address,state);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Hands the statement back to the pool when this object is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns FeedCommentAttach rows grouped by parent, higher parent first and oldest first
     * inside each group, reloaded whenever FeedCommentAttach changes.
     */
    @Override
    public LiveData<List<FeedCommentAttach>> getCommentAttachesLive() {
        // Same ordering rule as the other attach query: for two rows with parent 5 at times 20 and
        // 8, the one at time 8 comes first.
        final String _sql = "select * from FeedCommentAttach order by parent desc, eventTime asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<FeedCommentAttach>>() {
            private Observer _observer;

            @Override
            protected List<FeedCommentAttach> compute() {
                return loadCommentAttaches();
            }

            @SuppressWarnings({"unchecked", "deprecation"})
            protected List<FeedCommentAttach> loadCommentAttaches() {
                if (_observer == null) {
                    // Watches FeedCommentAttach only, matching the table in the SQL.
                    _observer = new Observer("FeedCommentAttach") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // One synchronous query per computation, on the background thread.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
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
                    // Presized from the row count; no rows gives an empty list.
                    final List<FeedCommentAttach> _result = new ArrayList<FeedCommentAttach>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FeedCommentAttach _item;
                        final int state;
                        state = _cursor.getInt(_cursorIndexOfState);
                        final String account;
                        account = _cursor.getString(_cursorIndexOfAccount);
                        final long id;
                        id = _cursor.getLong(_cursorIndexOfId);
                        final long eventTime;
                        eventTime = _cursor.getLong(_cursorIndexOfEventTime);
                        final int eventTier;
                        eventTier = _cursor.getInt(_cursorIndexOfEventTier);
                        final int eventType;
                        eventType = _cursor.getInt(_cursorIndexOfEventType);
                        final long privilege;
                        privilege = _cursor.getLong(_cursorIndexOfPrivilege);
                        final long correlation;
                        correlation = _cursor.getLong(_cursorIndexOfCorrelation);
                        final long parent;
                        parent = _cursor.getLong(_cursorIndexOfParent);
                        final long origin;
                        origin = _cursor.getLong(_cursorIndexOfOrigin);
                        final String correlationAccount;
                        correlationAccount = _cursor.getString(_cursorIndexOfCorrelationAccount);
                        final String parentAccount;
                        parentAccount = _cursor.getString(_cursorIndexOfParentAccount);
                        final String originAccount;
                        originAccount = _cursor.getString(_cursorIndexOfOriginAccount);
                        final long deleteTime;
                        deleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                        final String content;
                        content = _cursor.getString(_cursorIndexOfContent);
                        final double lat;
                        lat = _cursor.getDouble(_cursorIndexOfLat);
                        final double lon;
                        lon = _cursor.getDouble(_cursorIndexOfLon);
                        final String country;
                        country = _cursor.getString(_cursorIndexOfCountry);
                        final String province;
                        province = _cursor.getString(_cursorIndexOfProvince);
                        final String city;
                        city = _cursor.getString(_cursorIndexOfCity);
                        final String address;
                        address = _cursor.getString(_cursorIndexOfAddress);
                        // Same twenty-one-argument constructor layout, state passed last.
                        _item = new FeedCommentAttach(account,id,eventTime,eventTier,eventType,privilege,correlation,parent,origin,correlationAccount,parentAccount,originAccount,deleteTime,content,lat,lon,country,province,city,address,state);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the statement to the pool on collection.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns every FeedStat row, highest _id first, as objects holding the repost, comment and
     * like counts, reloaded when FeedStat changes.
     */
    @Override
    public LiveData<List<FeedStat>> getStatsLive() {
        // Descending _id: rows with ids 3, 10 and 7 come out as 10, 7, 3.
        final String _sql = "select * from FeedStat order by _id desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<FeedStat>>() {
            private Observer _observer;

            @Override
            protected List<FeedStat> compute() {
                return loadStats();
            }

            @SuppressWarnings({"unchecked", "deprecation"})
            protected List<FeedStat> loadStats() {
                if (_observer == null) {
                    // Watches FeedStat, so any change to a count refreshes the whole list.
                    _observer = new Observer("FeedStat") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Only four columns are needed here; extra columns in the table are ignored,
                    // but a missing one makes the lookup throw.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfRepostCount = _cursor.getColumnIndexOrThrow("repostCount");
                    final int _cursorIndexOfCommentCount = _cursor.getColumnIndexOrThrow("commentCount");
                    final int _cursorIndexOfLikeCount = _cursor.getColumnIndexOrThrow("likeCount");
                    final List<FeedStat> _result = new ArrayList<FeedStat>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FeedStat _item;
                        final long id;
                        id = _cursor.getLong(_cursorIndexOfId);
                        final int repostCount;
                        // The three counts are read as ints with getInt and no null check.
                        repostCount = _cursor.getInt(_cursorIndexOfRepostCount);
                        final int commentCount;
                        commentCount = _cursor.getInt(_cursorIndexOfCommentCount);
                        final int likeCount;
                        likeCount = _cursor.getInt(_cursorIndexOfLikeCount);
                        // Constructor order is id, repostCount, commentCount, likeCount; the three
                        // counts share a type, so their order here is the only thing keeping them
                        // in the right fields.
                        _item = new FeedStat(id,repostCount,commentCount,likeCount);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the statement once this object is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns every FeedUser row, ordered by _id descending, as objects with an id, nick and icon,
     * reloaded when FeedUser changes.
     */
    @Override
    public LiveData<List<FeedUser>> getUsersLive() {
        // Sorted by _id descending; there is no filter or limit, so every stored user is returned.
        final String _sql = "select * from FeedUser order by _id desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<FeedUser>>() {
            private Observer _observer;

            @Override
            protected List<FeedUser> compute() {
                return loadUsers();
            }

            @SuppressWarnings({"unchecked", "deprecation"})
            protected List<FeedUser> loadUsers() {
                if (_observer == null) {
                    // Watches FeedUser, so updating a nick or icon refreshes all active observers.
                    _observer = new Observer("FeedUser") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // The _id column feeds the field read as accountId, so the key is mapped under
                    // a different name here.
                    final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("_id");
                    final int _cursorIndexOfNick = _cursor.getColumnIndexOrThrow("nick");
                    final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
                    final List<FeedUser> _result = new ArrayList<FeedUser>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FeedUser _item;
                        final String accountId;
                        // Unlike the other tables, _id is read here with getString and passed on
                        // as a String.
                        accountId = _cursor.getString(_cursorIndexOfAccountId);
                        final String nick;
                        nick = _cursor.getString(_cursorIndexOfNick);
                        final String icon;
                        icon = _cursor.getString(_cursorIndexOfIcon);
                        // Arguments go as accountId, nick, icon; all three are Strings, so their
                        // order must match the constructor exactly.
                        _item = new FeedUser(accountId,nick,icon);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the statement to the pool on collection.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns up to pageSize FeedMessage rows older than time, newest first, and reloads that same
     * window whenever FeedMessage changes.
     */
    @Override
    public LiveData<List<FeedMessage>> getMessagesBefore(final int pageSize, final long time) {
        // The comparison is strict, so a row whose eventTime equals time is not returned; with
        // time 1000 and pageSize 20, rows with eventTime below 1000 are sorted newest first and at
        // most 20 come back.
        final String _sql = "select * from FeedMessage where eventTime < ? order by eventTime desc limit ?";
        // Acquires a statement with two slots, one for each question mark in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // Bind positions are 1-based and follow the placeholders' order in the SQL: slot 1 is the
        // eventTime bound, slot 2 the LIMIT; swapping them would compare eventTime with pageSize
        // and limit by a timestamp.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, time);
        _argIndex = 2;
        // The values are bound once, before the LiveData exists, so every recomputation reuses the
        // same time and pageSize; a different window needs a new call, and passing the smallest
        // eventTime of the returned rows yields the next older page.
        _statement.bindLong(_argIndex, pageSize);

        // Each call yields its own LiveData tied to its own bound window; several pages can be
        // observed at once, each reloading separately.
        return new ComputableLiveData<List<FeedMessage>>() {
            private Observer _observer;

            @Override
            protected List<FeedMessage> compute() {
                return loadMessages();
            }

            @SuppressWarnings({"unchecked", "deprecation"})
            protected List<FeedMessage> loadMessages() {
                if (_observer == null) {
                    // Watches FeedMessage; any change to that table re-runs this bounded query,
                    // even if the change lies outside this page's time range.
                    _observer = new Observer("FeedMessage") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Runs with the bound arguments; a pageSize of 0 gives an empty list.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Adds an ext column ahead of the shared twenty-one, so FeedMessage must have
                    // it or the lookup throws.
                    final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
                    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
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
                    // Capacity comes from the row count, which the LIMIT keeps at or below
                    // pageSize.
                    final List<FeedMessage> _result = new ArrayList<FeedMessage>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final FeedMessage _item;
                        final String ext;
                        // ext is read as a String, and a SQL NULL becomes Java null.
                        ext = _cursor.getString(_cursorIndexOfExt);
                        final int state;
                        state = _cursor.getInt(_cursorIndexOfState);
                        final String account;
                        account = _cursor.getString(_cursorIndexOfAccount);
                        final long id;
                        id = _cursor.getLong(_cursorIndexOfId);
                        final long eventTime;
                        eventTime = _cursor.getLong(_cursorIndexOfEventTime);
                        final int eventTier;
                        eventTier = _cursor.getInt(_cursorIndexOfEventTier);
                        final int eventType;
                        eventType = _cursor.getInt(_cursorIndexOfEventType);
                        final long privilege;
                        privilege = _cursor.getLong(_cursorIndexOfPrivilege);
                        final long correlation;
                        correlation = _cursor.getLong(_cursorIndexOfCorrelation);
                        final long parent;
                        parent = _cursor.getLong(_cursorIndexOfParent);
                        final long origin;
                        origin = _cursor.getLong(_cursorIndexOfOrigin);
                        final String correlationAccount;
                        correlationAccount = _cursor.getString(_cursorIndexOfCorrelationAccount);
                        final String parentAccount;
                        parentAccount = _cursor.getString(_cursorIndexOfParentAccount);
                        final String originAccount;
                        originAccount = _cursor.getString(_cursorIndexOfOriginAccount);
                        final long deleteTime;
                        deleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                        final String content;
                        content = _cursor.getString(_cursorIndexOfContent);
                        final double lat;
                        lat = _cursor.getDouble(_cursorIndexOfLat);
                        final double lon;
                        lon = _cursor.getDouble(_cursorIndexOfLon);
                        final String country;
                        country = _cursor.getString(_cursorIndexOfCountry);
                        final String province;
                        province = _cursor.getString(_cursorIndexOfProvince);
                        final String city;
                        city = _cursor.getString(_cursorIndexOfCity);
                        final String address;
                        address = _cursor.getString(_cursorIndexOfAddress);
                        // The shared twenty-one values come in the usual order with state, and ext
                        // is appended as the twenty-second argument.
                        _item = new FeedMessage(account,id,eventTime,eventTier,eventType,privilege,correlation,parent,origin,correlationAccount,parentAccount,originAccount,deleteTime,content,lat,lon,country,province,city,address,state,ext);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the statement, with its bound values, once this object is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Returns all RecommendFeedEntity rows as RecommendFeed objects, highest recommendSequence
     * first, reloaded whenever that table changes.
     */
    @Override
    public LiveData<List<RecommendFeed>> getRecommendFeedsLive() {
        // SQLite sorts NULL below every value, so under descending order rows with no
        // recommendSequence come last: sequences 5, NULL and 3 come out as 5, 3, NULL.
        final String _sql = "select * from RecommendFeedEntity order by recommendSequence desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<RecommendFeed>>() {
            // Same role as the _observer fields above: null until the first computation, then
            // holding the one registered observer.
            private InvalidationTracker.Observer observer;

            @Override
            protected List<RecommendFeed> compute() {
                return loadRecommendFeeds();
            }

            @SuppressWarnings({"unchecked", "deprecation"})
            protected List<RecommendFeed> loadRecommendFeeds() {
                if (observer == null) {
                    // The observer table must be RecommendFeedEntity, the table named in the SQL,
                    // for writes to it to refresh this list.
                    observer = new InvalidationTracker.Observer("RecommendFeedEntity") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Three extra columns, recommendSequence, alg and reason, are looked up on top
                    // of the shared twenty-one, and any missing one makes the lookup throw.
                    final int _cursorIndexOfRecommendSequence = _cursor.getColumnIndexOrThrow("recommendSequence");
                    final int _cursorIndexOfAlg = _cursor.getColumnIndexOrThrow("alg");
                    final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
                    final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    final int _cursorIndexOfAccount = _cursor.getColumnIndexOrThrow("account");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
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
                    final List<RecommendFeed> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RecommendFeed _item;
                        // Only this column is checked for SQL NULL, so a NULL reaches the
                        // constructor as a null Integer rather than a number, matching its
                        // position at the end of the sort.
                        final Integer recommendSequence;
                        if (_cursor.isNull(_cursorIndexOfRecommendSequence)) {
                            recommendSequence = null;
                        } else {
                            recommendSequence = _cursor.getInt(_cursorIndexOfRecommendSequence);
                        }
                        final String alg;
                        // alg and reason are read with getString, which gives Java null for NULL
                        // cells.
                        alg = _cursor.getString(_cursorIndexOfAlg);
                        final String reason;
                        reason = _cursor.getString(_cursorIndexOfReason);
                        final int state;
                        state = _cursor.getInt(_cursorIndexOfState);
                        final String account;
                        account = _cursor.getString(_cursorIndexOfAccount);
                        final long id;
                        id = _cursor.getLong(_cursorIndexOfId);
                        final long eventTime;
                        eventTime = _cursor.getLong(_cursorIndexOfEventTime);
                        final int eventTier;
                        eventTier = _cursor.getInt(_cursorIndexOfEventTier);
                        final int eventType;
                        eventType = _cursor.getInt(_cursorIndexOfEventType);
                        final long privilege;
                        privilege = _cursor.getLong(_cursorIndexOfPrivilege);
                        final long correlation;
                        correlation = _cursor.getLong(_cursorIndexOfCorrelation);
                        final long parent;
                        parent = _cursor.getLong(_cursorIndexOfParent);
                        final long origin;
                        origin = _cursor.getLong(_cursorIndexOfOrigin);
                        final String correlationAccount;
                        correlationAccount = _cursor.getString(_cursorIndexOfCorrelationAccount);
                        final String parentAccount;
                        parentAccount = _cursor.getString(_cursorIndexOfParentAccount);
                        final String originAccount;
                        originAccount = _cursor.getString(_cursorIndexOfOriginAccount);
                        final long deleteTime;
                        deleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                        final String content;
                        content = _cursor.getString(_cursorIndexOfContent);
                        final double lat;
                        lat = _cursor.getDouble(_cursorIndexOfLat);
                        final double lon;
                        lon = _cursor.getDouble(_cursorIndexOfLon);
                        final String country;
                        country = _cursor.getString(_cursorIndexOfCountry);
                        final String province;
                        province = _cursor.getString(_cursorIndexOfProvince);
                        final String city;
                        city = _cursor.getString(_cursorIndexOfCity);
                        final String address;
                        address = _cursor.getString(_cursorIndexOfAddress);
                        // The shared twenty-one values in the usual order with state, then alg,
                        // reason and recommendSequence last; alg and reason are both Strings, so
                        // swapping them would compile but mix the fields.
                        _item = new RecommendFeed(account,id,eventTime,eventTier,eventType,privilege,correlation,parent,origin,correlationAccount,parentAccount,originAccount,deleteTime,content,lat,lon,country,province,city,address,state,alg,reason,recommendSequence);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the pooled statement once this object is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }
}
