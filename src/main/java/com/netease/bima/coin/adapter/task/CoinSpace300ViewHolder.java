/*
 * Spacer row for the task list: it only inflates item_coin_space300 and has no child views to look
 * up.
 */
package com.netease.bima.coin.adapter.task;

import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.coin.R;

public class CoinSpace300ViewHolder extends BaseViewHolder<Void> {


    public CoinSpace300ViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_coin_space300);
    }

    @Override
    public void findViews() {

    }

    @Override
    protected void onBindViewHolder(Void pd) {
        bindPlaceholder(pd);
    }

    /**
     * An empty hook that runs on every bind; pd is always null, since a Void parameter can hold
     * nothing else.
     */
    protected void bindPlaceholder(Void pd) {

    }
}
