/*
 * Declares three live queries on userinfos: by uid, by a list of uids, and by having a nick.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.netease.bima.core.db.entity.UserInfo;

import java.util.List;

/**
 * Live queries of the userinfos table (UserInfoLiveDaoImpl).
 */
@Dao
public interface UserInfoDao {
    @Query("select * from userinfos where uid = :uid")
    LiveData<UserInfo> getUser(String uid);

    @Query("select * from userinfos where uid in(:uids)")
    LiveData<List<UserInfo>> getUsers(List<String> uids);

    /**
     * Only NULL nicks are excluded. An empty nick still matches.
     */
    @Query("select * from userinfos where nick not null")
    LiveData<List<UserInfo>> getNamedUsers();
}
