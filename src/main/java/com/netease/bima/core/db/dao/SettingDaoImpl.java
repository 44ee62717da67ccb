/*
 * Reads one setting by key and stores settings with a replacing insert, both synchronously on the
 * given RoomDatabase.
 */
package com.netease.bima.core.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.netease.bima.core.db.entity.Setting;

/**
 * Room implementation of SettingDao over the settings table (id, setting).
 */
public class SettingDaoImpl implements SettingDao {
    private final RoomDatabase __db;
    /**
     * Binds the key and then the value, in the column order of the INSERT.
     */
    private final EntityInsertionAdapter __insertionAdapterOfSetting;

    public SettingDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSetting = new EntityInsertionAdapter<Setting>(__db) {
            @Override
            public String createQuery() {
                // A row that collides on a unique key is replaced, so the later insert wins.
                return "INSERT OR REPLACE INTO `settings`(`id`,`setting`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Setting value) {
                if (value.getKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getKey());
                }
                if (value.getValue() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getValue());
                }
            }
        };
    }

    @Override
    public String getSetting(String key) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select setting from settings where id = ?", 1);
        // A null key binds NULL, and id = NULL matches no row, so the result is then null.
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Returns the first column of the first row, or null when no row matches. A stored
            // NULL also reads as null.
            return _cursor.moveToFirst() ? _cursor.getString(0) : null;
        } finally {
            _cursor.close();
            // The pooled statement is released after every call, whether the query succeeded or
            // threw.
            _statement.release();
        }
    }

    @Override
    public void insert(Setting setting) {
        __db.beginTransaction();
        // If the insert throws before setTransactionSuccessful, endTransaction rolls it back.
        try {
            __insertionAdapterOfSetting.insert(setting);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
