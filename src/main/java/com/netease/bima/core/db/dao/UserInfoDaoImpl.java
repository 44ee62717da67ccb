/*
 * Implements the userinfos access on a RoomDatabase. Inserts run an INSERT OR REPLACE statement
 * through an insertion adapter inside a transaction. Lookups bind uids into a pooled
 * RoomSQLiteQuery, read a Cursor and copy each row's thirteen columns into a new UserInfo. Every
 * path uses the one database given to the constructor, and the adapter is built once there and
 * reused by both insert methods. Reads are synchronous and return on the calling thread.
 */
package com.netease.bima.core.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.netease.bima.core.db.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDaoImpl implements UserInfoDao2 {
    private final RoomDatabase database;

    /**
     * Holds the INSERT statement and the rule for binding a UserInfo to it; EntityInsertionAdapter
     * reuses its compiled statement across inserts.
     */
    private final EntityInsertionAdapter insertionAdapter;

    public UserInfoDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<UserInfo>(database) {
            @Override
            public String createQuery() {
                // The thirteen column names fix placeholder positions 1 to 13, which bind below
                // must match one for one, so adding or reordering a column means changing both. OR
                // REPLACE deletes any row that conflicts on a unique key and writes the new one in
                // its place.
                return "INSERT OR REPLACE INTO `userinfos`(`uid`,`nimAccid`,`bid`,`nick`,`icon`,`intro`,`gender`,`birthDate`,`emotion`,`openFlag`,`bits`,`ct`,`ut`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserInfo value) {
                if (value.getAccid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAccid());
                }
                if (value.getNimAccid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNimAccid());
                }
                if (value.getBid() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getBid());
                }
                if (value.getNick() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNick());
                }
                if (value.getIcon() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getIcon());
                }
                if (value.getIntro() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getIntro());
                }
                if (value.getGender() == null) {
                    stmt.bindNull(7);
                } else {
                    // The Integer is unboxed and widened to long, because SQLiteStatement binds
                    // integers only as long.
                    stmt.bindLong(7, value.getGender());
                }
                if (value.getBirthDate() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getBirthDate());
                }
                // The marriage value is stored in the emotion column, and both queries read it
                // back from that same column into setMarriage.
                if (value.getMarriage() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.getMarriage());
                }
                if (value.getOpenFlag() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.getOpenFlag());
                }
                // bits, create time and update time are bound with no null check, so these three
                // columns always receive a number.
                stmt.bindLong(11, value.getBits());
                stmt.bindLong(12, value.getCreateTime());
                stmt.bindLong(13, value.getUpdateTime());
            }
        };
    }

    @Override
    public void insert(UserInfo userInfo) {
        // The transaction makes the write atomic. setTransactionSuccessful is reached only if
        // insert returns normally, and endTransaction in finally commits when it was marked and
        // rolls back otherwise, for example when a bind throws.
        database.beginTransaction();
        try {
            insertionAdapter.insert(userInfo);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAll(List<UserInfo> userInfos) {
        // The whole list is written in one transaction, so either every row is stored or, if any
        // insert throws, none are. An empty list commits an empty transaction.
        database.beginTransaction();
        try {
            insertionAdapter.insert(userInfos);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public UserInfo queryByUid(String uid) {
        final String _sql = "select * from userinfos where uid = ?";
        // acquire takes a query object from Room's shared pool, sized for one argument. The
        // finally block must release it, or the pool would lose that entry.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (uid == null) {
            query.bindNull(_argIndex);
        } else {
            query.bindString(_argIndex, uid);
        }
        final Cursor _cursor = database.query(query);
        try {
            // Column positions are looked up by name once, before any row is read.
            // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks one of the
            // thirteen names, such as emotion.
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
            // moveToFirst is false on an empty cursor, which gives the null result. If several
            // rows share the uid, only the first one the cursor returns is mapped.
            if(_cursor.moveToFirst()) {
                _result = new UserInfo();
                _result.setAccid(_cursor.getString(_cursorIndexOfAccid));
                _result.setNimAccid(_cursor.getString(_cursorIndexOfNimAccid));
                _result.setBid(_cursor.getString(_cursorIndexOfBid));
                _result.setNick(_cursor.getString(_cursorIndexOfNick));
                _result.setIcon(_cursor.getString(_cursorIndexOfIcon));
                _result.setIntro(_cursor.getString(_cursorIndexOfIntro));
                final Integer _tmpGender;
                // The isNull check is needed because getInt returns 0 for a NULL cell. Without it,
                // an unset gender would come back as 0 and look the same as a stored 0.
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
                // These three columns are read without a null check, so a NULL cell would become
                // 0L.
                _result.setBits(_cursor.getLong(_cursorIndexOfBits));
                _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _result.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query in finally returns the pooled query even
            // when mapping throws. After release this query object must not be used again.
            _cursor.close();
            query.release();
        }
    }

    @Override
    public List<UserInfo> queryByUids(List<String> uids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select * from userinfos where uid in (");
        final int _inputSize = uids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the list size, and acquire uses it to size the query's bind
        // slots.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binding follows the list's iteration order, starting at 1 because SQLite parameter
        // positions are 1-based. Null elements bind NULL and match no row.
        for (String uid : uids) {
            if (uid == null) {
                query.bindNull(_argIndex);
            } else {
                query.bindString(_argIndex, uid);
            }
            _argIndex++;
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
            // getCount presizes the list. Rows come back in the order SQLite returns them, which
            // need not follow the order of uids.
            final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
            // moveToNext starts before the first row and walks every row. A query with no matches
            // yields an empty list, never null.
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
                // As in queryByUid, a NULL emotion stays null here instead of becoming 0.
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
            // The cursor and the pooled query are freed here too, whether the mapping loop
            // finishes or throws.
            _cursor.close();
            query.release();
        }
    }
}
