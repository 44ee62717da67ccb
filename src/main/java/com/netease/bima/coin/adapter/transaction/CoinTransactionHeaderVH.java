/*
 * Header holder that shows CoinIndex.getCoin(), formatted by FloatFormatter, in the icon_count
 * text. ButterKnife fills iconCount when findViews runs.
 */
package com.netease.bima.coin.adapter.transaction;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.coin.R;
import com.netease.bima.coin.R2;
import com.netease.bima.core.format.FloatFormatter;
import com.netease.bima.core.coin.CoinIndex;

public class CoinTransactionHeaderVH extends BaseViewHolder<CoinIndex> {
    @BindView(R2.id.icon_count)
    public TextView iconCount;

    CoinTransactionHeaderVH(ViewGroup parent) {
        super(parent, R.layout.coin_item_coin_transaction_header_vh);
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
        // A null CoinIndex shows empty text instead of calling getCoin. The adapter passes null
        // until setHeaderData is called.
        iconCount.setText(data != null?FloatFormatter.formatNullable(data.getCoin()):"");
    }
}
