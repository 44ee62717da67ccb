/*
 * Declares Room inserts for ApplyBuddy rows, one at a time or as a list; under IGNORE, a row that
 * breaks a uniqueness constraint is skipped and not replaced.
 */
package com.netease.bima.core.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;

import com.netease.bima.core.db.entity.ApplyBuddy;

import java.util.List;

@Dao
public interface ApplyBuddyInsertDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(ApplyBuddy applyBuddy);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(List<ApplyBuddy> applyBuddies);
}
