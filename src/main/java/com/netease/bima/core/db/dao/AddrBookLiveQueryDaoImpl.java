/*
 * Builds LiveData streams over the addrbooks table. Each method binds its single argument into a
 * RoomSQLiteQuery once, then wraps the query in a ComputableLiveData whose compute runs it and
 * maps the cursor to a fresh list. The first compute registers an InvalidationTracker observer on
 * addrbooks. Every later write to that table invalidates the LiveData, so it computes again with
 * the same bound query. The query object is reused across recomputes and released only when the
 * ComputableLiveData is finalized.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.netease.bima.core.db.entity.AddrBook;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AddrBookLiveQueryDaoImpl implements AddrBookDao {
    /**
     * The only field; every returned LiveData relies on this database's invalidation tracker to
     * learn of changes.
     */
    private final RoomDatabase database;

    public AddrBookLiveQueryDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public LiveData<List<AddrBook>> observeAddrBooksExcept(String accid) {
        // Selects books that have an accid, are not marked deleted and belong to any accid other
        // than the given one. A null argument binds NULL, and accid != NULL is never true, so that
        // call always emits an empty list.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("select * from addrbooks where accid not null and accid != ? and deleted = 0", 1);
        int _argIndex = 1;
        if (accid == null) {
            _sql.bindNull(_argIndex);
        } else {
            _sql.bindString(_argIndex, accid);
        }
        // Binding happens once, outside compute, so every recompute reruns the same statement with
        // the same argument.
        return new ComputableLiveData<List<AddrBook>>() {
            // Kept as a field so the weakly registered observer stays reachable for as long as
            // this ComputableLiveData is.
            private InvalidationTracker.Observer observer;

            @Override
            public List<AddrBook> compute() {
                // Registration is lazy and happens once. The first compute registers the observer,
                // and the null check stops later recomputes from adding duplicates.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("addrbooks") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any change to addrbooks, even to rows this query would not return,
                            // marks the data stale and schedules a new compute.
                            invalidate();
                        }
                    };
                    // A weak registration lets the tracker drop the observer once nothing else
                    // refers to it, so the tracker does not keep this LiveData in memory.
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // A new cursor is opened for each compute and closed in finally. The query is not
                // released here because the next recompute needs it.
                final Cursor _cursor = database.query(_sql);
                try {
                    final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
                    final int _cursorIndexOfReported = _cursor.getColumnIndexOrThrow("reported");
                    final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
                    final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
                    final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                    // The row count sets the list's initial capacity, and each compute emits a new
                    // list rather than changing the previous one.
                    final List<AddrBook> _result = new ArrayList<AddrBook>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AddrBook _item;
                        _item = new AddrBook();
                        final String _tmpMobile;
                        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
                        _item.setMobile(_tmpMobile);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final String _tmpAccid;
                        _tmpAccid = _cursor.getString(_cursorIndexOfAccid);
                        _item.setAccid(_tmpAccid);
                        final int _tmpReported;
                        _tmpReported = _cursor.getInt(_cursorIndexOfReported);
                        _item.setReported(_tmpReported);
                        final int _tmpRead;
                        _tmpRead = _cursor.getInt(_cursorIndexOfRead);
                        _item.setRead(_tmpRead);
                        final int _tmpDeleted;
                        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
                        _item.setDeleted(_tmpDeleted);
                        final Long _tmpTime;
                        // A NULL time stays null instead of turning into 0.
                        if (_cursor.isNull(_cursorIndexOfTime)) {
                            _tmpTime = null;
                        } else {
                            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        }
                        _item.setTime(_tmpTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The shared query goes back to Room's pool only when this object is garbage
                // collected, because no other point marks the end of its use.
                _sql.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<AddrBook>> observeUnreadAddrBooksExcept(String accid) {
        // Same as observeAddrBooksExcept plus the condition read = 0, so a book whose read flag
        // changes drops out of the next emitted list. A null accid again matches nothing.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("select * from addrbooks where accid not null and accid != ? and deleted = 0 and read = 0", 1);
        int _argIndex = 1;
        if (accid == null) {
            _sql.bindNull(_argIndex);
        } else {
            _sql.bindString(_argIndex, accid);
        }
        return new ComputableLiveData<List<AddrBook>>() {
            private InvalidationTracker.Observer observer;

            @Override
            public List<AddrBook> compute() {
                // Same lazy, one-time observer registration as in observeAddrBooksExcept, keyed to
                // the same table.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("addrbooks") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = database.query(_sql);
                try {
                    final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
                    final int _cursorIndexOfReported = _cursor.getColumnIndexOrThrow("reported");
                    final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
                    final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
                    final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                    final List<AddrBook> _result = new ArrayList<AddrBook>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AddrBook _item;
                        _item = new AddrBook();
                        final String _tmpMobile;
                        _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
                        _item.setMobile(_tmpMobile);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final String _tmpAccid;
                        _tmpAccid = _cursor.getString(_cursorIndexOfAccid);
                        _item.setAccid(_tmpAccid);
                        final int _tmpReported;
                        _tmpReported = _cursor.getInt(_cursorIndexOfReported);
                        _item.setReported(_tmpReported);
                        final int _tmpRead;
                        _tmpRead = _cursor.getInt(_cursorIndexOfRead);
                        _item.setRead(_tmpRead);
                        final int _tmpDeleted;
                        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
                        _item.setDeleted(_tmpDeleted);
                        final Long _tmpTime;
                        if (_cursor.isNull(_cursorIndexOfTime)) {
                            _tmpTime = null;
                        } else {
                            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        }
                        _item.setTime(_tmpTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _sql.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<String>> observeMobilesByAccid(String accid) {
        // Emits every mobile recorded for the given accid. accid = NULL is never true, so a null
        // argument yields an empty list.
        final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("select mobile from addrbooks where accid = ?", 1);
        int _argIndex = 1;
        if (accid == null) {
            _sql.bindNull(_argIndex);
        } else {
            _sql.bindString(_argIndex, accid);
        }
        return new ComputableLiveData<List<String>>() {
            private InvalidationTracker.Observer observer;

            @Override
            public List<String> compute() {
                if (observer == null) {
                    // The observer watches the whole addrbooks table, so a change to any row
                    // recomputes the list, even when the result stays the same.
                    observer = new InvalidationTracker.Observer("addrbooks") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = database.query(_sql);
                try {
                    final List<String> _result = new ArrayList<String>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _item;
                        // Only one column is selected, so the value is read by position 0 instead
                        // of by name.
                        _item = _cursor.getString(0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Same finalize-time release as the other two streams.
                _sql.release();
            }
        }.getLiveData();
    }
}
