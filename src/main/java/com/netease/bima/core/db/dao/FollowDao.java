/*
 * Declares Room access to the follows table: inserts that replace or ignore on conflict, and a
 * lookup by the accid and fAccid pair.
 */
package com.netease.bima.core.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.netease.bima.core.db.entity.Follow;

import java.util.List;

@Dao
public interface FollowDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertFollow(Follow follow);

  /**
   * IGNORE leaves an existing conflicting row untouched. The return value is the new row id, or -1
   * when the insert is ignored.
   */
  @Insert(onConflict = OnConflictStrategy.IGNORE)
  long insertFollowReturningId(Follow follow);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertFollowAll(List<Follow> follows);

  /**
   * Returns null when no row matches the pair.
   */
  @Query("select * from follows where accid = :accid and fAccid = :fAccid")
  Follow getFollow(String accid, String fAccid);
}
