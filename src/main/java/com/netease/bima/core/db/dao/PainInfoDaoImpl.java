/*
 * Implements the painfos reads as LiveData that re-runs its query whenever the painfos table
 * changes. Each method binds its arguments once into a pooled query, then hands back a
 * ComputableLiveData. On its first run, compute registers a table observer, and on every run it
 * maps the cursor rows onto TeamInfo objects. An invalidation from the database's tracker calls
 * invalidate, which makes the LiveData compute again with the same bound statement. That statement
 * is released only when the wrapper is finalized.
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

import com.netease.bima.core.db.entity.TeamInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PainInfoDaoImpl implements PainInfoDao {
    private final RoomDatabase __db;

    public PainInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public LiveData<TeamInfo> getPainInfo(String accid) {
        final String _sql = "select * from painfos where accid=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Arguments are bound here, before the LiveData exists, so every later recompute reuses
        // them; a null id binds SQL NULL and then matches no row.
        if (accid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accid);
        }
        return new ComputableLiveData<TeamInfo>() {
            // Kept in a field because the tracker holds observers only weakly; without this
            // reference the observer could be collected and table changes would stop refreshing
            // the data.
            private InvalidationTracker.Observer _observer;

            @Override
            protected TeamInfo compute() {
                // Registers only on the first compute, so repeated recomputes do not stack up
                // extra observers.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("painfos") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any write to painfos marks the LiveData stale and schedules another
                            // compute.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
                    final int _cursorIndexOfIntro = _cursor.getColumnIndexOrThrow("intro");
                    final int _cursorIndexOfOwner = _cursor.getColumnIndexOrThrow("owner");
                    final int _cursorIndexOfVflag = _cursor.getColumnIndexOrThrow("vflag");
                    final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("ct");
                    final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("ut");
                    final TeamInfo _result;
                    // Only the first matching row is mapped; when no row matches, observers
                    // receive null.
                    if (_cursor.moveToFirst()) {
                        _result = new TeamInfo();
                        _result.setAccid(_cursor.getString(_cursorIndexOfAccid));
                        _result.setName(_cursor.getString(_cursorIndexOfName));
                        _result.setIcon(_cursor.getString(_cursorIndexOfIcon));
                        _result.setIntro(_cursor.getString(_cursorIndexOfIntro));
                        _result.setOwner(_cursor.getString(_cursorIndexOfOwner));
                        _result.setVflag(_cursor.getInt(_cursorIndexOfVflag));
                        _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                        _result.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; the statement must outlive this call because
                    // compute may run again after a table change.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<TeamInfo>> getPainInfos(List<String> accids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select *from painfos where accid in (");
        // A null list throws here. The list size sets how many placeholders the IN clause gets:
        // for example, three ids give in (?,?,?) with arguments bound at positions 1 to 3.
        final int _inputSize = accids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Positions advance in list order, and null items bind SQL NULL, which matches no row.
        for (String _item : accids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        return new ComputableLiveData<List<TeamInfo>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<TeamInfo> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("painfos") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Each recompute runs the same statement against the current table contents, so
                // the list reflects the latest writes.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
                    final int _cursorIndexOfIntro = _cursor.getColumnIndexOrThrow("intro");
                    final int _cursorIndexOfOwner = _cursor.getColumnIndexOrThrow("owner");
                    final int _cursorIndexOfVflag = _cursor.getColumnIndexOrThrow("vflag");
                    final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("ct");
                    final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("ut");
                    // Every matching row becomes one TeamInfo, so the list can be empty but is
                    // never null. Its order follows the cursor, not the order of the given ids.
                    final List<TeamInfo> _result = new ArrayList<TeamInfo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final TeamInfo _item_1;
                        _item_1 = new TeamInfo();
                        _item_1.setAccid(_cursor.getString(_cursorIndexOfAccid));
                        _item_1.setName(_cursor.getString(_cursorIndexOfName));
                        _item_1.setIcon(_cursor.getString(_cursorIndexOfIcon));
                        _item_1.setIntro(_cursor.getString(_cursorIndexOfIntro));
                        _item_1.setOwner(_cursor.getString(_cursorIndexOfOwner));
                        _item_1.setVflag(_cursor.getInt(_cursorIndexOfVflag));
                        _item_1.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                        _item_1.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                        _result.add(_item_1);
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
}
