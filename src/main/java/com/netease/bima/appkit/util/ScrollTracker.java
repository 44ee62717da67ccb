/*
 * Attaches a scroll listener to a RecyclerView that reports one stat event, with the given key and
 * value, each time scrolling comes to rest.
 */
package com.netease.bima.appkit.util;

import android.support.v7.widget.RecyclerView;

import com.netease.bima.stat.StatTracker;

/**
 * RecyclerView停止滚动时上报统计事件
 */

public class ScrollTracker {

    /**
     * A null view is ignored. Each call adds another listener, so calling it twice on the same
     * view reports every stop twice.
     */
    public static void trackScrolls(RecyclerView recyclerView, final String eventKey, final String eventValue) {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Only the settle-to-idle transition is reported, so one fling reports once
                    // rather than on every intermediate state.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        StatTracker.trackEventWithParams(eventKey, eventValue);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only forwards to the base class; per-frame scroll offsets are not tracked.
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }


    }

}
