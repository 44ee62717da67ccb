/*
 * Each time a RecyclerView comes to rest, asks the shared ExposureUtils helper to schedule
 * exposure checks for the children laid out at that moment; other scroll states are ignored.
 */
package com.netease.nnfeedsui.util;

import android.support.v7.widget.RecyclerView;

public final class ExposureScrollListener extends RecyclerView.OnScrollListener {

    ExposureScrollListener() {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
            ExposureUtils.instance.exposeVisibleChildren(recyclerView);
        }

    }
}
