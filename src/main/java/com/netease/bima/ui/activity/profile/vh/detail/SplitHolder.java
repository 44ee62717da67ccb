/*
 * Shows a static split row from its layout, with no views to look up and nothing to bind.
 */
package com.netease.bima.ui.activity.profile.vh.detail;

import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;

public class SplitHolder extends BaseViewHolder {

    public SplitHolder(ViewGroup parentView) {
        super(parentView, R.layout.profile_detail_vh_item_split);
    }

    @Override
    public void findViews() {
    }


    protected void bind(Void data) {
    }

    @Override
    protected void onBindViewHolder(Object object) {
        // Only a null object passes the Void cast.
        bind((Void) object);
    }

}
