/*
 * Static tip row at the top of the full weekly list; it only inflates its layout and takes a null
 * item, so binding changes nothing.
 */
package com.netease.bima.coin.adapter.week.vh;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.coin.R;

public class DetailTipVH extends BaseViewHolder {

    public DetailTipVH(ViewGroup parent) {
        super(parent, R.layout.coin_week_vh_detail_tip);
    }

    @Override
    public void findViews() {

    }

    @Override
    protected void onBindViewHolder(Object data) {
        this.bindTip((Void) data);
    }

    protected void bindTip(Void unused) {
    }
}
