package com.netease.nnfeedsui.module.feeds.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Refresh layout whose finish step hands NNSmartRefreshQQHeader its message animation and rebounds
 * only after that message is done. Built on the refresh layout's protected state, header, content
 * and spinner members.
 */
public class NNRefreshLayout extends SmartRefreshLayout {

    public NNRefreshLayout(Context context) {
        this(context, null);
    }

    public NNRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NNRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With the QQ header, the finish shows the header's message first (startRefresh) and rebounds
     * only when the header reports it done; other headers finish the usual way.
     */
    @Override
    public SmartRefreshLayout finishRefresh(final int delay, final boolean success) {
        if (!(mRefreshHeader instanceof NNSmartRefreshQQHeader)) {
            return super.finishRefresh(delay, success);
        }
        // Runs later on the UI thread. If the state is no longer Refreshing by then, nothing
        // happens.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mState == RefreshState.Refreshing && mRefreshHeader != null && mRefreshContent != null) {
                    mRefreshHeader.onFinish(NNRefreshLayout.this, success);
                    setState(RefreshState.RefreshFinish);
                    // resetHeader waits for the finish callback, which fires one second after
                    // the message scales in.
                    ((NNSmartRefreshQQHeader) mRefreshHeader).startRefresh(new RefreshFinishListener() {
                        @Override
                        public void onRefreshFinish() {
                            resetHeader();
                        }
                    });
                }
            }
        }, Math.max(delay, 0));
        return this;
    }

    /**
     * If the header is pulled down, it animates back to 0, then restores the Lottie view and
     * scrolls a RecyclerView content to the top. Otherwise it animates back (or stays) and the
     * state returns to None.
     */
    public void resetHeader() {
        if (mSpinner > 0) {
            ValueAnimator valueAnimator = animSpinner(0, RefreshState.None);//回弹动画
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mRefreshHeader instanceof NNSmartRefreshQQHeader){
                        ((NNSmartRefreshQQHeader) mRefreshHeader).resetToLottie();
                    }
                    if (mRefreshContent instanceof RecyclerView) {
                        ((RecyclerView) mRefreshContent).scrollToPosition(0);
                    }
                }
            });
        } else if (mSpinner < 0) {
            animSpinner(0, RefreshState.None);//回弹动画
        } else {
            moveSpinner(0, false);
            setState(RefreshState.None);
        }
    }

}
