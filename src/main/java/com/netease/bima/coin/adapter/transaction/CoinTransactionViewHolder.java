/*
 * Binds one CoinTransactionRecord into a row: an optional title, the creation time, the signed
 * amount, and a tap that opens the detail screen. ButterKnife fills the three TextView fields in
 * findViews, so binding must come after it.
 */
package com.netease.bima.coin.adapter.transaction;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.coin.R2;
import com.netease.bima.coin.ui.CoinTransactionDetailActivity;
import com.netease.bima.core.coin.CoinTransactionRecord;

import im.yixin.util.TimeUtil;

public class CoinTransactionViewHolder extends BaseViewHolder<CoinTransactionRecord> {

    @BindView(R2.id.remark)
    public TextView remark;
    @BindView(R2.id.time)
    public TextView time;
    @BindView(R2.id.icon_count)
    public TextView count;

    public CoinTransactionViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void onBindViewHolder(CoinTransactionRecord data) {
        bindTransaction(data);
    }

    protected void bindTransaction(final CoinTransactionRecord data) {
        // Holders are reused, so both branches set visibility; without the VISIBLE call, a row
        // that once had no title would keep its remark hidden. data must be non-null here.
        if (TextUtils.isEmpty(data.getTitle())) {
            remark.setVisibility(View.GONE);
        } else {
            remark.setVisibility(View.VISIBLE);
            remark.setText(data.getTitle());
        }

        // creation time is in seconds
        time.setText(TimeUtil.getTimeShowString(data.getCreateAt() * 1000L, TimeUtil.Style.ADAPTIVE));
        // If the getter returns int, the long literal above keeps the multiplication from
        // overflowing. For example, 1500 s becomes 1,500,000 ms.
        // A tap opens the record's detail screen.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data is captured on each bind and the listener is replaced each time, so a
                // reused row opens the record it now shows.
                CoinTransactionDetailActivity.start(v.getContext(), data);
            }
        });
        // The amount text, sign included, comes from the record as it is.
        count.setText(data.getSignedAmountText());
    }
}
