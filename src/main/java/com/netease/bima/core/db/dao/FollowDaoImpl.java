/*
 * Implements the follow-record data access over a Room database. Two insertion adapters turn a
 * Follow into the eight bound values of an INSERT into the follows table: one replaces a
 * conflicting row and the other leaves the stored row untouched. The list and single inserts use
 * the replacing adapter, and the id-returning insert uses the ignoring one; each wraps its write
 * in a transaction on the shared database. getFollow reads back at most one row for a pair of
 * account ids and maps its columns onto a new Follow.
 */
package com.netease.bima.core.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.netease.bima.core.db.entity.Follow;

import java.util.List;

public class FollowDaoImpl implements FollowDao {
    private final RoomDatabase __db;
    /**
     * Replacing adapter: a row that clashes with an existing row on a unique constraint overwrites
     * it, so the newer values win.
     */
    private final EntityInsertionAdapter __insertionAdapterOfFollow;

    /**
     * Ignoring adapter, used only by insertFollowReturningId: a clashing row is dropped and the
     * stored one is kept.
     */
    private final EntityInsertionAdapter __insertionAdapterOfFollow_1;

    public FollowDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFollow = new EntityInsertionAdapter<Follow>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `follows`(`accid`,`fAccid`,`flag`,`bits`,`source`,`ft`,`ct`,`ut`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Follow value) {
                if (value.getAccid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAccid());
                }
                if (value.getFAccid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFAccid());
                }
                stmt.bindLong(3, value.getFlag());
                stmt.bindLong(4, value.getBits());
                if (value.getSource() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSource());
                }
                stmt.bindLong(6, value.getFollowTime());
                stmt.bindLong(7, value.getCreateTime());
                stmt.bindLong(8, value.getUpdateTime());
            }
        };
        this.__insertionAdapterOfFollow_1 = new EntityInsertionAdapter<Follow>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `follows`(`accid`,`fAccid`,`flag`,`bits`,`source`,`ft`,`ct`,`ut`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Follow value) {
                if (value.getAccid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAccid());
                }
                if (value.getFAccid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFAccid());
                }
                stmt.bindLong(3, value.getFlag());
                stmt.bindLong(4, value.getBits());
                if (value.getSource() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSource());
                }
                stmt.bindLong(6, value.getFollowTime());
                stmt.bindLong(7, value.getCreateTime());
                stmt.bindLong(8, value.getUpdateTime());
            }
        };
    }

    @Override
    public void insertFollowAll(List<Follow> follows) {
        // The whole list is written inside one transaction; if any insert throws, endTransaction
        // runs without the success mark and none of the rows are kept.
        __db.beginTransaction();
        try {
            __insertionAdapterOfFollow.insert(follows);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertFollow(Follow follow) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfFollow.insert(follow);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insertFollowReturningId(Follow follow) {
        __db.beginTransaction();
        try {
            // Returns the new row id; when the insert is ignored because of a conflict, the id is
            // -1, which lets callers tell a fresh row from an existing one.
            long _result = __insertionAdapterOfFollow_1.insertAndReturnId(follow);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Follow getFollow(String accid, String fAccid) {
        final String _sql = "select * from follows where accid = ? and fAccid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null id binds SQL NULL, and since accid = NULL is never true in SQL, a null argument
        // yields a null result.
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
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfAccid = _cursor.getColumnIndexOrThrow("accid");
            final int _cursorIndexOfFAccid = _cursor.getColumnIndexOrThrow("fAccid");
            final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
            final int _cursorIndexOfBits = _cursor.getColumnIndexOrThrow("bits");
            final int _cursorIndexOfSource = _cursor.getColumnIndexOrThrow("source");
            final int _cursorIndexOfFollowTime = _cursor.getColumnIndexOrThrow("ft");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("ct");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("ut");
            final Follow _result;
            // Only the first row is mapped, so extra matches are skipped, and an empty result
            // gives null.
            if (_cursor.moveToFirst()) {
                _result = new Follow();
                _result.setAccid(_cursor.getString(_cursorIndexOfAccid));
                _result.setFAccid(_cursor.getString(_cursorIndexOfFAccid));
                _result.setFlag(_cursor.getInt(_cursorIndexOfFlag));
                _result.setBits(_cursor.getLong(_cursorIndexOfBits));
                _result.setSource(_cursor.getString(_cursorIndexOfSource));
                _result.setFollowTime(_cursor.getLong(_cursorIndexOfFollowTime));
                _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _result.setUpdateTime(_cursor.getLong(_cursorIndexOfUpdateTime));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even if mapping throws, so the
            // statement can go back to the pool.
            _cursor.close();
            _statement.release();
        }
    }
}
