/*
 * Fades a BMCompatToolbar's background and divider line, and optionally its title, in as content
 * scrolls. A ScrollAlphaSource turns the current scroll state into an alpha relative to the
 * toolbar's full height and registers a callback to rerun on scroll. bindScrollSourceWithAlpha
 * builds that callback, registers it and runs it once, so the toolbar matches the content before
 * any scroll happens. One source reads a RecyclerView with a LinearLayoutManager, one reads a
 * NestedScrollView, and callers may supply their own through bindScrollSource.
 */
package com.netease.bima.appkit.ui.helper;

import android.arch.lifecycle.MutableLiveData;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.netease.bima.appkit.ui.widget.BMCompatToolbar;

public class ToolbarScrollHelper {

    public static void attachToRecyclerView(BMCompatToolbar toolbar,
            RecyclerView recyclerView) {
        attachToRecyclerView(toolbar, recyclerView, false);
    }

    public static void attachToRecyclerView(BMCompatToolbar toolbar,
            RecyclerView recyclerView, boolean withTitle) {
        bindScrollSource(toolbar, new RecyclerScrollSource(recyclerView), withTitle);
    }

    public static void attachToNestedScrollView(BMCompatToolbar toolbar,
            NestedScrollView nestedScrollView, boolean withTitle) {
        bindScrollSource(toolbar, new NestedScrollSource(nestedScrollView), withTitle);
    }

    public static void bindScrollSource(BMCompatToolbar toolbar, ScrollAlphaSource scrollSource,
            boolean withTitle) {
        bindScrollSourceWithAlpha(toolbar, scrollSource, withTitle, null);
    }

    private static void bindScrollSourceWithAlpha(BMCompatToolbar toolbar,
            ScrollAlphaSource scrollSource, boolean withTitle,
            final MutableLiveData<Float> alphaLiveData) {
        // The height includes the status bar on KitKat and later, so alpha reaches 1 only after
        // scrolling past both the bar and the status bar.
        final int toolbarHeight = BMCompatToolbar.getToolbarHeight(toolbar.getContext());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                float alpha = scrollSource.computeAlpha(toolbarHeight);
                toolbar.setBackgroundAlpha(alpha);
                if (withTitle) {
                    toolbar.setTitleAlpha(alpha);
                }
                if (alphaLiveData != null) {
                    alphaLiveData.setValue(alpha);
                }
            }
        };
        // RecyclerScrollSource adds a listener, so attaching twice to the same list runs two
        // updates per scroll; NestedScrollSource replaces the view's single listener instead.
        scrollSource.listenScroll(toolbar, runnable);
        // The immediate run sets the right alpha for a list that opens already scrolled, instead
        // of waiting for the first scroll event.
        runnable.run();
    }

    /**
     * computeAlpha returns the opacity for the current scroll state; listenScroll must run the
     * given runnable whenever that state changes.
     */
    public interface ScrollAlphaSource {

        float computeAlpha(int toolbarHeight);

        void listenScroll(BMCompatToolbar toolbar, Runnable runnable);
    }

    private static class RecyclerScrollSource implements ScrollAlphaSource {

        private final RecyclerView recyclerView;

        RecyclerScrollSource(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public float computeAlpha(final int toolbarHeight) {
            float alpha;
            // GridLayoutManager extends LinearLayoutManager, so grids are handled too; any other
            // layout manager leaves the toolbar fully transparent.
            if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                alpha = 0;
            } else {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                // No visible item, for example an empty list, also keeps the toolbar transparent.
                if (position == RecyclerView.NO_POSITION) {
                    alpha = 0;
                } else if (position == 0 && toolbarHeight != 0) {
                    // position is 0 here, so this reads the first attached child. Its top turns
                    // negative as the list scrolls: with a toolbarHeight of 200, a top of -50
                    // gives 0.25, and a top of -300 gives 1.5, which is clamped to 1.
                    int top = layoutManager.getChildAt(position).getTop();
                    alpha = top * -1.0f / toolbarHeight;
                    if (alpha > 1f) {
                        alpha = 1f;
                    }
                } else {
                    // Reached once the first item has scrolled out of view, or when toolbarHeight
                    // is 0 at position 0; either way the toolbar is fully opaque.
                    alpha = 1f;
                }
            }
            return alpha;
        }

        @Override
        public void listenScroll(BMCompatToolbar toolbar, final Runnable onScroll) {
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // RecyclerView also calls onScrolled with zero deltas after a layout changes
                    // the visible range, so alpha is refreshed when the data changes.
                    onScroll.run();
                }
            });
        }
    }

    private static class NestedScrollSource implements ScrollAlphaSource {

        private final NestedScrollView nestedScrollView;

        NestedScrollSource(NestedScrollView nestedScrollView) {
            this.nestedScrollView = nestedScrollView;
        }

        @Override
        public float computeAlpha(int toolbarHeight) {
            float alpha;
            // A zero height would divide by zero, so the toolbar is simply shown opaque.
            if (toolbarHeight == 0) {
                alpha = 1f;
            } else {
                // Alpha grows linearly with scrollY: with a height of 200, a scrollY of 100 gives
                // 0.5, and a scrollY of 400 is clamped to 1.
                alpha = (nestedScrollView.getScrollY() * 1f) / toolbarHeight;
                if (alpha > 1f) {
                    alpha = 1f;
                }
            }
            return alpha;
        }

        @Override
        public void listenScroll(BMCompatToolbar toolbar, final Runnable onScroll) {
            // This replaces any scroll listener already set on the view, and a later
            // setOnScrollChangeListener elsewhere will drop this one.
            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX,
                        int scrollY, int oldScrollX, int oldScrollY) {
                    onScroll.run();
                }
            });
        }
    }
}
