/*
 * Row that inflates the toolbar-height layout and otherwise finds and binds nothing.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.timeline.R;

public class ToolbarSpaceViewHolder extends BaseViewHolder {
    @Override
    public void findViews() {
    }

    @Override
    protected void onBindViewHolder(Object item) {
        // Items are cast to String, so any other type throws ClassCastException; the bindText hook
        // is empty for subclasses to fill.
        bindText((String) item);
    }

    protected void bindText(String item) {
    }


    public ToolbarSpaceViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_comm_toolbar_height);
    }

}
