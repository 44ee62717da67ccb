/*
 * Shows one String as the tip text in item_coin_tip.
 */
package com.netease.bima.coin.adapter.task;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.coin.R;

public class CoinTipViewHolder extends BaseViewHolder<String> {
    private TextView tipText;

    public CoinTipViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_coin_tip);
    }

    @Override
    public void findViews() {
        // tipText stays null until this lookup runs, and bindTip dereferences it.
        tipText = (TextView) findViewById(R.id.tip);
    }

    @Override
    protected void onBindViewHolder(String content) {
        bindTip(content);
    }

    protected void bindTip(String content) {
        // A null content leaves the TextView empty, because setText treats null as empty text.
        tipText.setText(content);
    }
}
