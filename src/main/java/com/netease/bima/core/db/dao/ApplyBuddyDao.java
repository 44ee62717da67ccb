/*
 * Room DAO whose three queries expose apply_buddys rows as LiveData lists, each sorted by time
 * descending so the newest comes first.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.netease.bima.core.db.entity.ApplyBuddy;

import java.util.List;

@Dao
public interface ApplyBuddyDao {

    @Query("select * from apply_buddys order by time desc")
    LiveData<List<ApplyBuddy>> getAllApplyBuddys();

    /**
     * Filters on an exact accid match; Room recomputes the list after each write to apply_buddys.
     */
    @Query("select * from apply_buddys where accid=:accid order by time desc")
    LiveData<List<ApplyBuddy>> getApplyBuddysByAccid(String accid);

    @Query("select * from apply_buddys where read = 0 order by time desc")
    LiveData<List<ApplyBuddy>> getUnreadApplyBuddys();
}
