/*
 * Header holder that shows CoinIndex.getPower() in the power_count text; ButterKnife fills
 * powerCount when findViews runs.
 */
package com.netease.bima.coin.adapter.transaction;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.coin.R;
import com.netease.bima.coin.R2;
import com.netease.bima.core.coin.CoinIndex;

public class PowerTransactionHeaderVH extends BaseViewHolder<CoinIndex> {
    @BindView(R2.id.power_count)
    public TextView powerCount;

    PowerTransactionHeaderVH(ViewGroup parent) {
        super(parent, R.layout.coin_item_power_transaction_header_vh);
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void onBindViewHolder(CoinIndex data) {
        bindHeader(data);
    }

    protected void bindHeader(CoinIndex data) {
        // The conditional mixes a power value with a String, so String.valueOf takes its Object
        // form. Null data gives empty text, and otherwise the text is the value's string form.
        powerCount.setText(String.valueOf(data != null?data.getPower():""));
    }
}
