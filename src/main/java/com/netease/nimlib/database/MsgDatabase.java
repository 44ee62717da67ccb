/*
 * Opens the message database file msg.db in the given data directory for one account, with the
 * tables from MsgDatabaseTables; the listener reaches the base class before open runs.
 */
package com.netease.nimlib.database;

import android.content.Context;

import com.netease.nimlib.database.base.BaseDatabase;
import com.netease.nimlib.database.base.DatabaseListener;

/**
 * 消息数据库
 */
public class MsgDatabase extends BaseDatabase {

    public MsgDatabase(Context context, String dataDir, String account, DatabaseListener listener) {
        super(listener);
        open(context, buildDatabasePath(dataDir), account, MsgDatabaseTables.getTables(), 1);
    }

    private static String buildDatabasePath(String dataDir) {
        // For dataDir "/data/app" this gives "/data/app/msg.db".
        return String.format("%s/%s", dataDir, "msg.db");
    }
}
