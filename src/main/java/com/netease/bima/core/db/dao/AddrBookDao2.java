/*
 * Room DAO for the addrbooks table. Three blocking queries return AddrBook lists, and two batch
 * inserts differ only in conflict handling: REPLACE overwrites the clashing row and IGNORE keeps
 * it.
 */
package com.netease.bima.core.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.netease.bima.core.db.entity.AddrBook;

import java.util.List;

@Dao
public interface AddrBookDao2 {

    @Query("select * from addrbooks where reported = 0")
    List<AddrBook> getUnreportedAddrBooks();

    @Query("select * from addrbooks where accid not null")
    List<AddrBook> getAddrBooksWithAccid();

    /**
     * 存储通讯录信息，相当于insertOrUpdate
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveAddrBooks(List<AddrBook> addrBooks);

    /**
     * Returns one row ID per input book in input order, with -1 for each book skipped because of a
     * conflict.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long[] insertAddrBooksReturnIds(List<AddrBook> addrBooks);

    /**
     * Room expands the list into one placeholder per mobile, so the SQL text changes with the list
     * size.
     */
    @Query("select * from addrbooks where mobile in (:mobiles)")
    List<AddrBook> getAddrBooksByMobiles(final List<String> mobiles);

}
