/*
 * Room contract for the userinfos table: inserts replace any row they conflict with, and
 * synchronous lookups by one uid or by a list of uids return null or an empty list when nothing
 * matches.
 */
package com.netease.bima.core.db.dao;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.netease.bima.core.db.entity.UserInfo;

import java.util.List;

@Dao
public interface UserInfoDao2 {
    @Insert(onConflict = REPLACE)
    void insert(UserInfo userInfo);

    @Insert(onConflict = REPLACE)
    void insertAll(List<UserInfo> userInfos);

    @Query("select * from userinfos where uid = :uid")
    UserInfo queryByUid(String uid);

    @Query("select * from userinfos where uid in (:uids)")
    List<UserInfo> queryByUids(List<String> uids);
}
