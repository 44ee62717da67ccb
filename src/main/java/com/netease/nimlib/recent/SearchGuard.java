/*
 * Keeps tracking from starting twice while a search is in progress, and ends the engine's tracking
 * only if it began; both calls do nothing while the search engine is disabled.
 */
package com.netease.nimlib.recent;

import com.netease.nimlib.search.SearchEngine;
import com.netease.nimlib.search.tracking.SearchTracker;

public final class SearchGuard{
    private boolean searching = false;

    public final SearchGuard beginSearch(SearchQuery query) {
        if (!SearchEngine.getInstance().isEnabled()) {
            return this;
        }
        if (!searching) {
            // The flag stays false if tracking did not start, letting a later beginSearch retry.
            searching = SearchTracker.track(query);
        }
        return this;
    }

    public final void endSearch() {
        if (!SearchEngine.getInstance().isEnabled()) {
            return;
        }
        if (searching) {
            searching = false;
            SearchEngine.getInstance().endTracking();
        } else {
            searching = false;
        }
    }
}
