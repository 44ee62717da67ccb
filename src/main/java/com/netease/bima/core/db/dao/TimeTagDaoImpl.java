/*
 * Keeps one time value per tag in timetags. getTime reads it with a pooled one-argument query, and
 * insert writes it with a replacing insert inside a transaction.
 */
package com.netease.bima.core.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.netease.bima.core.db.entity.TimeTag;

/**
 * Room implementation of TimeTagDao over the timetags table (tag, time).
 */
public class TimeTagDaoImpl implements TimeTagDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfTimeTag;

    public TimeTagDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTimeTag = new EntityInsertionAdapter<TimeTag>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `timetags`(`tag`,`time`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TimeTag value) {
                if (value.getTag() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getTag());
                }
                // time is a primitive long, so it is always bound and never NULL.
                stmt.bindLong(2, value.getTime());
            }
        };
    }

    @Override
    public long getTime(String tag) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select time from timetags where tag = ?", 1);
        // A null tag binds NULL, which matches no row, so the result is 0.
        if (tag == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, tag);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // The fallback 0 cannot be told apart from a stored time of 0.
            return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
        } finally {
            _cursor.close();
            // The cursor is closed and the statement released even when the query throws.
            _statement.release();
        }
    }

    @Override
    public void insert(TimeTag timeTag) {
        __db.beginTransaction();
        try {
            // If the insert throws, endTransaction rolls it back.
            __insertionAdapterOfTimeTag.insert(timeTag);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
