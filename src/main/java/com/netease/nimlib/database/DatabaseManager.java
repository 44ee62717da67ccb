/*
 * Holds the two database objects of one account as static state behind the class lock. open either
 * keeps the current pair or closes it and opens both anew, and msg and cache hand them out. msg
 * and cache throw NotOpenException while nothing is open, which ServiceRegistry turns into empty
 * results for calls that do not return a future.
 */
package com.netease.nimlib.database;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.database.base.DatabaseListener;
import com.netease.nimlib.log.Logger;

/**
 * The open databases of the current account: messages (msg.db) and the team cache
 * (nim_cache.db), both in the account's folder.
 */
public class DatabaseManager {

    /**
     * Thrown when a store is used while no account is open.
     */
    public static class NotOpenException extends IllegalStateException {
        NotOpenException() {
            super("no account is open");
        }
    }

    private static MsgDatabase msgDatabase;
    private static NimCacheDatabase cacheDatabase;

    private static final DatabaseListener listener = new DatabaseListener() {
        @Override
        public void onDatabaseError(String path, Throwable error) {
            Logger.error("DB", "open " + path + " failed: " + error);
        }
    };

    /**
     * Opens the account's databases, closing those of another account; true when both are open.
     */
    public static synchronized boolean open(String account) {
        String dir = NimContext.getAccountDir(account);
        // Reused only when the account is the same, the message database is still open and its
        // file lies under the account folder, its path starting with dir plus a slash; then only a
        // closed cache database is reopened.
        if (msgDatabase != null && account.equals(msgDatabase.getAccount()) && msgDatabase.isOpen()
                && msgDatabase.getPath().startsWith(dir + "/")) {
            if (!cacheDatabase.isOpen()) {
                cacheDatabase.close();
                cacheDatabase = new NimCacheDatabase(NimContext.getContext(), dir, account, listener);
            }
            return cacheDatabase.isOpen();
        }
        // Any other case closes both first, so the pair never mixes two accounts; the result is
        // true only if both new files opened.
        close();
        msgDatabase = new MsgDatabase(NimContext.getContext(), dir, account, listener);
        cacheDatabase = new NimCacheDatabase(NimContext.getContext(), dir, account, listener);
        return msgDatabase.isOpen() && cacheDatabase.isOpen();
    }

    public static synchronized void close() {
        if (msgDatabase != null) {
            msgDatabase.close();
            msgDatabase = null;
        }
        if (cacheDatabase != null) {
            cacheDatabase.close();
            cacheDatabase = null;
        }
    }

    public static synchronized MsgDatabase msg() {
        if (msgDatabase == null) {
            throw new NotOpenException();
        }
        return msgDatabase;
    }

    public static synchronized NimCacheDatabase cache() {
        if (cacheDatabase == null) {
            throw new NotOpenException();
        }
        return cacheDatabase;
    }

    public static synchronized boolean isOpen() {
        // Only the message database is checked, so this can be true while the cache database
        // failed to open.
        return msgDatabase != null && msgDatabase.isOpen();
    }
}
