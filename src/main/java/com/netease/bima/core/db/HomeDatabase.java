/*
 * Wraps a Room database holding only the Setting table and hands out its DAOs, giving the base
 * class the IO executor from AppExecutors. The nested Database class is the Room schema.
 * settingLiveDao returns either the plain Room DAO or a LiveDataWrappers-wrapped one that is
 * cached on the Database instance.
 */
package com.netease.bima.core.db;

import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.netease.bima.core.base.AppExecutors;
import com.netease.bima.core.db.dao.LiveDataWrappers;
import com.netease.bima.core.db.dao.SettingLiveDao;
import com.netease.bima.core.db.dao.SettingDao;
import com.netease.bima.core.db.entity.Setting;

import im.yixin.aacex.RoomDatabaseEx;

public class HomeDatabase extends RoomDatabaseEx {
    public HomeDatabase(Context context, AppExecutors executors) {
        // Only the IO executor of AppExecutors reaches the base class.
        super(context, executors.getIoExecutor());
    }

    @Override
    protected Class<? extends RoomDatabase> clazzRoomDatabase() {
        return Database.class;
    }

    private Database getDatabase() {
        // The cast throws ClassCastException if the inherited database field holds anything other
        // than a Database instance.
        return (Database) database;
    }

    public final SettingDao settingsDao() {
        return getDatabase().settingsDao();
    }

    public final SettingLiveDao settingLiveDao() {
        // The no-argument form always asks for the wrapped, cached DAO, never the plain one.
        return settingLiveDao(true);
    }

    public final SettingLiveDao settingLiveDao(boolean trans) {
        return getDatabase().obtainSettingLiveDao(trans);
    }

    @android.arch.persistence.room.Database(
            entities = {
                    Setting.class
            },
            version = 1,
            exportSchema = false
    )
    abstract static class Database extends RoomDatabase {
        private volatile SettingLiveDao settingLiveDao;

        // With trans the wrapped DAO is created once and cached, otherwise the plain DAO is returned
        SettingLiveDao obtainSettingLiveDao(boolean trans) {
            SettingLiveDao dao;
            if (trans) {
                if (settingLiveDao == null) {
                    settingLiveDao = LiveDataWrappers.wrap(settingLiveDao());
                }
                dao = settingLiveDao;
            } else {
                dao = settingLiveDao();
            }
            return dao;
        }

        abstract SettingDao settingsDao();
        abstract SettingLiveDao                settingLiveDao();
    }
}
