/*
 * Declares one observed query that returns type 2 notices together with one notice per other type,
 * newest first, capped at count rows.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.netease.bima.core.db.entity.CoinNotify;

import java.util.List;

@Dao
public interface CoinNotifyLimitDao {

    @Query("select * from CoinNotifyEntity where type = 2 union \n" +
            "select * from CoinNotifyEntity where type != 2 group by type order by timestamp desc limit :count")
    LiveData<List<CoinNotify>> findLatest(int count);
}
