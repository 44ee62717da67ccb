package com.netease.nnfeedsui.module.feeds.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.b.b_2;

/**
 * Refresh layout whose finish step hands NNSmartRefreshQQHeader its message animation and rebounds
 * only after that message is done.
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

    @Override
    public SmartRefreshLayout a(final int delay, final boolean success) {
        // Runs later on the UI thread. If the state is no longer Refreshing by then, nothing
        // happens.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (az == b_2.Refreshing && as != null && au != null) {
                    if (success) {
                        f(false);
                    }
                    a(b_2.RefreshFinish);
                    if (ab != null && as instanceof g) {
                        ab.a((g) as, success);
                    }
                    if (n || ae) {
                        if (n) {
                            i = k;
                            d = 0;
                            n = false;
                        }
                        long time = System.currentTimeMillis();
                        // The down point is a*2 above the move point, so the pair reads as a drag
                        // of that length.
                        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, j, k + b_4 - a * 2, 0));//模拟按下
                        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, j, k + b_4, 0));//模拟滚动
                        if (ae) {
                            ad = 0;
                        }
                    }
                    // Other header types are not reset here. For this header, resetHeader waits
                    // for the finish callback, which fires one second after the message scales in.
                    if (as instanceof NNSmartRefreshQQHeader) {
                        ((NNSmartRefreshQQHeader) as).startRefresh(new RefreshFinishListener() {
                            @Override
                            public void onRefreshFinish() {
                                resetHeader();
                            }
                        });
                    }
                }
            }
        }, 0);
        return this;
    }

    /**
     * If b_4 is positive, it animates back to 0, then restores the Lottie view and scrolls a
     * RecyclerView first child to the top. If negative, it only animates back. If zero, it calls
     * ax.a(0, false) and f() directly.
     */
    public void resetHeader() {
        if (b_4 > 0) {
            ValueAnimator valueAnimator = a(0, 0, y, f);//回弹动画
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (as instanceof NNSmartRefreshQQHeader){
                        ((NNSmartRefreshQQHeader) as).resetToLottie();
                    }
                    if (getChildCount() > 0 && getChildAt(0) instanceof RecyclerView) {
                        ((RecyclerView) getChildAt(0)).scrollToPosition(0);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationPause(Animator animation) {
                    super.onAnimationPause(animation);
                }

                @Override
                public void onAnimationResume(Animator animation) {
                    super.onAnimationResume(animation);
                }
            });
            ValueAnimator.AnimatorUpdateListener listener = null;
            if (N) {
                listener = au.a(b_4);
            }
            if (valueAnimator != null && listener != null) {
                valueAnimator.addUpdateListener(listener);
            }
        } else if (b_4 < 0) {
            a(0, 0, y, f);//回弹动画
        } else {
            ax.a(0, false);
            f();
        }
    }

}
