/*
 * Reports vertical scroll the list could not use itself to an optional ScrollListener, while
 * keeping normal nested scrolling.
 */
package com.netease.bima.timeline.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import im.ene.toro.widget.Container;

public class TimelineContainer extends Container {

    public interface ScrollListener {
        void onScrolled(int dy);
    }

    private ScrollListener scrollListener;

    public TimelineContainer(Context context) {
        super(context);
    }

    public TimelineContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        boolean result = super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);

        if (scrollListener != null) {
            // Fires only when the list consumed nothing in either direction but some vertical
            // amount was left. For example, dragging at the top edge with dyUnconsumed -30 reports
            // -30.
            if (dyConsumed == 0 && dxConsumed == 0 && dyUnconsumed != 0) {
                scrollListener.onScrolled(dyUnconsumed);
            }
        }

        return result;
    }

    /**
     * Passing null stops the reports.
     */
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
