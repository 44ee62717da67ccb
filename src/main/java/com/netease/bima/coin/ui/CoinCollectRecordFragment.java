/*
 * Shows a paged list of collect records for one uid, starting from the records already held in the
 * CoinIndex argument. onCreate reads the arguments, onViewCreated binds the views and turns off
 * pull-to-refresh, and onActivityCreated builds the adapter and a LoadMoreController. Each
 * load-more request uses the createTime of the last record held as its cursor. It appends the
 * returned page to coinData's record list and passes that same list back to the adapter, and an
 * empty successful page marks the end of the list.
 */
package com.netease.bima.coin.ui;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.PermissionLiveData;
import com.netease.bima.appkit.ui.widget.LoadMoreController;
import com.netease.bima.coin.R;
import com.netease.bima.coin.R2;
import com.netease.bima.coin.adapter.collect.CollectRecordAdapter;
import com.netease.bima.coin.viewmodel.CoinCollectRecordViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.coin.CoinCollectRecord;
import com.netease.bima.core.coin.CoinIndex;

import java.util.List;

public class CoinCollectRecordFragment extends BMFragment {
    @BindView(R2.id.collect_record_list)
    public RecyclerView collectRecordList;
    @BindView(R2.id.refresh_layout)
    public SwipeRefreshLayout refreshLayout;

    private CoinCollectRecordViewModel viewModel;
    private CollectRecordAdapter adapter;
    /**
     * The index passed in as the "data" argument. Its record list is grown in place by each loaded
     * page, and the pager dereferences it without a check, so it must not be null.
     */
    private CoinIndex coinData;

    private String uid;

    /**
     * Arguments survive fragment recreation, which is why onCreate reads uid and data back from
     * them rather than from fields.
     */
    public static CoinCollectRecordFragment newInstance(String uid, CoinIndex coinIndex) {
        CoinCollectRecordFragment fragment = new CoinCollectRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putSerializable("data", coinIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = getArguments().getString("uid");
        coinData = (CoinIndex) getArguments().getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coin_collect_record_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Pull-to-refresh is disabled; the list only grows through load-more.
        refreshLayout.setEnabled(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(CoinCollectRecordViewModel.class);
        adapter = new CollectRecordAdapter(this , uid , false , true);
        // Seeds the adapter with the records already in the index before it is attached to the
        // list.
        adapter.setRecordPage(coinData);
        collectRecordList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        collectRecordList.setLayoutManager(layoutManager);
        stopRefreshing();
        final LoadMoreController loadMoreController = new LoadMoreController(collectRecordList);
        // Only getStateLiveData supplies data here; the result LiveData is null. The anonymous
        // class reads coinData, adapter and loadMoreController each time a page is requested.
        loadMoreController.bind(this, new PermissionLiveData() {
            @Override
            public LiveData getResultLiveData() {
                return null;
            }

            @Override
            public LiveData getStateLiveData() {
                // page from the oldest loaded record on
                long cursor;
                // Example: if the last record held has createTime 1500, the next request asks for
                // records with cursor 1500. With no records the cursor is Long.MAX_VALUE, the
                // largest long, which is above any createTime.
                if (coinData.getCollectRecords().size() > 0) {
                    cursor = coinData.getCollectRecords().get(coinData.getCollectRecords().size() - 1).getCreateTime();
                } else {
                    cursor = Long.MAX_VALUE;
                }
                // The map function runs once for each resource emitted by the repository call,
                // applies its side effects to the list, and passes the resource on unchanged to
                // the controller.
                return Transformations.map(
                        getDefaultViewModel().getDataRepository2().getCollectRecords(uid, cursor),
                        new Function<Resource<List<CoinCollectRecord>>, Resource<List<CoinCollectRecord>>>() {
                            @Override
                            public Resource<List<CoinCollectRecord>> apply(Resource<List<CoinCollectRecord>> input) {
                                return handleResult(input);
                            }

                            public Resource<List<CoinCollectRecord>> handleResult(Resource<List<CoinCollectRecord>> resource) {
                                // A resource that is not a success leaves the list and the end
                                // flag untouched.
                                if (resource.isSuccess()) {
                                    if (resource.getData() == null || resource.getData().size() == 0) {
                                        loadMoreController.setEndReached(true);
                                        adapter.setNoMore(true);
                                    } else {
                                        // Appending at the end makes the last record of this page
                                        // the cursor for the next request.
                                        coinData.getCollectRecords().addAll(resource.getData());
                                        adapter.setRecords(coinData.getCollectRecords());
                                    }
                                }
                                return resource;
                            }
                        }
                );
            }
        });

    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }
}
