package com.netease.bima.core.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.netease.bima.core.db.entity.Buddy;

import java.util.List;

@Dao
public interface BuddyLiveDao {

    /**
     * Emits null while no row matches both ids, and emits again after any write to buddys.
     */
    @Query("select * from buddys where accid = :accid and fAccid = :fAccid")
    LiveData<Buddy> getBuddy(String accid, String fAccid);

    /**
     * Each id in the list becomes one placeholder when the method is called.
     */
    @Query("select * from buddys where accid = :accid and fAccid in (:fAccids)")
    LiveData<List<Buddy>> getBuddysByAccidAndFAccids(String accid, List<String> fAccids);

    /**
     * get buddy list from db, whose accid is :accid and flag is not equal to :flag
     */
    @Query("select * from buddys where accid = :accid and flag != :flag")
    LiveData<List<Buddy>> getBuddysByAccidAndNotFlag(String accid, int flag);

}
