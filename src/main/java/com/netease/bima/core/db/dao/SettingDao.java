package com.netease.bima.core.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.netease.bima.core.db.entity.Setting;

/**
 * Key/value rows of the settings table, read and written on the calling thread.
 */
@Dao
public interface SettingDao {
    @Query("select setting from settings where id = :key")
    String getSetting(String key);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Setting setting);
}
