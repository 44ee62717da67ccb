/*
 * Declares synchronous Room access to buddys rows keyed by accid and fAccid: single and batch
 * lookups, REPLACE inserts that overwrite a clashing row, and delete of a given entity.
 */
package com.netease.bima.core.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.netease.bima.core.db.entity.Buddy;

import java.util.List;

@Dao
public interface BuddyDao {

    @Query("select * from buddys where accid = :accid and fAccid = :fAccid")
    Buddy findBuddy(String accid, String fAccid);

    /**
     * fAccids expands to one placeholder per element, so a row matches if its fAccid equals any of
     * them.
     */
    @Query("select * from buddys where accid = :accid and fAccid in (:fAccids)")
    List<Buddy> findBuddys(String accid, List<String> fAccids);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Buddy buddy);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Buddy> buddies);

    @Delete
    void delete(Buddy buddy);
}
