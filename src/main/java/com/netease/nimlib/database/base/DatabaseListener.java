package com.netease.nimlib.database.base;

/**
 * Told when a database could not be opened or read.
 */
public interface DatabaseListener {
    void onDatabaseError(String path, Throwable error);
}
