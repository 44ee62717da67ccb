/*
 * Declares a bulk insert of TeamInfo rows in which a row clashing with a stored one replaces it.
 */
package com.netease.bima.core.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;

import com.netease.bima.core.db.entity.TeamInfo;

import java.util.List;

/**
 * PainInfoInsertDao
 *
 */
@Dao
public interface PainInfoInsertDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<TeamInfo> painInfos);

}
