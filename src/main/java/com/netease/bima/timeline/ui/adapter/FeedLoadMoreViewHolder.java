/*
 * Shows the footer row of a feed list from a LoadMoreController: a spinner and loading text while
 * more can load, and nothing once everything is loaded.
 */
package com.netease.bima.timeline.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.widget.LoadMoreController;
import com.netease.bima.appkit.ui.widget.LoadMoreViewHolder;
import com.netease.bima.timeline.R;

public class FeedLoadMoreViewHolder extends LoadMoreViewHolder {

    private View busyView;

    @Override
    protected void onBindViewHolder(Object data) {
        // The row data must be a LoadMoreController; anything else throws ClassCastException.
        bindState((LoadMoreController) data);
    }

    public FeedLoadMoreViewHolder(ViewGroup parentView) {
        super(parentView, R.layout.item_comm_load_more);
    }

    @Override
    public void findViews() {
        // super runs first so the base lookups are done before busy_view is added.
        super.findViews();
        busyView = findViewById(com.netease.bima.appkit.R.id.busy_view);
    }

    @Override
    protected void bindState(LoadMoreController loadMoreController) {
        // Clears the label's compound drawables before either branch sets its text.
        label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (loadMoreController.isAllLoaded()) {
            busyView.setVisibility(View.GONE);
            label.setText("");
        } else {
            busyView.setVisibility(View.VISIBLE);
            label.setText(context.getString(R.string.feed_loading));
        }
    }
}
