/*
 * Serves one setting as LiveData that recomputes whenever Room reports a change to the settings
 * table. The query statement is bound once and reused by every recompute.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.Set;

/**
 * Room implementation of SettingLiveDao: the value is read again after each write to settings.
 */
public class SettingLiveDaoImpl implements SettingLiveDao {
    private final RoomDatabase __db;

    public SettingLiveDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public LiveData<String> getSetting(String key) {
        // Bound once here and kept for the whole life of the LiveData, not released after each
        // query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select setting from settings where id = ?", 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        return new ComputableLiveData<String>() {
            private Observer _observer;

            @Override
            protected String compute() {
                // The observer is created and registered only on the first compute. Holding it in
                // a field keeps the weak registration alive for as long as this object lives.
                if (_observer == null) {
                    _observer = new Observer("settings") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // Marks the value stale, so ComputableLiveData runs compute again.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Null when no row has the key. Only the cursor is closed here, because the
                    // statement is reused.
                    return _cursor.moveToFirst() ? _cursor.getString(0) : null;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement returns to the pool only when this object is garbage-collected.
                _statement.release();
            }
        }.getLiveData();
    }
}
