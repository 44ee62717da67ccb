package com.netease.bima.core.db.dao;

import android.arch.persistence.room.RoomDatabase;

/**
 * SettingDao of the user database: the same settings table as in the home database.
 */
public class SettingDaoCopyImpl extends SettingDaoImpl {
    public SettingDaoCopyImpl(RoomDatabase __db) {
        super(__db);
    }
}
