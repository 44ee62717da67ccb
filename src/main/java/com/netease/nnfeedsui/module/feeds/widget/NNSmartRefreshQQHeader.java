/*
 * Refresh header that shows a Lottie animation during the pull and a scaling text message when the
 * refresh ends. onMoving scrubs the first half of the animation from pull progress, and
 * onStartAnimator plays the second half while scrubbing is blocked. startRefresh hides the
 * animation, scales in a message built from the refresh count, and calls its listener one second
 * after the scale ends. resetToLottie then swaps the message back out for the animation, so it
 * belongs after startRefresh.
 */
package com.netease.nnfeedsui.module.feeds.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.base.common.util.ScreenUtil2;
import com.netease.bima.util.AppLog;
import com.netease.nnfeedsui.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

import java.util.HashMap;

public final class NNSmartRefreshQQHeader extends InternalAbstract implements RefreshHeader {
    /**
     * True from onStartAnimator until half the Lottie duration later; while set, onMoving leaves
     * the progress alone.
     */
    private boolean isAnimating;
    private ObjectAnimator scaleAnimator;

    /**
     * Number shown in the finish message; zero or less picks the empty-result text.
     */
    private int refreshCount;

    public final LottieAnimationView getLottieAnimationView() {
        return this.lottieAnimationView;
    }


    public final void setLottieAnimationView(LottieAnimationView view) {
        this.lottieAnimationView = view;
    }

    public final int getNum() {
        return refreshCount;
    }

    public final void setNum(int num) {
        this.refreshCount = num;
    }

    public final ObjectAnimator getAnim() {
        return scaleAnimator;
    }

    public final void setAnim(ObjectAnimator anim) {
        this.scaleAnimator = anim;
    }


    public LottieAnimationView lottieAnimationView;

    public NNSmartRefreshQQHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NNSmartRefreshQQHeader(Context context) {
        this(context, null);
    }

    public NNSmartRefreshQQHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.nn_lottie_view, this, false);
        View loadView = root.findViewById(R.id.loading);
        lottieAnimationView = (LottieAnimationView) loadView;
        addView(root);
        // The default animator stretches the whole message layout from 0 to full width over 500
        // ms. Its pivot at half the screen width makes it grow from the screen centre.
        scaleAnimator = ObjectAnimator.ofFloat(findCachedViewById(R.id.refresh_header_layout), "scaleX", 0f, 1f);
        findCachedViewById(R.id.refresh_header_layout).setPivotX(ScreenUtil2.getScreenWidth() / 2);

        scaleAnimator.setDuration(500);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Negative percent is ignored. Only the first half is scrubbed: percent 0.6 gives progress
        // 0.3, and any percent of 1 or more clamps to 0.5.
        if (!isAnimating && !(percent < 0f)) {
            AppLog.i("SmartRefreshQQ", "percent = " + percent + " offset = " + offset + " height = " + height + " maxDragHeight = " + maxDragHeight);
            // Pulling drives the first half of the animation
            float minProgress = percent >= 1 ? 1 : percent;
            minProgress = 0.5f * minProgress;
            lottieAnimationView.setProgress(minProgress);
        }

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        isAnimating = true;
        // Min progress 0.5 makes playback cover only the second half, carrying on from where the
        // pull left off.
        lottieAnimationView.setMinProgress(0.5f);

        lottieAnimationView.playAnimation();
        // Half the animation length, e.g. a 2000 ms animation waits 1000 ms before scrubbing
        // resumes and min progress returns to 0.
        int delay = (int) (lottieAnimationView.getDuration() / 2);
        postDelayed(() -> {
            isAnimating = false;
            final LottieAnimationView lottieAnimationView = NNSmartRefreshQQHeader.this.getLottieAnimationView();
            if (lottieAnimationView != null) {
                lottieAnimationView.setMinProgress(0.0f);
            }
        }, delay);

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Does nothing; the finish display runs through startRefresh instead.
        return 0;
    }


    /**
     * If tv_refresh_header isn't found, nothing runs and the listener is never called.
     */
    public final void startRefresh(RefreshFinishListener listener) {
        if (findCachedViewById(R.id.tv_refresh_header) != null) {
            // Reached only when setAnim has cleared the animator; builds a 100 ms scale of just
            // the text view, pivoted at its current centre.
            if (scaleAnimator == null) {
                this.scaleAnimator = ObjectAnimator.ofFloat(findCachedViewById(R.id.tv_refresh_header), "scaleX", 0f, 1f);
                findCachedViewById(R.id.tv_refresh_header).setPivotX(findCachedViewById(R.id.tv_refresh_header).getWidth() / 2);

                ObjectAnimator anim = this.scaleAnimator;
                if (null != anim) {
                    anim.setDuration(100);
                }
            }
            ObjectAnimator anim = this.scaleAnimator;
            if (null != anim) {
                // A new listener is added on every call and removes itself on end, so listeners
                // don't pile up across refreshes.
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.removeListener(this);
                        // The one-second hold keeps the message visible before the layout
                        // rebounds.
                        postDelayed((() -> {
                            if (listener != null) {
                                listener.onRefreshFinish();
                            }
                        }), 1000L);
                        getLottieAnimationView().cancelAnimation();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Swaps the Lottie view for the message as scaling begins; the count is
                        // read here, so setNum must come before startRefresh.
                        findCachedViewById(R.id.refresh_header_layout).setVisibility(View.VISIBLE);
                        getLottieAnimationView().pauseAnimation();
                        getLottieAnimationView().setVisibility(View.GONE);
                        if (getNum() > 0) {
                            ((TextView) findCachedViewById(R.id.tv_refresh_header)).setText(getContext().getString(R.string.nn_feeds_refresh_finish_normal, String.valueOf(getNum())));

                        } else {
                            ((TextView) findCachedViewById(R.id.tv_refresh_header)).setText(getContext().getString(R.string.nn_feeds_refresh_finish_empty));
                        }
                    }
                });
            }

            ObjectAnimator anim2 = this.scaleAnimator;
            if (null != anim2) {
                anim2.start();
            }
        }
    }

    public final void resetToLottie() {
        // After a 100 ms delay this undoes the visibility changes made in onAnimationStart.
        this.postDelayed((() -> {
            LinearLayout headerLayout = (LinearLayout) NNSmartRefreshQQHeader.this.findCachedViewById(R.id.refresh_header_layout);
            if (headerLayout != null) {
                headerLayout.setVisibility(View.GONE);
            }

            LottieAnimationView lottieView = NNSmartRefreshQQHeader.this.getLottieAnimationView();
            if (lottieView != null) {
                lottieView.setVisibility(View.VISIBLE);
            }
        }), 100L);
    }

    private HashMap viewCache;

    // Looks up a child view by id once and caches the result
    public View findCachedViewById(int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A missing view is stored as null, which reads back as null, so absent ids are searched
        // again on every call.
        View view = (View) this.viewCache.get(resId);
        if (view == null) {
            View found = this.findViewById(resId);
            this.viewCache.put(resId, found);
            view = found;
        }

        return view;
    }


}
