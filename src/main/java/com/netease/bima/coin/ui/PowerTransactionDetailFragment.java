/*
 * Displays a single power transaction passed as the "data" argument. The record is read in
 * onCreate, before onViewCreated binds three text views with ButterKnife. Those views show the
 * record's power text, remark and creation time in the adaptive style. A fragment-scoped view
 * model is obtained in onActivityCreated.
 */
package com.netease.bima.coin.ui;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.coin.R;
import com.netease.bima.coin.R2;
import com.netease.bima.coin.viewmodel.PowerTransactionDetailViewModel;
import com.netease.bima.core.coin.CoinPowerRecord;

import im.yixin.util.TimeUtil;

public class PowerTransactionDetailFragment extends Fragment {

    private CoinPowerRecord transaction;
    private PowerTransactionDetailViewModel viewModel;
    @BindView(R2.id.count)
    public TextView count;
    @BindView(R2.id.title)
    public TextView title;
    @BindView(R2.id.time)
    public TextView time;

    public static PowerTransactionDetailFragment newInstance(CoinPowerRecord transaction) {
        PowerTransactionDetailFragment f = new PowerTransactionDetailFragment();
        Bundle b = new Bundle();
        b.putSerializable("data", transaction);
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.power_transaction_detail_fragment, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always puts this argument, and onViewCreated dereferences the record without
        // a null check.
        transaction = (CoinPowerRecord) getArguments().getSerializable("data");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the setText calls, because it fills the three fields they use.
        ButterKnife.bind(this, view);
        count.setText(transaction.getPowerText());
        title.setText(transaction.getRemark());
        // The creation time is formatted by TimeUtil in its ADAPTIVE style, not with a fixed
        // pattern.
        time.setText(TimeUtil.getTimeShowString(transaction.getCreateTime(), TimeUtil.Style.ADAPTIVE));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(PowerTransactionDetailViewModel.class);
    }
}
