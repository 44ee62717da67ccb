/*
 * Load-more footer row; it only inflates its layout and finds or binds nothing.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.timeline.R;

public class LoadMoreViewHolder extends BaseViewHolder {
    @Override
    public void findViews() {
    }

    @Override
    protected void onBindViewHolder(Object item) {
        // A non-String item throws ClassCastException here; subclasses can override bindText.
        bindText((String) item);
    }

    protected void bindText(String item) {
    }


    public LoadMoreViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_comm_load_more);
    }

}
