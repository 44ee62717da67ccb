/*
 * Declares the two reads on the painfos table, one by a single account id and one by a list of
 * ids, each returned as observable TeamInfo data.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.netease.bima.core.db.entity.TeamInfo;

import java.util.List;

/**
 * PainInfoDao
 *
 */
@Dao
public interface PainInfoDao {

    @Query("select * from painfos where accid=:accid")
    LiveData<TeamInfo> getPainInfo(String accid);

    @Query("select *from painfos where accid in (:accids)")
    LiveData<List<TeamInfo>> getPainInfos(List<String> accids);

}
