/*
 * Delayed task posted by the exposure scan: calls onExpose on its view holder, which must
 * implement Exposable, without checking visibility or shouldExpose again.
 */
package com.netease.nnfeedsui.util;

import android.support.v7.widget.RecyclerView;

final class ExposureCheckRunnable implements Runnable {
    
    final RecyclerView.ViewHolder holder;

    @Override
    public final void run() {
        Exposable exposable = (Exposable)this.holder;
        if (exposable != null) {
            exposable.onExpose();
        }
    }
    
    ExposureCheckRunnable(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }
}
