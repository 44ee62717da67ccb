/*
 * Builds view holders for three fixed row type codes shared by the feed lists. Any other code
 * returns null, so a caller can fall back to its own holders. addLoadMoreItem appends the
 * end-of-list row to the wrapped DelegateAdapter.
 */
package com.netease.bima.timeline.ui.adapter;

import android.support.annotation.CallSuper;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.DelegateAdapter;
import com.netease.bima.timeline.ui.viewholder.EmptyCommentViewHolder;
import com.netease.bima.timeline.ui.viewholder.LoadMoreEndViewHolder;
import com.netease.bima.timeline.ui.viewholder.ToolbarSpaceViewHolder;

public class FeedDelegateAdapter extends AdapterDelegate {

    private DelegateAdapter baseAdapter;

    public FeedDelegateAdapter(DelegateAdapter baseAdapter) {
        this.baseAdapter = baseAdapter;
    }

    /**
     * Subclasses that override this must call super so these three codes keep working. The switch
     * has no default, so an unknown code leaves holder null.
     */
    @CallSuper
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case 569101:
                holder = new EmptyCommentViewHolder(parent);
                break;
            case 569103:
                holder = new LoadMoreEndViewHolder(parent);
                break;
            case 569104:
                holder = new ToolbarSpaceViewHolder(parent);
                break;
        }
        return holder;
    }

    /**
     * The row carries an empty string as data and uses the code that onCreateViewHolder turns into
     * a LoadMoreEndViewHolder.
     */
    public void addLoadMoreItem() {
        baseAdapter.add(569103, "");
    }
}
