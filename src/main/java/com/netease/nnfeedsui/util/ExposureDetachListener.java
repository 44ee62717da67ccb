/*
 * When its view leaves the window, removes the view's pending exposure runnable so it never fires
 * for a view no longer shown; attaching does nothing.
 */
package com.netease.nnfeedsui.util;

import android.view.View;

public final class ExposureDetachListener implements View.OnAttachStateChangeListener {
    
    final View view;
    final Runnable runnable;

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        this.view.removeCallbacks(this.runnable);
    }
    
    ExposureDetachListener(View view, Runnable runnable) {
        this.view = view;
        this.runnable = runnable;
    }
}
