/*
 * Serves buddys rows as LiveData for one accid in three ways: one buddy by fAccid, every buddy
 * whose flag differs from a given value, and the buddies whose fAccid is in a list. Each method
 * builds and binds its statement once, then hands it to a ComputableLiveData. Its compute step
 * registers a weak observer on the buddys table the first time, then runs the query and maps
 * columns to Buddy fields. A write to buddys invalidates the data, and while the LiveData is
 * observed, the query runs again with the same bound arguments.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.netease.bima.core.db.entity.Buddy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Only the database is shared; each returned LiveData owns its own statement and observer.
 */
public class BuddyLiveDaoImpl implements BuddyLiveDao {
    private final RoomDatabase database;

    public BuddyLiveDaoImpl(RoomDatabase database) {
        this.database = database;

    }

    @Override
    public LiveData<Buddy> getBuddy(String accid, String fAccid) {
        // Both accid and fAccid are bound here, before the LiveData exists, so the query is fixed
        // to these two values.
        final String _sql = "select * from buddys where accid = ? and fAccid = ?";
        // Two bind slots, indexed from 1, matching the two placeholders in order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null accid or fAccid is bound as SQL NULL. Since = NULL never matches, the LiveData
        // then yields null.
        if (accid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accid);
        }
        _argIndex = 2;
        if (fAccid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fAccid);
        }
        return new ComputableLiveData<Buddy>() {
            // A strong reference to the weakly registered observer; without it the observer could
            // be collected and updates would stop.
            private InvalidationTracker.Observer observer;

            @Override
            protected Buddy compute() {
                // Runs on ComputableLiveData's background executor on first activation and after
                // each invalidate.
                return queryBuddy();
            }

            @Override
            protected void finalize() {
                // The pooled statement is released only when this object is collected, so every
                // compute can run it again until then.
                _statement.release();
            }

            protected Buddy queryBuddy() {
                // Registration happens once, lazily, on the first compute and not when the
                // LiveData is created.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("buddys") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Fires for any change to buddys, including rows of other accids, so
                            // this may recompute and emit an unchanged buddy.
                            invalidate();
                        }
                    };
                database.getInvalidationTracker().addWeakObserver(observer);
                }
                // Runs the statement bound at creation, so every recompute uses the same accid and
                // fAccid.
                final Cursor _cursor = database.query(_statement);
                try {
                    // Column indexes are resolved once. getColumnIndexOrThrow throws if the table
                    // lacks a column, so a schema mismatch shows up at query time.
                    final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
                    final int _cursorIndexOfFAccid = _cursor.getColumnIndexOrThrow("fAccid");
                    final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
                    final int _cursorIndexOfSourceType = _cursor.getColumnIndexOrThrow("sourceType");
                    final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
                    final int _cursorIndexOfBits = _cursor.getColumnIndexOrThrow("bits");
                    // The ct and ut columns feed setCreateTime and setUpdateTime; the table and
                    // the entity use different names for them.
                    final int _cursorIndexOfCt = _cursor.getColumnIndexOrThrow("ct");
                    final int _cursorIndexOfUt = _cursor.getColumnIndexOrThrow("ut");
                    final Buddy _result;
                    // Only the first row is read. If several rows match the pair, the rest are
                    // ignored, and no match gives a null Buddy.
                    if(_cursor.moveToFirst()) {
                        _result = new Buddy();
                        final String _tmpAccid;
                        _tmpAccid = _cursor.getString(_cursorIndexOfAccid);
                        _result.setAccid(_tmpAccid);
                        final String _tmpFAccid;
                        _tmpFAccid = _cursor.getString(_cursorIndexOfFAccid);
                        _result.setFAccid(_tmpFAccid);
                        final int _tmpFlag;
                        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
                        _result.setFlag(_tmpFlag);
                        final int _tmpSourceType;
                        _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
                        _result.setSourceType(_tmpSourceType);
                        final String _tmpSource;
                        _tmpSource = _cursor.getString(_cursorIndexOfSource);
                        _result.setSource(_tmpSource);
                        final long _tmpBits;
                        _tmpBits = _cursor.getLong(_cursorIndexOfBits);
                        _result.setBits(_tmpBits);
                        final long _tmpCt;
                        _tmpCt = _cursor.getLong(_cursorIndexOfCt);
                        _result.setCreateTime(_tmpCt);
                        final long _tmpUt;
                        _tmpUt = _cursor.getLong(_cursorIndexOfUt);
                        _result.setUpdateTime(_tmpUt);
                    } else {
                        // With no matching row the LiveData emits null, which observers must
                        // handle.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closed in finally so the cursor is released even when mapping throws.
                    _cursor.close();
                }
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<Buddy>> getBuddysByAccidAndNotFlag(String accid, int flag) {
        // Returns every buddy of accid whose flag is not the given value. A row with a NULL flag
        // would not match either, since != against NULL is not true in SQL.
        final String _sql = "select * from buddys where accid = ? and flag != ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accid);
        }
        _argIndex = 2;
        // flag is widened from int to long for binding.
        _statement.bindLong(_argIndex, flag);
        return new ComputableLiveData<List<Buddy>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<Buddy> compute() {
                return queryBuddysByAccidAndNotFlag();
            }

            @Override
            protected void finalize() {
                _statement.release();
            }

            // Registers the weak observer lazily and only once, as getBuddy does, then reads the
            // whole cursor into a list.
            protected List<Buddy> queryBuddysByAccidAndNotFlag() {
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("buddys") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
                    final int _cursorIndexOfFAccid = _cursor.getColumnIndexOrThrow("fAccid");
                    final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
                    final int _cursorIndexOfSourceType = _cursor.getColumnIndexOrThrow("sourceType");
                    final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
                    final int _cursorIndexOfBits = _cursor.getColumnIndexOrThrow("bits");
                    final int _cursorIndexOfCt = _cursor.getColumnIndexOrThrow("ct");
                    final int _cursorIndexOfUt = _cursor.getColumnIndexOrThrow("ut");
                    // Presized from getCount. No matching row gives an empty list, never null.
                    final List<Buddy> _result = new ArrayList<Buddy>(_cursor.getCount());
                    // The query has no ORDER BY, so rows come in whatever order SQLite returns
                    // them.
                    while (_cursor.moveToNext()) {
                        final Buddy _item;
                        _item = new Buddy();
                        final String _tmpAccid;
                        _tmpAccid = _cursor.getString(_cursorIndexOfAccid);
                        _item.setAccid(_tmpAccid);
                        final String _tmpFAccid;
                        _tmpFAccid = _cursor.getString(_cursorIndexOfFAccid);
                        _item.setFAccid(_tmpFAccid);
                        final int _tmpFlag;
                        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
                        _item.setFlag(_tmpFlag);
                        final int _tmpSourceType;
                        _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
                        _item.setSourceType(_tmpSourceType);
                        final String _tmpSource;
                        _tmpSource = _cursor.getString(_cursorIndexOfSource);
                        _item.setSource(_tmpSource);
                        final long _tmpBits;
                        _tmpBits = _cursor.getLong(_cursorIndexOfBits);
                        _item.setBits(_tmpBits);
                        final long _tmpCt;
                        _tmpCt = _cursor.getLong(_cursorIndexOfCt);
                        _item.setCreateTime(_tmpCt);
                        final long _tmpUt;
                        _tmpUt = _cursor.getLong(_cursorIndexOfUt);
                        _item.setUpdateTime(_tmpUt);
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
    public LiveData<List<Buddy>> getBuddysByAccidAndFAccids(String accid, List<String> fAccids) {
        // The SQL is built at call time because the IN list needs one placeholder per fAccid. For
        // three fAccids it becomes select * from buddys where accid = ? and fAccid in (?,?,?).
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from buddys where accid = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" and fAccid in (");
        // fAccids must not be null, since size() is called on it directly.
        final int _inputSize = fAccids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One slot for accid plus one per list element, so three fAccids give 4 arguments.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (accid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accid);
        }
        // List elements fill slots 2 onward in iteration order, so [a, b, c] go to slots 2, 3 and
        // 4. A null element is bound as NULL and matches nothing.
        _argIndex = 2;
        for (String _item : fAccids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The list is read only while binding above, so changing it after this call does not
        // change the query.
        return new ComputableLiveData<List<Buddy>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<Buddy> compute() {
                return queryBuddysByAccidAndFAccids();
            }

            @Override
            protected void finalize() {
                _statement.release();
            }

            protected List<Buddy> queryBuddysByAccidAndFAccids() {
                if (observer == null) {
                    // Watches the whole buddys table, not just the listed fAccids, so any write to
                    // buddys runs this query again.
                    observer = new InvalidationTracker.Observer("buddys") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
                    final int _cursorIndexOfFAccid = _cursor.getColumnIndexOrThrow("fAccid");
                    final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
                    final int _cursorIndexOfSourceType = _cursor.getColumnIndexOrThrow("sourceType");
                    final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
                    final int _cursorIndexOfBits = _cursor.getColumnIndexOrThrow("bits");
                    final int _cursorIndexOfCt = _cursor.getColumnIndexOrThrow("ct");
                    final int _cursorIndexOfUt = _cursor.getColumnIndexOrThrow("ut");
                    // Each matching row becomes a new Buddy with all eight columns copied; no rows
                    // gives an empty list.
                    final List<Buddy> _result = new ArrayList<Buddy>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Buddy _item;
                        _item = new Buddy();
                        final String _tmpAccid;
                        _tmpAccid = _cursor.getString(_cursorIndexOfAccid);
                        _item.setAccid(_tmpAccid);
                        final String _tmpFAccid;
                        _tmpFAccid = _cursor.getString(_cursorIndexOfFAccid);
                        _item.setFAccid(_tmpFAccid);
                        final int _tmpFlag;
                        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
                        _item.setFlag(_tmpFlag);
                        final int _tmpSourceType;
                        _tmpSourceType = _cursor.getInt(_cursorIndexOfSourceType);
                        _item.setSourceType(_tmpSourceType);
                        final String _tmpSource;
                        _tmpSource = _cursor.getString(_cursorIndexOfSource);
                        _item.setSource(_tmpSource);
                        final long _tmpBits;
                        _tmpBits = _cursor.getLong(_cursorIndexOfBits);
                        _item.setBits(_tmpBits);
                        final long _tmpCt;
                        _tmpCt = _cursor.getLong(_cursorIndexOfCt);
                        _item.setCreateTime(_tmpCt);
                        final long _tmpUt;
                        _tmpUt = _cursor.getLong(_cursorIndexOfUt);
                        _item.setUpdateTime(_tmpUt);
                        _result.add(_item);
                    }
                    // Duplicate fAccids in the input do not duplicate rows, since IN only tests
                    // membership.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        }.getLiveData();
    }
}
