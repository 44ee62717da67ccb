package com.netease.bima.core.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.netease.bima.core.db.entity.TimeTag;

/**
 * Sync time stamps by tag; a tag never saved reads as 0.
 */
@Dao
public interface TimeTagDao {
    @Query("select time from timetags where tag = :tag")
    long getTime(String tag);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TimeTag timeTag);
}
