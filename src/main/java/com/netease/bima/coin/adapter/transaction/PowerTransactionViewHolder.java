/*
 * Binds one CoinPowerRecord into a row: an optional remark, the creation time, the power text, and
 * a tap that opens PowerTransactionDetailActivity. ButterKnife sets the three TextView fields in
 * findViews.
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
import com.netease.bima.coin.ui.PowerTransactionDetailActivity;
import com.netease.bima.core.coin.CoinPowerRecord;

import im.yixin.util.TimeUtil;

public class PowerTransactionViewHolder extends BaseViewHolder<CoinPowerRecord> {

    @BindView(R2.id.remark)
    public TextView remark;
    @BindView(R2.id.time)
    public TextView time;
    @BindView(R2.id.power_count)
    public TextView count;

    public PowerTransactionViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void onBindViewHolder(CoinPowerRecord data) {
        bindTransaction(data);
    }

    protected void bindTransaction(final CoinPowerRecord data) {
        // Both branches set visibility because holders are reused; a record with a null or empty
        // remark hides the view.
        if (TextUtils.isEmpty(data.getRemark())) {
            remark.setVisibility(View.GONE);
        } else {
            remark.setVisibility(View.VISIBLE);
            remark.setText(data.getRemark());
        }

        // getCreateTime() goes to TimeUtil unchanged, with no scaling.
        time.setText(TimeUtil.getTimeShowString(data.getCreateTime(), TimeUtil.Style.ADAPTIVE));
        // A tap opens the record's detail screen.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on each bind and captures this record, so a reused row
                // opens the record it now shows.
                PowerTransactionDetailActivity.start(v.getContext(), data);
            }
        });
        count.setText(data.getPowerText());
    }
}
