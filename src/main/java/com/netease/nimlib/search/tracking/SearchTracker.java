package com.netease.nimlib.search.tracking;

import com.netease.nimlib.recent.SearchQuery;
import com.netease.nimlib.search.SearchEngine;

public class SearchTracker {

    /**
     * Starts tracking the message; false when it has no text to search or another is tracked.
     */
    public static boolean track(SearchQuery query) {
        return query != null && query.getContent() != null && SearchEngine.getInstance().beginTracking(query);
    }
}
