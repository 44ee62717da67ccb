/*
 * Wraps one SQLiteDatabase handle per object: open creates or upgrades the file inside a single
 * transaction, the statement methods pass straight to the handle, and close releases it. A failed
 * open leaves the handle null and reports the error to the listener instead of throwing, so
 * callers learn of it through isOpen.
 */
package com.netease.nimlib.database.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * One SQLite file of an account. open creates the tables of a new file and upgrades an older one
 * (its version is kept in user_version); every statement runs under this object's lock.
 */
public class BaseDatabase {

    private final DatabaseListener listener;
    private SQLiteDatabase db;
    private String path;
    private String account;

    public BaseDatabase(DatabaseListener listener) {
        this.listener = listener;
    }

    protected synchronized void open(Context context, String path, String account, Table[] tables, int version) {
        this.path = path;
        this.account = account;
        try {
            File file = new File(path);
            // Parent folders are created first so that the account folder exists before the file
            // is opened in it.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
            // user_version is 0 for a new file; only a file older than version is changed, so a
            // file at or above it opens untouched.
            int current = db.getVersion();
            if (current < version) {
                db.beginTransaction();
                try {
                    for (Table table : tables) {
                        // A new file gets each table's newest create SQL; an existing one gets,
                        // for each table version above its own, that version's upgrade SQL.
                        // Example: file at 1, target 3, versions 1 to 3 added in order: upgrade
                        // SQL of 2 then 3 runs.
                        if (current == 0) {
                            execAll(table.getLatest().getCreateSql());
                        } else {
                            for (Table.Version v : table.getVersions()) {
                                if (v.getVersion() > current) {
                                    // The argument is a Version whose number is the file's current
                                    // version and whose SQL methods return null; only that number
                                    // is meaningful.
                                    execAll(v.getUpgradeSql(new Table.Version(current) {
                                        @Override
                                        public String[] getCreateSql() {
                                            return null;
                                        }

                                        @Override
                                        public String[] getUpgradeSql(Table.Version option) {
                                            return null;
                                        }
                                    }));
                                }
                            }
                        }
                    }
                    // The version is written inside the same transaction, so a failing statement
                    // leaves both schema and version as they were.
                    db.setVersion(version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (RuntimeException e) {
            // Any RuntimeException, including a failed statement rethrown after endTransaction,
            // closes and clears the handle so isOpen answers false, and goes to the listener
            // rather than the caller.
            if (db != null) {
                db.close();
            }
            db = null;
            if (listener != null) {
                listener.onDatabaseError(path, e);
            }
        }
    }

    private void execAll(String[] sqls) {
        if (sqls != null) {
            for (String sql : sqls) {
                db.execSQL(sql);
            }
        }
    }

    public synchronized boolean isOpen() {
        return db != null && db.isOpen();
    }

    public String getAccount() {
        return account;
    }

    public String getPath() {
        return path;
    }

    public synchronized void exec(String sql, Object... args) {
        db.execSQL(sql, args);
    }

    public synchronized Cursor query(String sql, String... args) {
        return db.rawQuery(sql, args);
    }

    public synchronized long insert(String table, ContentValues values) {
        // With CONFLICT_REPLACE a row clashing with a unique index or primary key replaces the
        // existing row instead of failing.
        return db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized int update(String table, ContentValues values, String where, String... args) {
        return db.update(table, values, where, args);
    }

    public synchronized int delete(String table, String where, String... args) {
        return db.delete(table, where, args);
    }

    public synchronized void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }
}
