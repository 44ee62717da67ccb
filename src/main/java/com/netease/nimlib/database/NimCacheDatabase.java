/*
 * Opens the cache database nim_cache.db in the given data directory for one account, with the six
 * tables from DatabaseTables; the listener reaches the base class before open runs.
 */
package com.netease.nimlib.database;

import android.content.Context;

import com.netease.nimlib.database.base.BaseDatabase;
import com.netease.nimlib.database.base.DatabaseListener;

/**
 * NIM相关数据库
 */
public class NimCacheDatabase extends BaseDatabase {

    public NimCacheDatabase(Context context, String dataDir, String account, DatabaseListener listener) {
        super(listener);
        open(context, buildDatabasePath(dataDir), account, DatabaseTables.getTables(), 1);
    }

    private static String buildDatabasePath(String dataDir) {
        // For dataDir "/data/app" this gives "/data/app/nim_cache.db".
        return String.format("%s/%s", dataDir, "nim_cache.db");
    }
}
