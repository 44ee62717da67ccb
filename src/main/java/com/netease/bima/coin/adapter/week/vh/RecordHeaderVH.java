/*
 * Header row above the home-page ranking; it only inflates its layout and takes a null item, with
 * nothing to bind.
 */
package com.netease.bima.coin.adapter.week.vh;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.coin.R;

public class RecordHeaderVH extends BaseViewHolder {
    RecordHeaderVH(ViewGroup parent) {
        super(parent, R.layout.item_week_record_header);
    }

    @Override
    public void findViews() {

    }

    @Override
    protected void onBindViewHolder(Object data) {
        this.bindHeader((Void) data);
    }

    protected void bindHeader(Void unused) {

    }
}
