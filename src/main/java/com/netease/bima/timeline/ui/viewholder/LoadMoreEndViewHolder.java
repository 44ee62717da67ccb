package com.netease.bima.timeline.ui.viewholder;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.timeline.R;

/**
 * The last row of a feed list once every page is loaded.
 */
public class LoadMoreEndViewHolder extends BaseViewHolder {
    @Override
    public void findViews() {
    }

    @Override
    protected void onBindViewHolder(Object item) {
    }

    public LoadMoreEndViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_comm_load_more_end);
    }

}
