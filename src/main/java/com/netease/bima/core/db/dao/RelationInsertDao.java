/*
 * Synchronous reads of relation_configs that return values directly instead of LiveData, plus a
 * batch insert; each call blocks its thread until the database work finishes.
 */
package com.netease.bima.core.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.netease.bima.core.db.entity.RelationConfig;

import java.util.List;

@Dao
public interface RelationInsertDao {
    @Query("select * from relation_configs where accid = :accid and fAccid = :fAccid")
    public RelationConfig findRelation(String accid, String fAccid);

    @Query("select * from relation_configs where accid = :accid and fAccid in (:fAccids)")
    public List<RelationConfig> findRelationsIn(String accid, List<String> fAccids);

    /**
     * REPLACE makes a relation that conflicts on a key overwrite the stored row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertRelations(List<RelationConfig> relations);
}
