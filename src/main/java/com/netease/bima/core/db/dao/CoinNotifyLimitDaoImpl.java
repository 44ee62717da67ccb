/*
 * Returns a self-refreshing list of the newest coin notices by running a fixed SQL query inside
 * ComputableLiveData. Each findLatest call builds and binds the statement once, and every
 * recompute reuses it. On the first compute, an observer on CoinNotifyEntity is registered, so any
 * change to that table invalidates the data and triggers a new query. Rows are mapped column by
 * column into CoinNotify objects.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.netease.bima.core.db.entity.CoinNotify;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public class CoinNotifyLimitDaoImpl implements CoinNotifyLimitDao {

    private final RoomDatabase database;

    public CoinNotifyLimitDaoImpl(RoomDatabase __db) {
        this.database = __db;
    }

    @Override
    public LiveData<List<CoinNotify>> findLatest(int count) {
        // For each type other than 2, the correlated subquery keeps only rows whose timestamp
        // equals that type's maximum, and group by type then leaves one row per type even on ties.
        // Type 2 rows pass unfiltered. ORDER BY and LIMIT apply to the whole union, so with count
        // 3 the result is the three newest rows across both parts.
        final String _sql = "select * from CoinNotifyEntity where type = 2 union \n" +
                "select * from CoinNotifyEntity where type != 2 and timestamp = (select max(n.timestamp) from CoinNotifyEntity n where n.type = CoinNotifyEntity.type) group by type order by timestamp desc limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;

        // The only argument is the LIMIT value, at position 1.
        _statement.bindLong(_argIndex, count);
        return new ComputableLiveData<List<CoinNotify>>() {

            private InvalidationTracker.Observer _observer;

            @Override
            protected List<CoinNotify> compute() {
                return loadNotifies();
            }

            protected List<CoinNotify> loadNotifies() {
                // The observer is registered on the first compute and kept in this field. The
                // tracker holds it only weakly, so it stays registered for as long as this
                // LiveData object is alive.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("CoinNotifyEntity") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Marks the data stale so that ComputableLiveData runs compute again
                            // and publishes the new list.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfUnread = _cursor.getColumnIndexOrThrow("unread");
                    final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
                    final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                    final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
                    // The list is empty, not null, when no row matches.
                    final List<CoinNotify> _result = new ArrayList<CoinNotify>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final CoinNotify _item;

                        final Integer _tmpId;
                        // The id is read as an Integer so that a NULL column yields null rather
                        // than 0.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                        }
                        final boolean _tmpUnread;
                        // unread is stored as an integer, and any nonzero value reads as true.
                        _tmpUnread = _cursor.getInt(_cursorIndexOfUnread) != 0;
                        final int _tmpCount;
                        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpContent;
                        _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        final long _tmpTimestamp;
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        final String _tmpUrl;
                        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                        _item = new CoinNotify(_tmpId, _tmpType, _tmpTitle, _tmpContent, _tmpTimestamp, _tmpUrl, _tmpUnread, _tmpCount);

                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; the statement stays open for later
                    // recomputes.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Because every compute reuses the pooled statement, it is returned to the pool
                // only when this object is garbage-collected.
                _statement.release();
            }
        }.getLiveData();
    }

}
