/*
 * Shows one String as the section title in item_coin_title; subclasses can override bindTitle.
 */
package com.netease.bima.coin.adapter.task;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.coin.R;

public class CoinTitleViewHolder extends BaseViewHolder<String> {
    private TextView titleText;

    public CoinTitleViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_coin_title);
    }

    @Override
    public void findViews() {
        // titleText stays null until this lookup runs, and bindTitle dereferences it.
        titleText = (TextView) findViewById(R.id.title);
    }

    @Override
    protected void onBindViewHolder(String title) {
        bindTitle(title);
    }

    protected void bindTitle(String title) {
        // A reused holder overwrites the previous title on each bind; null gives empty text.
        titleText.setText(title);
    }
}
