/*
 * Opens the Room database AppDbCache and returns its DAO; NNDbDaoProvider runs this once through a
 * lazy value. On a schema version change with no migration, tables are dropped and rebuilt, losing
 * cached rows.
 */
package com.netease.nnfeedsui.data;

import android.arch.persistence.room.Room;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import im.yixin.app.AppProfile;

final class DatabaseFactory extends Lambda implements Function0 {
    @Override
    public Object invoke() {
        return createDao();
    }

    public final NNFeedsDao createDao() {
        return (Room.databaseBuilder(AppProfile.getContext(),
                NNDbSchema.class, "AppDbCache").fallbackToDestructiveMigration()
                .build()).getDao();
    }

    public static final DatabaseFactory instance = new DatabaseFactory();

    DatabaseFactory() {
        super(0);
    }
}
