/*
 * Row for a feed that can no longer be shown: it runs the shared feed binding with the
 * invalid-item layout, then blanks the body text.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.timeline.R;

public class FeedInvalidViewHolder extends FeedViewHolderBase {

    public FeedInvalidViewHolder(ViewGroup parent, BMFragment fragment, FeedActions actions, int viewType) {
        super(parent, R.layout.item_feed_timeline_invalid, fragment, actions, viewType);
    }

    @Override
    public void findViews() {
        super.findViews();
        // Binds the annotated view fields that this row inherits from FeedViewHolderBase to the
        // views of its own layout.
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bind(FeedEntity m) {
        super.bind(m);
        // Runs after the base bind, so any text the base put into the body is cleared for this
        // row.
        feedText.setText("");
    }

}
