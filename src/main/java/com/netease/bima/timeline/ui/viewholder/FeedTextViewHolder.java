/*
 * Text-only feed row that inflates its own layout and leaves everything else to
 * FeedViewHolderBase.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.timeline.R;

public class FeedTextViewHolder extends FeedViewHolderBase {

    public FeedTextViewHolder(ViewGroup parent, BMFragment fragment, FeedActions actions, int pageIndex) {
        super(parent, R.layout.item_feed_timeline_text, fragment, actions, pageIndex);
    }

    @Override
    public void findViews() {
        super.findViews();
        // Runs after the base lookup so ButterKnife binds this class's fields to the same item
        // view.
        ButterKnife.bind(this, itemView);
    }
}
