/*
 * Reports each distinct item a list's user has fully seen. The item count shown on screen is
 * checked once the list has come to rest, or has laid out while at rest, and stayed so for the
 * given delay. One Runnable does the check. The scroll and layout listeners reschedule it,
 * cancelling any pending run first, so moves in quick succession lead to only one check. Items are
 * told apart with equals and hashCode through a set that lives as long as the listeners. An item
 * seen again after scrolling away is not reported a second time.
 */
package com.netease.bima.appkit.util;

import android.arch.core.util.Function;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reports the items of a list that the user has seen: once the list has rested (no scrolling) for
 * the delay, the items on screen not reported before are handed to the reporter, each once.
 */
public class ExposureTracker {

    public static <T> void track(final RecyclerView list, final long delayMillis, final Function<Integer, T> itemAt,
                                 final Function<List<T>, Void> reporter, final String tag) {
        // Grows for as long as the list lives and is never cleared. Item types need equals and
        // hashCode that stay stable.
        final Set<T> reported = new HashSet<>();
        final Runnable check = new Runnable() {
            @Override
            public void run() {
                // Only LinearLayoutManager (grids included, as a subclass) can tell which
                // positions are fully visible; other layouts are never reported.
                if (!(list.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
                // Only completely visible rows count as seen. A row cut off at the edge waits for
                // a later check.
                int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                int last = layoutManager.findLastCompletelyVisibleItemPosition();
                // NO_POSITION means no row is fully visible, for example an empty list or a row
                // taller than the list.
                if (first == RecyclerView.NO_POSITION) {
                    return;
                }
                List<T> seen = new ArrayList<>();
                for (int position = first; position <= last; position++) {
                    T item = itemAt.apply(position);
                    // Set.add returns false for items already reported, so the check sends only
                    // new items; null from itemAt is skipped.
                    if (item != null && reported.add(item)) {
                        seen.add(item);
                    }
                }
                // The reporter is called only with a non-empty list, once per check.
                if (!seen.isEmpty()) {
                    reporter.apply(seen);
                }
            }
        };
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any change in scroll state cancels a pending check, so a scroll that starts
                // within the delay stops the report. Only a return to rest schedules a new one.
                list.removeCallbacks(check);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    list.postDelayed(check, delayMillis);
                }
            }
        });
        list.addOnLayoutChangeListener(new android.view.View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(android.view.View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Layout changes while the list is at rest (data loaded, size changed) also
                // reschedule the check. During a scroll they are left to the scroll listener.
                if (list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    list.removeCallbacks(check);
                    list.postDelayed(check, delayMillis);
                }
            }
        });
    }
}
