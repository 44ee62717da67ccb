/*
 * Refresh header for the SmartRefreshLayout library that drives a Lottie animation from pull and
 * refresh events. Pulling maps the drag percent onto the first half of the animation. The start of
 * refreshing resumes playback from the midpoint, and finishing lets pull tracking work again.
 * Returning to the None state cancels the animation.
 */
package com.netease.bima.appkit.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.bima.appkit.R;
import com.netease.bima.util.AppLog;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * While refreshing is set, pull progress is ignored and the animation is left alone. The first
 * onStartAnimator sets it and onFinish clears it.
 */
public class SmartRefreshQQHeader extends InternalAbstract implements RefreshHeader {

    private LottieAnimationView animationView;
    private boolean refreshing = false;

    public SmartRefreshQQHeader(Context context) {
        this(context, null);
    }

    public SmartRefreshQQHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshQQHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated against this header for layout params but not attached, then added explicitly
        // as a child.
        View qqHeader = LayoutInflater.from(context).inflate(R.layout.lottie_view, this, false);
        animationView = (LottieAnimationView) qqHeader.findViewById(R.id.loading);
        addView(qqHeader);
    }

    @Override
    public void onMoving(boolean toDraw, float percent, int offset, int height, int maxDragHeight) {
        if (refreshing) {
            return;
        }
        // Negative percents are ignored and leave the last progress in place.
        if (percent < 0) {
            return;
        }
        AppLog.i("SmartRefreshQQ", "percent = " + percent + " offset = " + offset + " height = " + height + " maxDragHeight = " + maxDragHeight);
        // pulling plays the first half of the animation
        float lastProgress = percent >= 1 ? 0.5f : percent * 0.5f;
        animationView.setProgress(lastProgress);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        refreshing = true;
        animationView.setProgress(0.5f);
        // Playback continues from the 0.5 set just before, so the refresh shows the second half
        // onward.
        animationView.resumeAnimation();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        refreshing = false;
        // Zero is handed back to the layout, so no extra finish duration is requested.
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only None is handled; every other state leaves the animation as it is.
        switch (newState) {
            case None:
                animationView.cancelAnimation();
                break;
        }
    }
}
