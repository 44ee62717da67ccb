/*
 * Runs a DelegateAdapter through a FeedDelegateAdapter subclass that creates a
 * SearchInfoViewHolder for view type 0 and hands every other view type to the feed delegate.
 */
package com.netease.bima.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.DelegateAdapter;
import com.netease.bima.timeline.ui.adapter.FeedDelegateAdapter;
import com.netease.bima.ui.adapter.holder.SearchInfoViewHolder;

public class TimelineAdapter extends DelegateAdapter {
    private Context context;

    /**
     * Created during field initialization, so it already exists when the constructor passes it to
     * setDelegate.
     */
    private FeedDelegateAdapter delegate = new TimelineDelegate(this);


    private class TimelineDelegate extends FeedDelegateAdapter {

        public TimelineDelegate(DelegateAdapter delegateAdapter) {
            super(delegateAdapter);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only view type 0 is intercepted, before the feed delegate sees the type.
            if (viewType == 0) {
                return new SearchInfoViewHolder(parent);
            } else {
                return super.onCreateViewHolder(parent, viewType);
            }
        }
    }

    public TimelineAdapter(Context context) {
        setDelegate(delegate);
        this.context = context;
    }


}
