/*
 * Shows a paged list of power records under a header built from a CoinIndex. newInstance stores
 * the index in the arguments, and onCreate reads it back. onViewCreated sets up the toolbar,
 * adapter and load-more controller, and onActivityCreated gets the view model and loads the first
 * page. Later pages reach the adapter through the controller's state LiveData, which maps
 * viewModel.loadMore() results. Without a passed index, the header is filled from the shared coin
 * observation.
 */
package com.netease.bima.coin.ui;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.PermissionLiveData;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.appkit.ui.helper.ToolbarScrollHelper;
import com.netease.bima.appkit.ui.widget.BMCompatToolbar;
import com.netease.bima.appkit.ui.widget.LoadMoreController;
import com.netease.bima.coin.R;
import com.netease.bima.coin.R2;
import com.netease.bima.coin.adapter.transaction.CoinLoadingViewHolder;
import com.netease.bima.coin.adapter.transaction.PowerTransactionAdapter;
import com.netease.bima.coin.viewmodel.PowerTransactionViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.coin.CoinPowerRecord;
import com.netease.bima.stat.StatTracker;

import java.util.List;

public class PowerTransactionFragment extends BMFragment {

    /**
     * Assigned in onActivityCreated, after onViewCreated, so code set up in onViewCreated may
     * touch it only inside callbacks that run later.
     */
    private PowerTransactionViewModel viewModel;

    @BindView(R2.id.power_transaction_list) public RecyclerView powerTransactionList;
    @BindView(R2.id.get_power) public View getPower;

    private PowerTransactionAdapter adapter;
    private LoadMoreController loadMoreController;
    /**
     * Can be null; observeData then takes the header from the shared coin stream instead.
     */
    private CoinIndex coinIndex;


    public static PowerTransactionFragment newInstance(CoinIndex coinIndex) {
        PowerTransactionFragment fragment = new PowerTransactionFragment();
        Bundle data = new Bundle();
        data.putSerializable("data", coinIndex);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back under the same "data" key that newInstance wrote.
        coinIndex = (CoinIndex) getArguments().getSerializable("data");
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.power_transaction_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.title_coin_power);
        options.backgroundColor = ContextCompat.getColor(view.getContext(), R.color.coin_background);
        BMCompatToolbar toolbar = (BMCompatToolbar) view.findViewById(R.id.tool_bar);
        toolbar.setupWithOptions(options);

        getPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatTracker.trackEventWithParams("sr_get_clk", "strength_record");
                CoinTasksActivity.launch(v.getContext());
            }
        });

        powerTransactionList.setNestedScrollingEnabled(false);

        // Retry reruns observeData, which observes a fresh loadLatest() LiveData and, when
        // coinIndex is null, re-subscribes to the shared coin.
        adapter = new PowerTransactionAdapter(new CoinLoadingViewHolder.OnRetryListener() {
            @Override
            public void onRetry() {
                observeData();
            }
        });
        powerTransactionList.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        powerTransactionList.setLayoutManager(layoutManager);

        PermissionLiveData liveData = new PermissionLiveData() {
            @Override
            public LiveData getStateLiveData() {
                // Successful pages go to the adapter here as a side effect. The resource is
                // returned unchanged, so the controller still sees the loading or failure state.
                return Transformations.map(viewModel.loadMore(), new Function<Resource<List<CoinPowerRecord>>, Resource<List<CoinPowerRecord>>>() {
                    @Override
                    public Resource<List<CoinPowerRecord>> apply(Resource<List<CoinPowerRecord>> input) {
                        List<CoinPowerRecord> transactions = input.getData();
                        if (input.isSuccess()) {
                            adapter.addUniqueItems(transactions);
                        }
                        return input;
                    }
                });
            }

            @Override
            public LiveData getResultLiveData() {
                // Returns no result LiveData; only the state LiveData above is provided.
                return null;
            }
        };

        loadMoreController = new LoadMoreController(powerTransactionList);
        loadMoreController.bind(this, liveData);
        // The controller is given to the adapter as its status view.
        adapter.setStatusView(loadMoreController);

        // Set right away from the arguments, possibly null; observeData may replace it later from
        // the shared coin.
        adapter.setHeaderData(coinIndex);

        ToolbarScrollHelper.attachToRecyclerView(toolbar, powerTransactionList, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(PowerTransactionViewModel.class);
        observeData();
    }

    private void observeData() {
        viewModel.loadLatest().observe(this, new Observer<Resource<List<CoinPowerRecord>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<CoinPowerRecord>> resource) {
                updateTransactions(resource);
            }

            public void updateTransactions(@Nullable Resource<List<CoinPowerRecord>> resource) {
                List<CoinPowerRecord> transactions = resource.getData();
                // The second argument is true when the load did not succeed.
                adapter.appendItems(transactions, !resource.isSuccess());
            }
        });

        // The shared coin is observed only when no index was passed in; otherwise the header keeps
        // the argument value.
        if (coinIndex == null) {
            viewModel.observeSharedCoin().observe(this, new Observer<CoinIndex>() {
                @Override
                public void onChanged(@Nullable CoinIndex coinIndex) {
                    updateCoinIndex(coinIndex);
                }

                public void updateCoinIndex(@Nullable CoinIndex coinIndex) {
                    // Null emissions are ignored, so the header keeps its last value.
                    if (coinIndex != null) {
                        adapter.setHeaderData(coinIndex);
                    }
                }
            });
        }
    }

}
