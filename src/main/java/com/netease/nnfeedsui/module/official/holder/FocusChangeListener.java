/*
 * Sends a tracking event each time a view that uses it gains focus, and does nothing on focus
 * loss. SearchViewHolder attaches the single shared instance to its search view.
 */
package com.netease.nnfeedsui.module.official.holder;

import android.view.View;

import com.netease.nnfeedsui.util.EventTracker;

final class FocusChangeListener implements View.OnFocusChangeListener {
    public static final FocusChangeListener instance = new FocusChangeListener();

    FocusChangeListener() {
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            EventTracker.trackEvent4("0170005");
        }
    }
}
