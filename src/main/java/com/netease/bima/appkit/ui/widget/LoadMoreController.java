/*
 * Triggers paging when a RecyclerView with a LinearLayoutManager is scrolled to its last item. The
 * scroll listener is attached in the constructor. It acts only after bind has supplied the load
 * state, while no trigger is pending and the end is not reached. After a 500 ms delay on the main
 * thread it registers an observer on the load state's LiveData, and the next value delivered
 * clears loadPending so scrolling can trigger again. The layout manager must already be set when
 * the controller is built, or no listener is added.
 */
package com.netease.bima.appkit.ui.widget;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.bima.appkit.ui.base.PermissionLiveData;

/**
 * load more
 */
public class LoadMoreController {

    private boolean endReached;
    private boolean empty;
    private Handler handler;
    private PermissionLiveData loadState;
    private boolean loadPending;
    private LifecycleOwner owner;

    public LoadMoreController(final RecyclerView recyclerView) {
        attachScrollListener(recyclerView);
        handler = new Handler(Looper.getMainLooper());
    }

    public void bind(LifecycleOwner owner, PermissionLiveData loadState) {
        this.owner = owner;
        this.loadState = loadState;
    }

    private void attachScrollListener(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Nothing happens until bind() supplies loadState, and nothing happens while a
                    // trigger is pending or the end is reached.
                    if (loadPending || loadState == null || isEndReached()) {
                        return;
                    }
                    int itemCount = recyclerView.getAdapter().getItemCount();
                    // The last visible index plus one equals the item count only when the final
                    // item is on screen, for example index 19 of 20 items. itemCount > 0 excludes
                    // an empty list, where no visible item gives -1 + 1 == 0.
                    if (linearLayoutManager.findLastVisibleItemPosition() + 1 == itemCount && itemCount > 0) {
                        loadMoreDelayed(500);
                    }
                }
            });
        }
    }

    private void loadMoreDelayed(long delayMillis) {
        // Set before the delay so scroll events during the 500 ms wait do not queue more
        // runnables.
        loadPending = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                observeLoadState();
            }
        }, delayMillis);
    }

    private void observeLoadState() {
        // Each trigger registers another observer, tied to the owner's lifecycle.
        loadState.getStateLiveData().observe(owner, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                loadPending = false;
            }
        });
    }

    public boolean isEndReached() {
        return endReached;
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    /**
     * Whether the list shows no items at all.
     */
    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    /**
     * Nothing is left to load: the end was reached or the list is empty.
     */
    public boolean isAllLoaded() {
        return endReached || empty;
    }
}
