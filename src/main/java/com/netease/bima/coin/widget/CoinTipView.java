/*
 * A frame view that plays a tip: it rises while fading in, holds, then keeps rising while fading
 * out. One progress value t, running from 0 to 2, drives both translation and alpha through
 * applyProgress. The view starts hidden at t = 0.
 */
package com.netease.bima.coin.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.netease.bima.coin.R;

import im.yixin.util.sys.ScreenUtil;

public class CoinTipView extends FrameLayout {

    private static final int offsetPx = ScreenUtil.dip2px(10.0F);

    private ValueAnimator animator;

    public CoinTipView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CoinTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CoinTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.coin_widget_tip_view, this, true);
        applyProgress(0);
    }

    public void startAnimation() {
        // Cancelling a running animation first keeps two animators from writing translation and
        // alpha at the same time.
        if (animator != null) {
            animator.cancel();
        }
        applyProgress(0);
        // Keyframes are spaced evenly, so progress climbs from 0 to 1 over the first fifth, stays
        // at 1 for the middle three fifths, and goes from 1 to 2 over the last fifth.
        animator = ValueAnimator.ofFloat(0, 1, 1, 1, 1, 2);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float f = (float) animator.getAnimatedValue();
                applyProgress(f);
            }
        });
        animator.start();
    }

    private void applyProgress(float t) {
        // Examples: t = 0 gives offsetPx down and alpha 0, t = 1 gives no offset and alpha 1, and
        // t = 2 gives offsetPx up and alpha 0.
        setTranslationY(offsetPx - offsetPx * t);
        setAlpha(t < 1 ? t : (2 - t));
    }
}
