/*
 * Implements each RelationDao query in the Room style. A method binds its arguments into a
 * RoomSQLiteQuery once and returns the LiveData of a ComputableLiveData. That object's compute
 * runs the statement and maps cursor rows to RelationConfig objects or strings. On its first
 * compute it registers an InvalidationTracker observer for relation_configs, so any write to that
 * table calls invalidate and compute runs again with the same bound arguments. The statement is
 * shared by every re-run and goes back to the pool only in finalize.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RelationDaoImpl implements RelationDao {
    /**
     * Source of both the cursor queries and the invalidation tracker that every returned LiveData
     * registers with.
     */
    private final RoomDatabase __db;

    public RelationDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    /**
     * Yields at most one RelationConfig for the (accid, fAccid) pair. A null value means no row
     * matched, and when several rows match only the first one from the cursor is used.
     */
    @Override
    public LiveData<com.netease.bima.core.db.entity.RelationConfig> findRelation(String accid, String fAccid) {
        final String _sql = "select * from relation_configs where accid = ? and fAccid = ?";
        // acquire takes the SQL and the number of ? arguments, 2 here, which are then bound by
        // 1-based index.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null accid is bound as SQL NULL, and since accid = NULL is never true in SQL the query
        // then returns no rows.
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
        // ComputableLiveData runs compute on a background executor when its LiveData becomes
        // active and again after each invalidate, so the query never runs on the caller's thread.
        return new ComputableLiveData<com.netease.bima.core.db.entity.RelationConfig>() {
            // Held in a field because the tracker keeps it only weakly; this reference is what
            // keeps the registration alive.
            private InvalidationTracker.Observer _observer;

            @Override
            protected com.netease.bima.core.db.entity.RelationConfig compute() {
                // Created and registered only on the first compute; the null check stops every
                // later re-run from registering a duplicate observer.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("relation_configs") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any change to relation_configs, whichever rows it touches, schedules
                            // a full re-run of compute; the tables set is not inspected.
                            invalidate();
                        }
                    };
                    // The weak registration ends by itself once this ComputableLiveData and its
                    // _observer field are garbage-collected.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Runs the statement bound above, so each re-run uses the argument values from the
                // original call.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column indexes are looked up by name once per run; getColumnIndexOrThrow
                    // throws if a column such as ct or ut is absent, and those two are stored as
                    // createTime and updateTime.
                    final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
                    final int _cursorIndexOfFAccid = _cursor.getColumnIndexOrThrow("fAccid");
                    final int _cursorIndexOfAlias = _cursor.getColumnIndexOrThrow("alias");
                    final int _cursorIndexOfBits = _cursor.getColumnIndexOrThrow("bits");
                    final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("ct");
                    final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("ut");
                    final com.netease.bima.core.db.entity.RelationConfig _result;
                    // moveToFirst is false on an empty cursor, which leads to the null result
                    // below.
                    if (_cursor.moveToFirst()) {
                        _result = new com.netease.bima.core.db.entity.RelationConfig();
                        final String _tmpAccid;
                        _tmpAccid = _cursor.getString(_cursorIndexOfAccid);
                        _result.setAccid(_tmpAccid);
                        final String _tmpFAccid;
                        _tmpFAccid = _cursor.getString(_cursorIndexOfFAccid);
                        _result.setFAccid(_tmpFAccid);
                        final String _tmpAlias;
                        _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
                        _result.setAlias(_tmpAlias);
                        final long _tmpBits;
                        _tmpBits = _cursor.getLong(_cursorIndexOfBits);
                        _result.setBits(_tmpBits);
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        _result.setCreateTime(_tmpCreateTime);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        _result.setUpdateTime(_tmpUpdateTime);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closed in finally so the cursor is released even when a column lookup or
                    // read throws.
                    _cursor.close();
                }
            }

            // Returns the statement to RoomSQLiteQuery's pool only when this object is collected,
            // because compute may need the bound statement for every invalidation until then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * The IN list is built at call time because its length follows fAccids: with two ids the SQL
     * ends in fAccid in (?,?) and takes 3 arguments. fAccids must be non-null since size() is
     * called on it; an empty list gives in (), which SQLite treats as matching nothing, so the
     * result is an empty list.
     */
    @Override
    public LiveData<List<com.netease.bima.core.db.entity.RelationConfig>> findRelationsIn(String accid, List<String> fAccids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from relation_configs where accid = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" and fAccid in (");
        final int _inputSize = fAccids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One argument for accid plus one per list element; acquire needs this count to size its
        // bindings.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (accid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accid);
        }
        // List items take indexes 2 onward in iteration order, matching the placeholders; a null
        // item is bound as NULL and matches no row.
        _argIndex = 2;
        for (String _item : fAccids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Same compute pattern as findRelation, but every matching row is collected into a list.
        return new ComputableLiveData<List<com.netease.bima.core.db.entity.RelationConfig>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<com.netease.bima.core.db.entity.RelationConfig> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("relation_configs") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
                    final int _cursorIndexOfFAccid = _cursor.getColumnIndexOrThrow("fAccid");
                    final int _cursorIndexOfAlias = _cursor.getColumnIndexOrThrow("alias");
                    final int _cursorIndexOfBits = _cursor.getColumnIndexOrThrow("bits");
                    final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("ct");
                    final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("ut");
                    // The list is presized from getCount; with no matching rows compute returns an
                    // empty list, never null.
                    final List<com.netease.bima.core.db.entity.RelationConfig> _result = new ArrayList<com.netease.bima.core.db.entity.RelationConfig>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits every row
                    // including the first.
                    while (_cursor.moveToNext()) {
                        final com.netease.bima.core.db.entity.RelationConfig _item;
                        _item = new com.netease.bima.core.db.entity.RelationConfig();
                        final String _tmpAccid;
                        _tmpAccid = _cursor.getString(_cursorIndexOfAccid);
                        _item.setAccid(_tmpAccid);
                        final String _tmpFAccid;
                        _tmpFAccid = _cursor.getString(_cursorIndexOfFAccid);
                        _item.setFAccid(_tmpFAccid);
                        final String _tmpAlias;
                        _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
                        _item.setAlias(_tmpAlias);
                        final long _tmpBits;
                        _tmpBits = _cursor.getLong(_cursorIndexOfBits);
                        _item.setBits(_tmpBits);
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        _item.setCreateTime(_tmpCreateTime);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        _item.setUpdateTime(_tmpUpdateTime);
                        _result.add(_item);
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
     * Every relation row owned by accid, recomputed on any write to relation_configs.
     */
    @Override
    public LiveData<List<com.netease.bima.core.db.entity.RelationConfig>> findRelations(String accid) {
        final String _sql = "select * from relation_configs where accid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (accid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accid);
        }
        return new ComputableLiveData<List<com.netease.bima.core.db.entity.RelationConfig>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<com.netease.bima.core.db.entity.RelationConfig> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("relation_configs") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
                    final int _cursorIndexOfFAccid = _cursor.getColumnIndexOrThrow("fAccid");
                    final int _cursorIndexOfAlias = _cursor.getColumnIndexOrThrow("alias");
                    final int _cursorIndexOfBits = _cursor.getColumnIndexOrThrow("bits");
                    final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("ct");
                    final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("ut");
                    final List<com.netease.bima.core.db.entity.RelationConfig> _result = new ArrayList<com.netease.bima.core.db.entity.RelationConfig>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final com.netease.bima.core.db.entity.RelationConfig _item;
                        _item = new com.netease.bima.core.db.entity.RelationConfig();
                        final String _tmpAccid;
                        _tmpAccid = _cursor.getString(_cursorIndexOfAccid);
                        _item.setAccid(_tmpAccid);
                        final String _tmpFAccid;
                        _tmpFAccid = _cursor.getString(_cursorIndexOfFAccid);
                        _item.setFAccid(_tmpFAccid);
                        final String _tmpAlias;
                        _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
                        _item.setAlias(_tmpAlias);
                        final long _tmpBits;
                        _tmpBits = _cursor.getLong(_cursorIndexOfBits);
                        _item.setBits(_tmpBits);
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        _item.setCreateTime(_tmpCreateTime);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        _item.setUpdateTime(_tmpUpdateTime);
                        _result.add(_item);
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

    @Override
    public LiveData<List<com.netease.bima.core.db.entity.RelationConfig>> findRelationsByBits(String accid, long bit) {
        // With bit = 1 a row whose bits is 5 matches because 5 & 1 = 1; with bit = 0 no row can
        // match.
        final String _sql = "select * from relation_configs where accid = ? and bits & ? != 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accid);
        }
        _argIndex = 2;
        // The mask is bound as a long to the second placeholder, after accid.
        _statement.bindLong(_argIndex, bit);
        return new ComputableLiveData<List<com.netease.bima.core.db.entity.RelationConfig>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<com.netease.bima.core.db.entity.RelationConfig> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("relation_configs") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
                    final int _cursorIndexOfFAccid = _cursor.getColumnIndexOrThrow("fAccid");
                    final int _cursorIndexOfAlias = _cursor.getColumnIndexOrThrow("alias");
                    final int _cursorIndexOfBits = _cursor.getColumnIndexOrThrow("bits");
                    final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("ct");
                    final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("ut");
                    final List<com.netease.bima.core.db.entity.RelationConfig> _result = new ArrayList<com.netease.bima.core.db.entity.RelationConfig>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final com.netease.bima.core.db.entity.RelationConfig _item;
                        _item = new com.netease.bima.core.db.entity.RelationConfig();
                        final String _tmpAccid;
                        _tmpAccid = _cursor.getString(_cursorIndexOfAccid);
                        _item.setAccid(_tmpAccid);
                        final String _tmpFAccid;
                        _tmpFAccid = _cursor.getString(_cursorIndexOfFAccid);
                        _item.setFAccid(_tmpFAccid);
                        final String _tmpAlias;
                        _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
                        _item.setAlias(_tmpAlias);
                        final long _tmpBits;
                        _tmpBits = _cursor.getLong(_cursorIndexOfBits);
                        _item.setBits(_tmpBits);
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        _item.setCreateTime(_tmpCreateTime);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        _item.setUpdateTime(_tmpUpdateTime);
                        _result.add(_item);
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
     * Same filter as findRelationsByBits, but only fAccid is selected, so the value is a list of
     * strings.
     */
    @Override
    public LiveData<List<String>> findFriendAccidsByBits(String accid, long bit) {
        final String _sql = "select fAccid from relation_configs where accid = ? and bits & ? != 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (accid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accid);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, bit);
        return new ComputableLiveData<List<String>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<String> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("relation_configs") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Presized from getCount; an empty cursor yields an empty list.
                    final List<String> _result = new ArrayList<String>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _item;
                        // fAccid is the only selected column, so it sits at index 0 and no lookup
                        // by name is needed.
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
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Only the owner's rows whose alias is set are returned, in whatever order SQLite produces
     * them.
     */
    @Override
    public LiveData<List<com.netease.bima.core.db.entity.RelationConfig>> findAliasedRelations(String accid) {
        // alias not null is SQLite's postfix form of alias IS NOT NULL, so rows with a NULL alias
        // are dropped in SQL.
        final String _sql = "select * from relation_configs where accid = ? and alias not null";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (accid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accid);
        }
        return new ComputableLiveData<List<com.netease.bima.core.db.entity.RelationConfig>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<com.netease.bima.core.db.entity.RelationConfig> compute() {
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("relation_configs") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
                    final int _cursorIndexOfFAccid = _cursor.getColumnIndexOrThrow("fAccid");
                    final int _cursorIndexOfAlias = _cursor.getColumnIndexOrThrow("alias");
                    final int _cursorIndexOfBits = _cursor.getColumnIndexOrThrow("bits");
                    final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("ct");
                    final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("ut");
                    final List<com.netease.bima.core.db.entity.RelationConfig> _result = new ArrayList<com.netease.bima.core.db.entity.RelationConfig>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final com.netease.bima.core.db.entity.RelationConfig _item;
                        _item = new com.netease.bima.core.db.entity.RelationConfig();
                        final String _tmpAccid;
                        _tmpAccid = _cursor.getString(_cursorIndexOfAccid);
                        _item.setAccid(_tmpAccid);
                        final String _tmpFAccid;
                        _tmpFAccid = _cursor.getString(_cursorIndexOfFAccid);
                        _item.setFAccid(_tmpFAccid);
                        final String _tmpAlias;
                        _tmpAlias = _cursor.getString(_cursorIndexOfAlias);
                        _item.setAlias(_tmpAlias);
                        final long _tmpBits;
                        _tmpBits = _cursor.getLong(_cursorIndexOfBits);
                        _item.setBits(_tmpBits);
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        _item.setCreateTime(_tmpCreateTime);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        _item.setUpdateTime(_tmpUpdateTime);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Like the five methods above, this releases its pooled statement only when the
            // ComputableLiveData is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }
}
