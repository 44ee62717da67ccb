/*
 * Writes TeamInfo rows into the painfos table through Room. An EntityInsertionAdapter, built once
 * in the constructor, holds the insert SQL and maps each entity's fields to statement arguments.
 * insert stores a whole list inside one transaction.
 */
package com.netease.bima.core.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import java.util.List;

public class ProfileInfoDaoImpl implements PainInfoInsertDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfTeamInfo;

    public ProfileInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The adapter compiles its statement from createQuery and calls bind once per entity, so
        // each insert call reuses the same adapter.
        this.__insertionAdapterOfTeamInfo = new EntityInsertionAdapter<com.netease.bima.core.db.entity.TeamInfo>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes a row that collides on a unique or primary key overwrite
                // the stored row instead of failing; the column order here must match the indexes
                // used in bind.
                return "INSERT OR REPLACE INTO `painfos`(`accid`,`name`,`icon`,`intro`,`owner`,`vflag`,`ct`,`ut`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, com.netease.bima.core.db.entity.TeamInfo value) {
                // String columns 1 to 5 are bound as SQL NULL when the getter returns null,
                // because bindString rejects null.
                if (value.getAccid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAccid());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getIcon() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIcon());
                }
                if (value.getIntro() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getIntro());
                }
                if (value.getOwner() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getOwner());
                }
                // vflag, ct and ut are bound with bindLong and have no null check.
                stmt.bindLong(6, value.getVflag());
                stmt.bindLong(7, value.getCreateTime());
                stmt.bindLong(8, value.getUpdateTime());
            }
        };
    }

    @Override
    public void insert(List<com.netease.bima.core.db.entity.TeamInfo> relationConfigs) {
        // If any row throws, setTransactionSuccessful is skipped and endTransaction rolls back the
        // whole batch, so the list is stored entirely or not at all.
        __db.beginTransaction();
        try {
            __insertionAdapterOfTeamInfo.insert(relationConfigs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
