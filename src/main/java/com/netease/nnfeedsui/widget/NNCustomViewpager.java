package com.netease.nnfeedsui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseIntArray;

/**
 * ViewPager whose height follows the page on show: each page reports the height of its content
 * with setPageHeight, and the pager measures itself to the current page's height.
 */
public class NNCustomViewpager extends ViewPager {
    private final SparseIntArray pageHeights = new SparseIntArray();
    private int currentPage;

    public NNCustomViewpager(Context context) {
        super(context);
    }

    public NNCustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageHeight(int position, int height) {
        pageHeights.put(position, height);
        if (position == currentPage) {
            requestLayout();
        }
    }

    public void updateCurrentPage(int position) {
        currentPage = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = pageHeights.get(currentPage, 0);
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
