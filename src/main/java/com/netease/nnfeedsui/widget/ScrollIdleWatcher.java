/*
 * Turns scroll activity on a NestedScrollView into start and end events. The caller invokes start
 * when scrolling begins; the watcher then polls scrollY on a Handler and reports the end once the
 * position stops changing between two polls. The listener is called only when the state changes,
 * so repeated start calls while moving produce a single onScrollStart.
 */
package com.netease.nnfeedsui.widget;

import android.os.Handler;
import android.support.v4.widget.NestedScrollView;

/**
 * 监听NestedScrollView滑动状态，检测用户是否有滑动行为
 *
 */
public class ScrollIdleWatcher {

    private NestedScrollView scrollView;
    private int state = SCROLL_STATE_IDLE;
    private static final int SCROLL_STATE_IDLE = 1;
    private static final int SCROLL_STATE_MOVE = 0;
    /**
     * The Handler binds to the looper of the thread that builds the watcher, so every check runs
     * on that thread.
     */
    private Handler handler = new Handler();
    private int lastScrollY;
    private static final int CHECK_INTERVAL = 200;

    public interface ScrollStateListener {

        void onScrollStart();

        void onScrollEnd();

    }

    private ScrollStateListener listener;

    public ScrollIdleWatcher(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setListener(ScrollStateListener listener) {
        this.listener = listener;
    }

    /**
     * 开始监听一次用户的滑动
     */
    public void start() {
        setState(SCROLL_STATE_MOVE);
        // Drops any pending check so that only one polling chain runs at a time.
        handler.removeCallbacksAndMessages(null);
        lastScrollY = scrollView.getScrollY();
        handler.postDelayed(idleChecker, CHECK_INTERVAL);
    }

    private Runnable idleChecker = new Runnable() {
        @Override
        public void run() {
            int curScrollY = scrollView.getScrollY();
            // Idle means no change across one 200 ms interval. For example, Y is 0 at start, 150
            // at the first poll and 150 again at the second, so the scroll ends at about 400 ms.
            if (curScrollY == lastScrollY) {
                setState(SCROLL_STATE_IDLE);
            } else {
                handler.postDelayed(idleChecker, CHECK_INTERVAL);
            }
            lastScrollY = curScrollY;
        }
    };

    /**
     * The listener is called without a null check, so setListener must come before the first
     * start.
     */
    private void setState(int state) {
        if (state != this.state) {
            this.state = state;
            if (this.state == SCROLL_STATE_MOVE) {
                listener.onScrollStart();
            } else {
                listener.onScrollEnd();
            }
        }
    }

}
