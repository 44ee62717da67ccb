/*
 * Vertical layout that stacks an inflated bar above a bottom container whose height follows the
 * soft keyboard. Each measure pass records the parent's height in a static set shared by all
 * instances. Once two distinct heights exist, their difference becomes the bottom container's
 * height, applied after the pass by a posted HeightUpdater. The open flag is only bookkeeping for
 * the controller and does not change visibility.
 */
package com.netease.bima.keyboard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netease.bima.common.R;

import im.yixin.util.sys.ScreenUtil;

import java.util.HashSet;
import java.util.Set;

public class YXReplyPanelLayout extends LinearLayout {

    /**
     * Static, so heights learned by one instance also size later instances; as a set, repeated
     * equal heights count once.
     */
    private static Set<Integer> heightHistory = new HashSet<>();
    private int layoutRes;

    private View barLayout;
    private ViewGroup bottomLayout;
    private boolean open;
    private HeightUpdater heightUpdater = new HeightUpdater();

    public YXReplyPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public YXReplyPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public YXReplyPanelLayout(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext()
                .obtainStyledAttributes(attrs, R.styleable.YXReplyPanelLayout);
        layoutRes = typedArray.getResourceId(R.styleable.YXReplyPanelLayout_rpl_layout, 0);
        typedArray.recycle();
        setOrientation(VERTICAL);
        // The bar layout is mandatory; the inflation below relies on a nonzero resource.
        if (layoutRes == 0) {
            throw new RuntimeException("YXReplyPanelLayout rpl_layout can't be 0!");
        }
        ensureInflated();
    }

    public View getBarLayout() {
        return barLayout;
    }

    public ViewGroup getBottomLayout() {
        return bottomLayout;
    }

    private void ensureInflated() {
        if (barLayout == null) {
            barLayout = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
            bottomLayout = new FrameLayout(getContext());
            addView(barLayout);
            // Initial height example: for display height 1920, 1920 / 5 * 2 = 768, or larger if
            // the recorded height spread already exceeds that. The container starts hidden.
            addView(bottomLayout, LayoutParams.MATCH_PARENT,
                    clampHeight(computeBottomHeight(getContext())));
            bottomLayout.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureInflated();
        View parent = (View) getParent();
        if (parent.getHeight() != 0) {
            heightHistory.add(parent.getHeight());
        }
        Log.d("YXKeepBottomLayout", "onMeasure:" + heightHistory);

        // Passing 0 yields 0 until two distinct heights are recorded, which skips the update
        // below.
        final int clampedHeight = clampHeight(0);

        if (clampedHeight != 0 && bottomLayout.getVisibility() != GONE &&
                bottomLayout.getLayoutParams().height != clampedHeight) {
            heightUpdater.setHeight(clampedHeight);
            // Posting defers the layout-param change until after this measure pass; the single
            // updater carries the latest height.
            this.post(heightUpdater);
        }

    }

    private int computeBottomHeight(Context context) {
        return ScreenUtil.getDisplayHeight(context) / 5 * 2;
    }

    /**
     * Example: history {1920, 1200, 1500} gives max 1920 and min 1200, shrinks the set to {1200,
     * 1920} and returns max(720, currentHeight). With fewer than two entries, currentHeight comes
     * back unchanged.
     */
    private static int clampHeight(int currentHeight) {
        if (heightHistory.size() >= 2) {
            int maxHeight = Integer.MIN_VALUE;
            int minHeight = Integer.MAX_VALUE;

            for (Integer aHeightHistory : heightHistory) {
                maxHeight = Math.max(aHeightHistory, maxHeight);
                minHeight = Math.min(aHeightHistory, minHeight);
            }

            heightHistory.clear();
            heightHistory.add(minHeight);
            heightHistory.add(maxHeight);
            currentHeight = Math.max(maxHeight - minHeight, currentHeight);
        }
        return currentHeight;
    }

    public void markOpen() {
        open = true;
    }

    public void markClosed() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    public void hidePanel() {
        setVisibility(GONE);
    }

    public void showPanel() {
        setVisibility(VISIBLE);
    }

    private class HeightUpdater implements Runnable {

        private int height;

        public void setHeight(int height) {
            this.height = height;
        }

        @Override
        public void run() {
            ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
            // Skipping an unchanged height avoids another layout request.
            if (params.height != height) {
                params.height = height;
                bottomLayout.setLayoutParams(params);
            }
        }
    }
}
