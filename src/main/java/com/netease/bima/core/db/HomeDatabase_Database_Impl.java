/*
 * Supplies the concrete Room implementation of HomeDatabase.Database. It creates and checks the
 * settings table, tracks that table for change notifications, clears it, and lazily builds both
 * DAO implementations. createOpenHelper plugs a RoomOpenHelper delegate into the configured SQLite
 * helper factory, and the delegate's callbacks run when the file is created, opened or migrated.
 * onOpen stores the database and starts the invalidation tracker before user callbacks run.
 */
package com.netease.bima.core.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.netease.bima.core.db.dao.SettingLiveDao;
import com.netease.bima.core.db.dao.SettingLiveDaoImpl;
import com.netease.bima.core.db.dao.SettingDao;
import com.netease.bima.core.db.dao.SettingDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class HomeDatabase_Database_Impl extends HomeDatabase.Database {
    private volatile SettingDao settingsDao;
    private volatile SettingLiveDao settingLiveDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1 here must match the version in the @Database annotation on
        // HomeDatabase.Database.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`id` TEXT NOT NULL, `setting` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // RoomOpenHelper compares this stored identity hash with the one passed to it
                // below when the file is opened, so the two literals must stay equal.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3993e1352fc6683c74f061b7a043aca4\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only settings is dropped; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `settings`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Describes the expected settings table: id is a non-null TEXT column at primary
                // key position 1, setting is a nullable TEXT column outside the key, and there are
                // no foreign keys or indices.
                final HashMap<String, TableInfo.Column> _columnsSettings = new HashMap<String, TableInfo.Column>(2);
                _columnsSettings.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsSettings.put("setting", new TableInfo.Column("setting", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSettings = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSettings = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSettings = new TableInfo("settings", _columnsSettings, _foreignKeysSettings, _indicesSettings);
                final TableInfo _existingSettings = TableInfo.read(_db, "settings");
                // Any difference, such as a missing column or a changed nullability, fails the
                // open, and the message shows both table descriptions.
                if (!_infoSettings.equals(_existingSettings)) {
                    throw new IllegalStateException("Migration didn't properly handle settings(com.netease.bima.core.db.entity.SettingEntity).\n"
                            + " Expected:\n" + _infoSettings + "\n"
                            + " Found:\n" + _existingSettings);
                }
            }
        }, "3993e1352fc6683c74f061b7a043aca4", "9796dd403aac4a34c8c81ba6b16a77c6");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        // The real helper comes from the configured factory; RoomOpenHelper is only its callback.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Writes to settings are the only ones this tracker reports.
        return new InvalidationTracker(this, "settings");
    }

    @Override
    public void clearAllTables() {
        // Fails on the main thread unless main-thread queries were allowed in the configuration,
        // because the work below blocks on disk.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `settings`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs even if the delete failed. Its cursor is closed at once because
            // only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    SettingDao settingsDao() {
        // Double-checked locking: the volatile read skips the lock once the DAO exists, and the
        // second check inside the lock stops two threads from building two instances.
        if (settingsDao != null) {
            return settingsDao;
        } else {
            synchronized(this) {
                if(settingsDao == null) {
                    settingsDao = new SettingDaoImpl(this);
                }
                return settingsDao;
            }
        }
    }

    @Override
    SettingLiveDao settingLiveDao() {
        // Same pattern as settingsDao, guarded by the same lock on this.
        if (settingLiveDao != null) {
            return settingLiveDao;
        } else {
            synchronized(this) {
                if(settingLiveDao == null) {
                    settingLiveDao = new SettingLiveDaoImpl(this);
                }
                return settingLiveDao;
            }
        }
    }
}
