package com.netease.nimlib.search;

import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.recent.SearchQuery;

/**
 * The message search runs over the text of the stored messages, so it is enabled while the
 * account's store is open; tracking marks the message whose storing a search has to wait for.
 */
public class SearchEngine {

    private static final SearchEngine instance = new SearchEngine();

    private SearchQuery tracked;

    public static SearchEngine getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return DatabaseManager.isOpen();
    }

    public synchronized boolean beginTracking(SearchQuery query) {
        if (tracked != null) {
            return false;
        }
        tracked = query;
        return true;
    }

    public synchronized SearchQuery getTracked() {
        return tracked;
    }

    public synchronized void endTracking() {
        tracked = null;
    }
}
