/*
 * Implements the ApplyBuddy insert interface by hand against a RoomDatabase. One
 * EntityInsertionAdapter holds the INSERT OR IGNORE statement and the binding of an entity's seven
 * fields, and each public method wraps its adapter call in its own transaction. Rows that break a
 * uniqueness constraint are skipped instead of failing the write.
 */
package com.netease.bima.core.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.netease.bima.core.db.entity.ApplyBuddy;

import java.util.List;

public class ApplyBuddyInsertDaoImpl implements ApplyBuddyInsertDao {
      private final RoomDatabase database;
      private final EntityInsertionAdapter insertionAdapter;
      public ApplyBuddyInsertDaoImpl(RoomDatabase database) {
        this.database = database;
        // bind must fill placeholders 1 to 7 in the same order as the column list in createQuery,
        // so adding a column means changing both.
        this.insertionAdapter = new EntityInsertionAdapter<ApplyBuddy>(database) {
          @Override
          public String createQuery() {
            return "INSERT OR IGNORE INTO `apply_buddys`(`id`,`accid`,`toAccid`,`creatorAccid`,`msg`,`time`,`read`) VALUES (?,?,?,?,?,?,?)";
          }

          @Override
          public void bind(SupportSQLiteStatement stmt, ApplyBuddy value) {
            stmt.bindLong(1, value.getId());
            // When a nullable string field is absent, it is bound with bindNull instead of being
            // passed to bindString.
            if (value.getAccid() == null) {
              stmt.bindNull(2);
            } else {
              stmt.bindString(2, value.getAccid());
            }
            if (value.getToAccid() == null) {
              stmt.bindNull(3);
            } else {
              stmt.bindString(3, value.getToAccid());
            }
            if (value.getCreatorAccid() == null) {
              stmt.bindNull(4);
            } else {
              stmt.bindString(4, value.getCreatorAccid());
            }
            if (value.getMsg() == null) {
              stmt.bindNull(5);
            } else {
              stmt.bindString(5, value.getMsg());
            }
            stmt.bindLong(6, value.getTime());
            stmt.bindLong(7, value.getRead());
          }
        };
      }

      @Override
      public void insert(ApplyBuddy applyBuddy) {
        database.beginTransaction();
        try {
          insertionAdapter.insert(applyBuddy);
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
      }

      @Override
      public void insertAll(List<ApplyBuddy> applyBuddies) {
        database.beginTransaction();
        try {
          // The whole list shares one transaction. If any row's insert throws,
          // setTransactionSuccessful is skipped and endTransaction rolls back every row of the
          // batch.
          insertionAdapter.insert(applyBuddies);
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
      }
    }
