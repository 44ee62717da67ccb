/*
 * LiveData forms of the userinfos lookups. Each method binds its arguments into one
 * RoomSQLiteQuery up front, then wraps that query in a ComputableLiveData. Its compute runs the
 * query off the main thread, maps rows into UserInfo objects and emits the result. On the first
 * compute it registers a weak invalidation observer on the userinfos table. That observer calls
 * invalidate(), so any later write to the table reruns the same bound query and emits fresh data.
 * The bound query lives as long as the ComputableLiveData and is released from its finalize.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.netease.bima.core.db.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UserInfoLiveDaoImpl implements UserInfoDao {
    /**
     * This one database serves every method, both for running queries and for the invalidation
     * tracker that triggers recomputes.
     */
    private final RoomDatabase database;

    public UserInfoLiveDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public LiveData<UserInfo> getUser(String uid) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from userinfos where uid = ?", 1);
        // A null uid binds SQL NULL, and `uid = NULL` matches nothing, so the LiveData then only
        // ever emits null.
        if (uid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uid);
        }
        return new ComputableLiveData<UserInfo>() {

            // Kept in a field because addWeakObserver holds the observer only weakly. A local
            // observer could be garbage-collected, and table changes would then stop reaching this
            // LiveData.
            private Observer observer;

            @Override
            protected UserInfo compute() {
                return this.loadUserInfo();
            }

            // Registers the table observer on its first run, then runs the bound query and maps
            // the first row, or null when no row matches.
            protected UserInfo loadUserInfo() {
                // The null check limits registration to one observer per LiveData, even though
                // compute runs again after each invalidation.
                if (observer == null) {
                    observer = new Observer("userinfos") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // The bound query is run again on each compute, so the result reflects the table
                // as it is now, not as it was when getUser was called.
                Cursor _cursor = database.query(query);
                try {
                    final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("uid");
                    final int _cursorIndexOfNimAccid = _cursor.getColumnIndexOrThrow("nimAccid");
                    final int _cursorIndexOfBid = _cursor.getColumnIndexOrThrow("bid");
                    final int _cursorIndexOfNick = _cursor.getColumnIndexOrThrow("nick");
                    final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
                    final int _cursorIndexOfIntro = _cursor.getColumnIndexOrThrow("intro");
                    final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
                    final int _cursorIndexOfBirthDate = _cursor.getColumnIndexOrThrow("birthDate");
                    final int _cursorIndexOfMarriage = _cursor.getColumnIndexOrThrow("emotion");
                    final int _cursorIndexOfOpenFlag = _cursor.getColumnIndexOrThrow("openFlag");
                    final int _cursorIndexOfBits = _cursor.getColumnIndexOrThrow("bits");
                    final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("ct");
                    final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("ut");
                    final UserInfo _result;
                    // An empty cursor emits null, so observers must handle null when no row has
                    // this uid, for example before the user is first inserted.
                    if (_cursor.moveToFirst()) {
                        _result = new UserInfo();
                        _result.setAccid(_cursor.getString(_cursorIndexOfAccid));
                        _result.setNimAccid(_cursor.getString(_cursorIndexOfNimAccid));
                        _result.setBid(_cursor.getString(_cursorIndexOfBid));
                        _result.setNick(_cursor.getString(_cursorIndexOfNick));
                        _result.setIcon(_cursor.getString(_cursorIndexOfIcon));
                        _result.setIntro(_cursor.getString(_cursorIndexOfIntro));
                        final Integer _tmpGender;
                        // getInt would turn NULL into 0, so isNull keeps an unset gender distinct
                        // from a stored 0.
                        if (_cursor.isNull(_cursorIndexOfGender)) {
                            _tmpGender = null;
                        } else {
                            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
                        }
                        _result.setGender(_tmpGender);
                        _result.setBirthDate(_cursor.getString(_cursorIndexOfBirthDate));
                        final Integer _tmpMarriage;
                        if (_cursor.isNull(_cursorIndexOfMarriage)) {
                            _tmpMarriage = null;
                        } else {
                            _tmpMarriage = _cursor.getInt(_cursorIndexOfMarriage);
                        }
                        _result.setMarriage(_tmpMarriage);
                        final Integer _tmpOpenFlag;
                        if (_cursor.isNull(_cursorIndexOfOpenFlag)) {
                            _tmpOpenFlag = null;
                        } else {
                            _tmpOpenFlag = _cursor.getInt(_cursorIndexOfOpenFlag);
                        }
                        _result.setOpenFlag(_tmpOpenFlag);
                        // Unlike the Integer fields above, bits and the two times are read with no
                        // null check, so a NULL cell becomes 0L.
                        _result.setBits(_cursor.getLong(_cursorIndexOfBits));
                        _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                        _result.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed. The query is kept, because the next compute after
                    // an invalidation runs it again.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<UserInfo>> getUsers(List<String> uids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from userinfos where uid in(");
        final int _inputSize = uids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String uid : uids) {
            // A null element binds NULL, which matches no row, so it never adds an entry to the
            // results.
            if (uid == null) {
                query.bindNull(_argIndex);
            } else {
                query.bindString(_argIndex, uid);
            }
            _argIndex++;
        }
        return new ComputableLiveData<List<UserInfo>>() {

            // Held in a field for the same reason as in getUser: the tracker keeps only a weak
            // reference to it.
            private Observer observer;

            @Override
            protected List<UserInfo> compute() {
                return this.loadUserInfos();
            }

            protected List<UserInfo> loadUserInfos() {
                // Registration happens on the first compute only. After that, each write to
                // userinfos triggers a fresh run of the same IN query.
                if (observer == null) {
                    observer = new Observer("userinfos") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Any write to userinfos recomputes this list, even one that touches
                            // none of the requested uids.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                final Cursor _cursor = database.query(query);
                try {
                    final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("uid");
                    final int _cursorIndexOfNimAccid = _cursor.getColumnIndexOrThrow("nimAccid");
                    final int _cursorIndexOfBid = _cursor.getColumnIndexOrThrow("bid");
                    final int _cursorIndexOfNick = _cursor.getColumnIndexOrThrow("nick");
                    final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
                    final int _cursorIndexOfIntro = _cursor.getColumnIndexOrThrow("intro");
                    final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
                    final int _cursorIndexOfBirthDate = _cursor.getColumnIndexOrThrow("birthDate");
                    final int _cursorIndexOfMarriage = _cursor.getColumnIndexOrThrow("emotion");
                    final int _cursorIndexOfOpenFlag = _cursor.getColumnIndexOrThrow("openFlag");
                    final int _cursorIndexOfBits = _cursor.getColumnIndexOrThrow("bits");
                    final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("ct");
                    final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("ut");
                    // Rows arrive in SQLite's order, not the order of uids, so callers that need
                    // that order must sort the list themselves.
                    final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
                    // With no matching rows the emitted value is an empty list, not null.
                    while (_cursor.moveToNext()) {
                        final UserInfo _item;
                        _item = new UserInfo();
                        _item.setAccid(_cursor.getString(_cursorIndexOfAccid));
                        _item.setNimAccid(_cursor.getString(_cursorIndexOfNimAccid));
                        _item.setBid(_cursor.getString(_cursorIndexOfBid));
                        _item.setNick(_cursor.getString(_cursorIndexOfNick));
                        _item.setIcon(_cursor.getString(_cursorIndexOfIcon));
                        _item.setIntro(_cursor.getString(_cursorIndexOfIntro));
                        final Integer _tmpGender;
                        if (_cursor.isNull(_cursorIndexOfGender)) {
                            _tmpGender = null;
                        } else {
                            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
                        }
                        _item.setGender(_tmpGender);
                        _item.setBirthDate(_cursor.getString(_cursorIndexOfBirthDate));
                        final Integer _tmpMarriage;
                        if (_cursor.isNull(_cursorIndexOfMarriage)) {
                            _tmpMarriage = null;
                        } else {
                            _tmpMarriage = _cursor.getInt(_cursorIndexOfMarriage);
                        }
                        _item.setMarriage(_tmpMarriage);
                        final Integer _tmpOpenFlag;
                        if (_cursor.isNull(_cursorIndexOfOpenFlag)) {
                            _tmpOpenFlag = null;
                        } else {
                            _tmpOpenFlag = _cursor.getInt(_cursorIndexOfOpenFlag);
                        }
                        _item.setOpenFlag(_tmpOpenFlag);
                        _item.setBits(_cursor.getLong(_cursorIndexOfBits));
                        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                        _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The query stays bound for the next recompute, so only the cursor is closed
                    // here.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<UserInfo>> getNamedUsers() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from userinfos where nick not null", 0);
        return new ComputableLiveData<List<UserInfo>>() {

            private Observer observer;

            @Override
            protected List<UserInfo> compute() {
                return this.loadAllUserInfos();
            }

            protected List<UserInfo> loadAllUserInfos() {
                // The observer is registered once, so any later insert or replace in userinfos
                // recomputes the full list.
                if (observer == null) {
                    observer = new Observer("userinfos") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // This reads the whole filtered table on each recompute, so the cost grows with
                // the number of named users.
                final Cursor _cursor = database.query(query);
                try {
                    final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("uid");
                    final int _cursorIndexOfNimAccid = _cursor.getColumnIndexOrThrow("nimAccid");
                    final int _cursorIndexOfBid = _cursor.getColumnIndexOrThrow("bid");
                    final int _cursorIndexOfNick = _cursor.getColumnIndexOrThrow("nick");
                    final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
                    final int _cursorIndexOfIntro = _cursor.getColumnIndexOrThrow("intro");
                    final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
                    final int _cursorIndexOfBirthDate = _cursor.getColumnIndexOrThrow("birthDate");
                    final int _cursorIndexOfMarriage = _cursor.getColumnIndexOrThrow("emotion");
                    final int _cursorIndexOfOpenFlag = _cursor.getColumnIndexOrThrow("openFlag");
                    final int _cursorIndexOfBits = _cursor.getColumnIndexOrThrow("bits");
                    final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("ct");
                    final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("ut");
                    final java.util.List<UserInfo> _result = new java.util.ArrayList<UserInfo>(_cursor.getCount());
                    // With no named users the LiveData emits an empty list rather than null.
                    while (_cursor.moveToNext()) {
                        final UserInfo _item;
                        _item = new UserInfo();
                        _item.setAccid(_cursor.getString(_cursorIndexOfAccid));
                        _item.setNimAccid(_cursor.getString(_cursorIndexOfNimAccid));
                        _item.setBid(_cursor.getString(_cursorIndexOfBid));
                        _item.setNick(_cursor.getString(_cursorIndexOfNick));
                        _item.setIcon(_cursor.getString(_cursorIndexOfIcon));
                        _item.setIntro(_cursor.getString(_cursorIndexOfIntro));
                        final java.lang.Integer _tmpGender;
                        if (_cursor.isNull(_cursorIndexOfGender)) {
                            _tmpGender = null;
                        } else {
                            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
                        }
                        _item.setGender(_tmpGender);
                        _item.setBirthDate(_cursor.getString(_cursorIndexOfBirthDate));
                        final java.lang.Integer _tmpMarriage;
                        if (_cursor.isNull(_cursorIndexOfMarriage)) {
                            _tmpMarriage = null;
                        } else {
                            _tmpMarriage = _cursor.getInt(_cursorIndexOfMarriage);
                        }
                        _item.setMarriage(_tmpMarriage);
                        final java.lang.Integer _tmpOpenFlag;
                        // A NULL openFlag stays null instead of reading as 0.
                        if (_cursor.isNull(_cursorIndexOfOpenFlag)) {
                            _tmpOpenFlag = null;
                        } else {
                            _tmpOpenFlag = _cursor.getInt(_cursorIndexOfOpenFlag);
                        }
                        _item.setOpenFlag(_tmpOpenFlag);
                        _item.setBits(_cursor.getLong(_cursorIndexOfBits));
                        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                        _item.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed; the query is reused by later recomputes.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        }.getLiveData();
    }
}
