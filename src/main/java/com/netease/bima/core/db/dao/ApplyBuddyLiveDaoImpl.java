/*
 * Serves apply_buddys rows as observable lists. Each method binds its query once into a pooled
 * RoomSQLiteQuery and returns LiveData backed by a ComputableLiveData, whose compute step runs the
 * query and maps each cursor row to an ApplyBuddy. On the first compute, an invalidation observer
 * on apply_buddys is registered, so a write to that table calls invalidate() and the list is
 * queried again while the LiveData is active. All three methods sort by time descending and share
 * the same row mapping; only their WHERE clauses differ.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.netease.bima.core.db.entity.ApplyBuddy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds only the database. No statement or observer is shared between calls, so each returned
 * LiveData owns its own query and observer.
 */
public class ApplyBuddyLiveDaoImpl implements ApplyBuddyDao {
    private final RoomDatabase database;
    public ApplyBuddyLiveDaoImpl(RoomDatabase database) {
        this.database = database;

    }

    @Override
    public LiveData<List<ApplyBuddy>> getUnreadApplyBuddys() {
        // Returns only rows whose read column is 0, highest time first.
        final String _sql = "select * from apply_buddys where read = 0 order by time desc";
        // Taken from Room's shared query pool with zero bind arguments; the same statement is run
        // again on every recompute.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<ApplyBuddy>>() {
            // Kept in a field because the tracker holds it only weakly. Without this strong
            // reference the observer could be collected, and table changes would stop refreshing
            // the list.
            private InvalidationTracker.Observer observer;

            @Override
            protected List<ApplyBuddy> compute() {
                // compute runs on ComputableLiveData's background executor, not on the caller's
                // thread, when the LiveData first becomes active and after each invalidate.
                return queryApplyBuddys();
            }

            // The statement goes back to the pool only when this object is garbage-collected, so
            // it stays held for the LiveData's whole life.
            @Override
            protected void finalize() {
                _statement.release();
            }

            protected List<ApplyBuddy> queryApplyBuddys() {
                // Although this method runs on every refresh, the null check means registration
                // happens only once, on the first compute.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("apply_buddys") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Reached for any insert, update or delete touching apply_buddys,
                            // whichever rows changed, and it triggers a fresh compute.
                            invalidate();
                        }
                    };
                database.getInvalidationTracker().addWeakObserver(observer);
                }
                // Runs the statement already bound above. The cursor is closed in finally even if
                // a column lookup throws.
                final Cursor _cursor = database.query(_statement);
                try {
                    // Indexes are looked up once, before the loop. getColumnIndexOrThrow throws if
                    // a column is missing, so a renamed column fails here at query time.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
                    final int _cursorIndexOfToAccid = _cursor.getColumnIndexOrThrow("toAccid");
                    final int _cursorIndexOfCreatorAccid = _cursor.getColumnIndexOrThrow("creatorAccid");
                    final int _cursorIndexOfMsg = _cursor.getColumnIndexOrThrow("msg");
                    final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                    final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
                    // Presized to the row count. No matching rows gives an empty list, not null.
                    final List<ApplyBuddy> _result = new ArrayList<ApplyBuddy>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ApplyBuddy _item;
                        _item = new ApplyBuddy();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpAccid;
                        // getString yields null for SQL NULL, so the string fields may come back
                        // null.
                        _tmpAccid = _cursor.getString(_cursorIndexOfAccid);
                        _item.setAccid(_tmpAccid);
                        final String _tmpToAccid;
                        _tmpToAccid = _cursor.getString(_cursorIndexOfToAccid);
                        _item.setToAccid(_tmpToAccid);
                        final String _tmpCreatorAccid;
                        _tmpCreatorAccid = _cursor.getString(_cursorIndexOfCreatorAccid);
                        _item.setCreatorAccid(_tmpCreatorAccid);
                        final String _tmpMsg;
                        _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
                        _item.setMsg(_tmpMsg);
                        final long _tmpTime;
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        _item.setTime(_tmpTime);
                        final int _tmpRead;
                        _tmpRead = _cursor.getInt(_cursorIndexOfRead);
                        _item.setRead(_tmpRead);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<ApplyBuddy>> getAllApplyBuddys() {
        // Uses the same mapping and observer wiring as the unread query but has no filter, so read
        // and unread rows are mixed, highest time first.
        final String _sql = "select * from apply_buddys order by time desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<ApplyBuddy>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<ApplyBuddy> compute() {
                return queryAllApplyBuddys();
            }

            @Override
            protected void finalize() {
                _statement.release();
            }

            protected List<ApplyBuddy> queryAllApplyBuddys() {
                // As above, the observer is created and weakly registered once, and the field
                // keeps it reachable.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("apply_buddys") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                database.getInvalidationTracker().addWeakObserver(observer);
                }
                // The cursor is closed in finally whether mapping succeeds or throws.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
                    final int _cursorIndexOfToAccid = _cursor.getColumnIndexOrThrow("toAccid");
                    final int _cursorIndexOfCreatorAccid = _cursor.getColumnIndexOrThrow("creatorAccid");
                    final int _cursorIndexOfMsg = _cursor.getColumnIndexOrThrow("msg");
                    final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                    final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
                    // Capacity comes from getCount. Each row becomes a new ApplyBuddy with all
                    // seven columns copied, including id and read.
                    final List<ApplyBuddy> _result = new ArrayList<ApplyBuddy>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ApplyBuddy _item;
                        _item = new ApplyBuddy();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpAccid;
                        _tmpAccid = _cursor.getString(_cursorIndexOfAccid);
                        _item.setAccid(_tmpAccid);
                        final String _tmpToAccid;
                        _tmpToAccid = _cursor.getString(_cursorIndexOfToAccid);
                        _item.setToAccid(_tmpToAccid);
                        final String _tmpCreatorAccid;
                        _tmpCreatorAccid = _cursor.getString(_cursorIndexOfCreatorAccid);
                        _item.setCreatorAccid(_tmpCreatorAccid);
                        final String _tmpMsg;
                        _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
                        _item.setMsg(_tmpMsg);
                        final long _tmpTime;
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        _item.setTime(_tmpTime);
                        final int _tmpRead;
                        _tmpRead = _cursor.getInt(_cursorIndexOfRead);
                        _item.setRead(_tmpRead);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<ApplyBuddy>> getApplyBuddysByAccid(String accid) {
        // Filters by the given accid. The value is bound once here, so this LiveData keeps
        // returning results for that accid only.
        final String _sql = "select * from apply_buddys where accid=? order by time desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null accid is bound as SQL NULL. Since accid=NULL is never true in SQL, that LiveData
        // always yields an empty list.
        if (accid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accid);
        }
        // The returned LiveData captures _statement, so its argument cannot be changed later; call
        // the method again to query another accid.
        return new ComputableLiveData<List<ApplyBuddy>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<ApplyBuddy> compute() {
                return queryApplyBuddysByAccid();
            }

            @Override
            protected void finalize() {
                _statement.release();
            }

            protected List<ApplyBuddy> queryApplyBuddysByAccid() {
                if (observer == null) {
                    // Watches the whole apply_buddys table, so writes to rows of any accid also
                    // make this filtered query run again.
                    observer = new InvalidationTracker.Observer("apply_buddys") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
                    final int _cursorIndexOfToAccid = _cursor.getColumnIndexOrThrow("toAccid");
                    final int _cursorIndexOfCreatorAccid = _cursor.getColumnIndexOrThrow("creatorAccid");
                    final int _cursorIndexOfMsg = _cursor.getColumnIndexOrThrow("msg");
                    final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                    final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
                    // The SQL sets the order, highest time first, and the loop keeps that order.
                    final List<ApplyBuddy> _result = new ArrayList<ApplyBuddy>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ApplyBuddy _item;
                        _item = new ApplyBuddy();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpAccid;
                        _tmpAccid = _cursor.getString(_cursorIndexOfAccid);
                        _item.setAccid(_tmpAccid);
                        final String _tmpToAccid;
                        _tmpToAccid = _cursor.getString(_cursorIndexOfToAccid);
                        _item.setToAccid(_tmpToAccid);
                        final String _tmpCreatorAccid;
                        _tmpCreatorAccid = _cursor.getString(_cursorIndexOfCreatorAccid);
                        _item.setCreatorAccid(_tmpCreatorAccid);
                        final String _tmpMsg;
                        _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
                        _item.setMsg(_tmpMsg);
                        final long _tmpTime;
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        _item.setTime(_tmpTime);
                        final int _tmpRead;
                        _tmpRead = _cursor.getInt(_cursorIndexOfRead);
                        _item.setRead(_tmpRead);
                        _result.add(_item);
                    }
                    // Returns the freshly built list, which ComputableLiveData then posts to
                    // observers.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        }.getLiveData();
    }
}
