/*
 * Declares the LiveData read queries on relation_configs, each filtered by the owning accid.
 * RelationDaoImpl implements them, and LiveDataWrappers can reduce each to its first value.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.netease.bima.core.db.entity.RelationConfig;

import java.util.List;

/**
 * 人和人之间的设置项，如：别名等。
 */
@Dao
public interface RelationDao {
    @Query("select * from relation_configs where accid = :accid and fAccid = :fAccid")
    public LiveData<RelationConfig> findRelation(String accid, String fAccid);

    @Query("select * from relation_configs where accid = :accid and fAccid in (:fAccids)")
    public LiveData<List<RelationConfig>> findRelationsIn(String accid, List<String> fAccids);

    @Query("select * from relation_configs where accid = :accid")
    public LiveData<List<RelationConfig>> findRelations(String accid);

    /**
     * bits & :bit != 0 keeps a row sharing at least one set bit with the mask: with bit 4, bits 6
     * matches (6 & 4 = 4) and bits 3 does not.
     */
    @Query("select * from relation_configs where accid = :accid and bits & :bit != 0")
    public LiveData<List<RelationConfig>> findRelationsByBits(String accid, long bit);

    @Query("select fAccid from relation_configs where accid = :accid and bits & :bit != 0")
    public LiveData<List<String>> findFriendAccidsByBits(String accid, long bit);

    @Query("select * from relation_configs where accid = :accid and alias not null")
    public LiveData<List<RelationConfig>> findAliasedRelations(String accid);
}
