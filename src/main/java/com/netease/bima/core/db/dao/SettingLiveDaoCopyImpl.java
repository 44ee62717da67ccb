package com.netease.bima.core.db.dao;

import android.arch.persistence.room.RoomDatabase;

/**
 * SettingLiveDao of the user database: the same settings table as in the home database.
 */
public class SettingLiveDaoCopyImpl extends SettingLiveDaoImpl {
    public SettingLiveDaoCopyImpl(RoomDatabase __db) {
        super(__db);
    }
}
