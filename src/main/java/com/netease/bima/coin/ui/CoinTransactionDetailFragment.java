/*
 * Displays a single transaction record's signed amount, title and time. newInstance passes the
 * record through the "data" argument. onCreate reads it, and onViewCreated, which runs afterwards,
 * writes it into the three bound TextViews.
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
import com.netease.bima.core.coin.CoinTransactionRecord;

import im.yixin.util.TimeUtil;

public class CoinTransactionDetailFragment extends Fragment {
  private CoinTransactionDetailViewModel viewModel;
  /**
   * Set in onCreate from the arguments; onViewCreated dereferences it, so newInstance must be
   * given a non-null record.
   */
  private CoinTransactionRecord transaction;

  @BindView(R.id.count)
  public TextView count;

  @BindView(R.id.title)
  public TextView title;

  @BindView(R.id.time)
  public TextView time;

  public static CoinTransactionDetailFragment newInstance(CoinTransactionRecord transaction) {
    CoinTransactionDetailFragment fragment = new CoinTransactionDetailFragment();

    Bundle args = new Bundle();
    args.putSerializable("data", transaction);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    transaction = (CoinTransactionRecord) getArguments().getSerializable("data");
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.coin_transaction_detail_fragment, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);

    count.setText(transaction.getSignedAmountText());
    title.setText(transaction.getTitle());
    // createAt is multiplied as a long before formatting, giving milliseconds; with int
    // arithmetic, 1,500,000,000 times 1000 would overflow.
    time.setText(TimeUtil.getTimeShowString(transaction.getCreateAt() * 1000L, TimeUtil.Style.ADAPTIVE));
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The ViewModel is scoped to this fragment and fetched once the activity has been created.
    viewModel = ViewModelProviders.of(this).get(CoinTransactionDetailViewModel.class);
  }
}
