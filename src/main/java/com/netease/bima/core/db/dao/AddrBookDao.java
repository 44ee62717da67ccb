/*
 * Room queries on the addrbooks table that return LiveData. Two list rows that are not deleted and
 * whose accid is set and differs from the given accid, one of them only unread rows; the third
 * lists mobiles for one accid.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.netease.bima.core.db.entity.AddrBook;

import java.util.List;

@Dao
public interface AddrBookDao {

    @Query("select * from addrbooks where accid not null and accid != :accid and deleted = 0")
    LiveData<List<AddrBook>> observeAddrBooksExcept(String accid);

    @Query("select * from addrbooks where accid not null and accid != :accid and deleted = 0 and read = 0")
    LiveData<List<AddrBook>> observeUnreadAddrBooksExcept(String accid);

    @Query("select mobile from addrbooks where accid = :accid")
    LiveData<List<String>> observeMobilesByAccid(String accid);
}
