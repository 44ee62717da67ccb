/*
 * Extends the shared feed delegate with three feed view types of its own. Every other view type
 * uses the holder the base FeedDelegateAdapter builds. The delegate is created with this adapter
 * and installed in the constructor.
 */
package com.netease.bima.ui.adapter;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.DelegateAdapter;
import com.netease.bima.timeline.ui.adapter.FeedDelegateAdapter;
import com.netease.bima.ui.adapter.holder.EditInfoViewHolder;
import com.netease.bima.ui.adapter.holder.EmotionViewHolder;
import com.netease.bima.ui.adapter.holder.SetToHomeViewHolder;

public class FeedAdapter extends DelegateAdapter {

    private int sourceType;
    private FeedDelegateAdapter delegate;

    /**
     * Only source is stored; the fragment argument is not kept by the code shown.
     */
    public FeedAdapter(BMFragment fragment, int source) {
        // The delegate receives this adapter, and then setDelegate installs it so view creation
        // goes through FeedDelegate.
        delegate = new FeedDelegate(this);
        this.sourceType = source;

        setDelegate(delegate);
    }

    private class FeedDelegate extends FeedDelegateAdapter{

        public FeedDelegate(DelegateAdapter adapter) {
            super(adapter);
        }

        /**
         * super.onCreateViewHolder runs for every type, including the three below, whose base
         * holder is then dropped.
         */
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The three types below get their own holder; every other type uses the holder
            // built by the base delegate.
            BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
            // view types of the feed items shown by this adapter
            switch (viewType) {
                case 52010:
                    return new EditInfoViewHolder(parent);
                case 52011:
                    return new SetToHomeViewHolder(parent);
                case 52012:
                    // The emotion holder gets the outer FeedAdapter, not the delegate.
                    return new EmotionViewHolder(parent, FeedAdapter.this);
            }
            return holder;
        }
    }

}
