package com.netease.bima.core.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

/**
 * The value of one setting as LiveData, following every write to the settings table.
 */
@Dao
public interface SettingLiveDao {
    @Query("select setting from settings where id = :key")
    LiveData<String> getSetting(String key);
}
