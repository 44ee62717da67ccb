/*
 * Declares Room reads and writes over the CoinNotifyEntity table, returning LiveData for lists
 * that are observed and plain values for one-off reads.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.netease.bima.core.db.entity.CoinNotify;

import java.util.Collection;
import java.util.List;

@Dao
public interface CoinNotifyDao {

    @Query("select * from CoinNotifyEntity order by timestamp desc")
    LiveData<List<CoinNotify>> findAll();

    /**
     * All type 2 rows are kept, while each other type collapses to one row through group by. The
     * order by applies to the whole union, newest first, and the union also drops exact duplicate
     * rows.
     */
    @Query("select * from CoinNotifyEntity where type = 2 union \n" +
            "select * from CoinNotifyEntity where type != 2 group by type order by timestamp desc")
    LiveData<List<CoinNotify>> findAllGroupedByType();

    /**
     * Same shape as the grouped query, but keeps only rows that are still unread or have a
     * positive count.
     */
    @Query("select * from CoinNotifyEntity where type = 2 and (unread = 1 or count > 0) union \n" +
           "select * from CoinNotifyEntity where type != 2 and (unread = 1 or count > 0) group by type order by timestamp desc")
    LiveData<List<CoinNotify>> findUnreadOrCounted();

    @Query("select * from CoinNotifyEntity where type != 2 group by type")
    List<CoinNotify> findOtherGroupedByType();

    @Query("select count(*) from CoinNotifyEntity where type = 2")
    int countTypeTwo();

    /**
     * Only rows strictly newer than checkpoint appear; rows whose timestamp equals checkpoint are
     * excluded.
     */
    @Query("select * from CoinNotifyEntity where type = 2 and timestamp > :checkpoint union \n" +
           "select * from CoinNotifyEntity where type != 2 and timestamp > :checkpoint group by type order by timestamp desc")
    LiveData<List<CoinNotify>> findSince(long checkpoint);

    /**
     * A row that conflicts on a key replaces the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CoinNotify coinNotify);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(Collection<CoinNotify> coinNotifies);

    @Delete
    void delete(CoinNotify coinNotify);

    @Query("DELETE FROM CoinNotifyEntity")
    void deleteAll();

    /**
     * Inclusive of timestamp; zeroing count and unread removes those rows from
     * findUnreadOrCounted.
     */
    @Query("UPDATE CoinNotifyEntity set count = 0, unread = 0 where timestamp <= :timestamp")
    void clearCountsBefore(long timestamp);

}
