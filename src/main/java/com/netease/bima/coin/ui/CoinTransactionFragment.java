/*
 * Lists the user's coin transaction records under a header that shows a CoinIndex. loadData loads
 * the first page once the view model exists. Later pages come through a LoadMoreController, whose
 * state LiveData maps viewModel.loadMore() and adds each successful page to the adapter. The
 * header uses the index from the arguments, or, when that is null, the shared coin index observed
 * from the view model.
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
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.base.PermissionLiveData;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.appkit.ui.helper.ToolbarScrollHelper;
import com.netease.bima.appkit.ui.widget.BMCompatToolbar;
import com.netease.bima.appkit.ui.widget.LoadMoreController;
import com.netease.bima.coin.R;
import com.netease.bima.coin.adapter.transaction.CoinLoadingViewHolder;
import com.netease.bima.coin.adapter.transaction.CoinTransactionAdapter;
import com.netease.bima.coin.viewmodel.CoinTransactionViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.coin.CoinTransactionRecord;
import com.netease.bima.stat.StatTracker;

import java.util.List;

public class CoinTransactionFragment extends Fragment {

    private CoinTransactionViewModel viewModel;
    private CoinTransactionAdapter adapter;
    private LoadMoreController listHelper;
    /**
     * May be null; loadData then fills the header from observeSharedCoin instead.
     */
    private CoinIndex transaction;

    @BindView(R.id.icon_transaction_list)
    public RecyclerView iconTransactionList;

    @BindView(R.id.get_coin)
    public View getCoin;

    public static CoinTransactionFragment newInstance(CoinIndex transaction) {
        CoinTransactionFragment fragment = new CoinTransactionFragment();

        Bundle args = new Bundle();
        args.putSerializable("data", transaction);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transaction = (CoinIndex) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coin_transaction_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.title_coin_transaction);
        options.backgroundColor = ContextCompat.getColor(view.getContext(), R.color.coin_background);

        // The toolbar is looked up directly rather than bound, and is later handed to
        // ToolbarScrollHelper as well.
        BMCompatToolbar toolbar = (BMCompatToolbar) view.findViewById(R.id.tool_bar);
        toolbar.setupWithOptions(options);

        getCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click event before opening the tasks screen.
                StatTracker.trackEventWithParams("dr_get_clk", "diamond_record");
                CoinTasksActivity.launch(getContext());
            }
        });

        // recycler
        iconTransactionList.setNestedScrollingEnabled(false);
        // Retry calls loadData again, which asks the view model for a fresh first page.
        adapter = new CoinTransactionAdapter(new CoinLoadingViewHolder.OnRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
        iconTransactionList.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        iconTransactionList.setLayoutManager(layoutManager);

        PermissionLiveData source = new PermissionLiveData() {
            @Override
            public LiveData getStateLiveData() {
                // viewModel is only assigned in onActivityCreated, which follows onViewCreated, so
                // this method needs that to have run before it is called.
                return Transformations.map(viewModel.loadMore(), new Function<Resource<List<CoinTransactionRecord>>, Resource<List<CoinTransactionRecord>>>() {

                    @Override
                    public Resource<List<CoinTransactionRecord>> apply(Resource<List<CoinTransactionRecord>> listResource) {
                        return handleResource(listResource);
                    }

                    public Resource<List<CoinTransactionRecord>> handleResource(Resource<List<CoinTransactionRecord>> resource) {
                        // Records reach the adapter inside the mapping, only for successful pages,
                        // and the resource itself is passed on unchanged.
                        List<CoinTransactionRecord> result = resource.getData();
                        if (resource.isSuccess()) {
                            adapter.addUniqueItems(result);
                        }
                        return resource;
                    }
                });
            }

            @Override
            public LiveData getResultLiveData() {
                // Only the state LiveData is supplied; the result side is left null.
                return null;
            }
        };

        listHelper = new LoadMoreController(iconTransactionList);
        listHelper.bind(CoinTransactionFragment.this, source);
        adapter.setStatusView(listHelper);
        // Seeds the header with the argument's index, which may be null until the shared index
        // arrives.
        adapter.setHeaderData(transaction);

        ToolbarScrollHelper.attachToRecyclerView(toolbar, iconTransactionList, true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(CoinTransactionViewModel.class);

        // Loading starts here rather than in onViewCreated because viewModel is only created on
        // the line above.
        loadData();
    }

    private void loadData() {
        // Each call observes whatever LiveData loadFirstPage returns, with this fragment as owner;
        // a retry observes a new one on top of any earlier one.
        viewModel.loadFirstPage().observe(this, new Observer<Resource<List<CoinTransactionRecord>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<CoinTransactionRecord>> listResource) {
                handleResource(listResource);
            }

            public void handleResource(@Nullable Resource<List<CoinTransactionRecord>> resource) {
                List<CoinTransactionRecord> data = resource.getData();
                if (data != null) {
                    // Data is appended even from a failed resource when it carries a list; the
                    // second argument is true exactly when the load did not succeed.
                    adapter.appendItems(data, !resource.isSuccess());
                }
            }
        });

        // Each call, retries included, adds another shared-coin observer when no index was passed
        // in.
        if (transaction == null) {
            viewModel.observeSharedCoin().observe(this, new Observer<CoinIndex>() {
                @Override
                public void onChanged(@Nullable CoinIndex coinIndex) {
                    handleIndex(coinIndex);
                }

                public void handleIndex(@Nullable CoinIndex index) {
                    // Null indexes are skipped, so the header keeps its last value.
                    if (index != null) {
                        adapter.setHeaderData(index);
                    }
                }
            });
        }
    }
}
