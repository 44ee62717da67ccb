/*
 * Header row holder with empty hooks. Binding casts the item to ListItem and forwards it to
 * bindHeader, while the find-views, attach, detach and recycle callbacks do nothing, so subclasses
 * such as the one in CollectRecordAdapter decide what happens in them.
 */
package com.netease.bima.coin.adapter.collect;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ItemHolder;

public class CollectRecordHeaderViewHolder extends BaseViewHolder implements RecyclerView.RecyclerListener, ItemHolder {
    @Override
    protected void onBindViewHolder(Object data) {
        bindHeader((ListItem) data);
    }

    public CollectRecordHeaderViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    protected void bindHeader(ListItem headerItem) {

    }

    @Override
    public void findViews() {

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onDetached() {

    }

}
