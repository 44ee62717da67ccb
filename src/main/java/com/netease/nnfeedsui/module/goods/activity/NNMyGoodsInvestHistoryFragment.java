/*
 * Shows the user's history of goods lottery entries in a list with pull-to-refresh and load-more.
 * onCreate creates the PubAdapter and view model, starts the first loadHistory and observes the
 * history LiveData. onViewCreated then attaches the adapter to the RecyclerView, binds the model's
 * state to the state view, sets the refresh callbacks and keeps load-more in step with the hasMore
 * LiveData. Each batch of records ends whichever refresh gesture is running, goes to the adapter,
 * and then either shows an empty view that opens the goods list or hides the state view. After
 * layout it reports its root height to an optional NNCustomViewpager, and views come from an id
 * cache that is cleared together with the view.
 */
package com.netease.nnfeedsui.module.goods.activity;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.netease.base.BaseFragment;
import com.netease.bima.appkit.ui.widget.SmartRefreshQQHeader;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNBaseVO;
import com.netease.nnfeedsui.module.goods.viewmodel.NNMyGoodsInvestHistoryViewModel;
import com.netease.nnfeedsui.module.pubAdapter.NNClassicsFooter;
import com.netease.nnfeedsui.module.pubAdapter.PubAdapter;
import com.netease.nnfeedsui.widget.NNCommonStateView;
import com.netease.nnfeedsui.widget.NNCustomViewpager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

public final class NNMyGoodsInvestHistoryFragment extends BaseFragment {

    public static final Companion Companion = new Companion(null);

    /**
     * True while the pending load is the first one or a pull-to-refresh, so the next batch ends
     * the refresh header; it is cleared after each batch, so load-more batches end the footer
     * instead.
     */
    private boolean autoRefresh = true;
    /**
     * Read from the "type" argument; it is 0 when the argument is absent.
     */
    private int tabType;
    private PubAdapter adapter;
    private NNMyGoodsInvestHistoryViewModel model;
    /**
     * Set by newInstance and may be null, in which case no page height is reported.
     */
    private NNCustomViewpager viewpager;
    /**
     * Passed as the source extra when the empty view opens the goods list.
     */
    private final String tag;
    private HashMap viewCache;

    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nn_fragment_invest_history_list_goods, container, false);
    }

    /**
     * Looks up views inside the fragment's root. While getView is null, before the view exists or
     * after it is gone, this returns null and caches nothing. A found or null result is cached,
     * but a cached null still counts as a miss.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                view = null;
            } else {
                view = rootView.findViewById(id);
                this.viewCache.put(id, view);
            }
        }

        return view;
    }

    /**
     * setupList runs here, before onViewCreated, because setupRecycler there reads the adapter and
     * model that setupList creates.
     */
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.readArguments();
        this.setupList();
    }

    private final void readArguments() {
        Bundle arguments = this.getArguments();
        this.tabType = arguments != null ? arguments.getInt("type", 0) : 0;
    }

    public void onViewCreated( View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.setupRecycler();
        ((FrameLayout) this.getCachedView(R.id.root_view)).post((Runnable)(new Runnable() {
            public final void run() {
                NNCustomViewpager viewpager = NNMyGoodsInvestHistoryFragment.this.getViewpager();
                if (viewpager != null) {
                    FrameLayout frameLayout = (FrameLayout) NNMyGoodsInvestHistoryFragment.this.getCachedView(R.id.root_view);
                    Intrinsics.checkExpressionValueIsNotNull(frameLayout, "root_view");
                    viewpager.setPageHeight(0, frameLayout.getHeight());
                }

            }
        }));

    }

    private final void setupList() {
        // Throws if the fragment has no activity at this point.
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }
        Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
        this.adapter = new PubAdapter(activity);
        this.model = NNMyGoodsInvestHistoryViewModel.factory.obtain(this);
        NNMyGoodsInvestHistoryViewModel viewModel = this.model;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mModel");
        }

        // The first load starts here while autoRefresh is still true, so its result ends the
        // refresh header.
        viewModel.loadHistory();
        viewModel = this.model;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mModel");
        }

        LifecycleOwner owner = (LifecycleOwner)this;
        // The fragment itself, not its view, is the owner, so batches can arrive while no view
        // exists; the refresh-layout calls below are null-checked for that case.
        viewModel.getHistoryLiveData().observe(owner, (Observer)(new Observer<List<NNBaseVO>>() {

            public final void onChanged(List<NNBaseVO> records) {
                // A null batch is ignored entirely and leaves the refresh gesture running.
                if (records != null) {
                    SmartRefreshLayout refreshLayout;
                    if (NNMyGoodsInvestHistoryFragment.this.autoRefresh) {
                        refreshLayout = (SmartRefreshLayout)NNMyGoodsInvestHistoryFragment.this.getCachedView(R.id.refresh_layout);
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                    } else {
                        refreshLayout = (SmartRefreshLayout)NNMyGoodsInvestHistoryFragment.this.getCachedView(R.id.refresh_layout);
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadMore();
                        }
                    }

                    NNMyGoodsInvestHistoryFragment.this.autoRefresh = false;
                    PubAdapter pubAdapter = NNMyGoodsInvestHistoryFragment.this.adapter;
                    // Each batch is passed to addItems; the empty check that follows reads the
                    // model's records, not the adapter.
                    pubAdapter.addItems(records);
                    updateEmptyState();
                }
            }
        }));
    }

    /**
     * Shows the empty view when the model holds no records and otherwise hides the state view.
     */
    private final void updateEmptyState() {
        NNMyGoodsInvestHistoryViewModel viewModel = this.model;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mModel");
        }

        if (((List)viewModel.getRecords()).isEmpty()) {
            this.showEmptyView();
        } else {

            NNCommonStateView stateView = (NNCommonStateView) this.getCachedView(R.id.state_view);
            if (stateView != null) {
                stateView.hide();
            }
        }
    }

    private final void setupRecycler() {
        RecyclerView recyclerView = (RecyclerView) this.getCachedView(R.id.rv_data_list);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_data_list");
        recyclerView.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager(this.getContext())));

        RecyclerView recyclerView1 = (RecyclerView) this.getCachedView(R.id.rv_data_list);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView1, "rv_data_list");
        PubAdapter pubAdapter = this.adapter;
        if (pubAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        recyclerView1.setAdapter((RecyclerView.Adapter)pubAdapter);

        NNMyGoodsInvestHistoryViewModel viewModel = this.model;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mModel");
        }

        LifecycleOwner owner = (LifecycleOwner)this;
        NNCommonStateView stateView = (NNCommonStateView) this.getCachedView(R.id.state_view);
        Function0 retryAction = (Function0)(new LoadRetryAction());
        // Passes LoadRetryAction as the retry callback, so a retry reloads the history.
        viewModel.observeState(owner, stateView, retryAction);
        this.setupRefresh();
        // Evaluated once when the view is created, without waiting for the next batch.
        this.updateEmptyState();
        viewModel = this.model;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mModel");
        }

        viewModel.getHasMoreLiveData().observe((LifecycleOwner)this, (Observer)(new Observer<Boolean>() {
            // A null value leaves load-more enabled; false turns it off.
            public final void onChanged(Boolean it) {
                ((SmartRefreshLayout)NNMyGoodsInvestHistoryFragment.this.getCachedView(R.id.refresh_layout)).setEnableLoadMore(it == null ? true : it);
            }
        }));
    }

    /**
     * A pull sets autoRefresh so its result ends the header, while load-more leaves it false so
     * its result ends the footer; both gestures call the same loadHistory.
     */
    private final void setupRefresh() {
        ((SmartRefreshLayout)this.getCachedView(R.id.refresh_layout)).setOnRefreshListener((OnRefreshListener)(new OnRefreshListener() {
            public final void onRefresh(RefreshLayout it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                NNMyGoodsInvestHistoryFragment.this.autoRefresh = true;
                NNMyGoodsInvestHistoryFragment.this.model.loadHistory();
            }
        }));
        ((SmartRefreshLayout)this.getCachedView(R.id.refresh_layout)).setOnLoadMoreListener((OnLoadMoreListener)(new OnLoadMoreListener() {
            public final void onLoadMore(RefreshLayout it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                NNMyGoodsInvestHistoryFragment.this.model.loadHistory();
            }
        }));
        NNClassicsFooter footer = new NNClassicsFooter(this.getContext());
        ((SmartRefreshLayout)this.getCachedView(R.id.refresh_layout)).setRefreshHeader((RefreshHeader) (new SmartRefreshQQHeader(this.getContext())));
        ((SmartRefreshLayout)this.getCachedView(R.id.refresh_layout)).setEnableAutoLoadMore(true);
        ((SmartRefreshLayout)this.getCachedView(R.id.refresh_layout)).setEnableOverScrollBounce(false);
        ((SmartRefreshLayout)this.getCachedView(R.id.refresh_layout)).setRefreshFooter((RefreshFooter)footer);
    }

    /**
     * Offers a button that runs GoToLotteryAction; nothing is shown when no view exists.
     */
    private final void showEmptyView() {
        NNCommonStateView stateView = (NNCommonStateView) this.getCachedView(R.id.state_view);
        if(stateView != null){
        stateView.showState("还没有参加抽奖活动", null, "去抽奖", (Function0)(new GoToLotteryAction()));}
    }

    /**
     * Drops the cached views; onDestroyView calls it.
     */
    public void clearViewCache() {
        // Run from onDestroyView so a recreated view never receives views from the old hierarchy.
        if(viewCache!=null){
            viewCache.clear();
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public final NNCustomViewpager getViewpager() {
        return this.viewpager;
    }

    public final void setViewpager( NNCustomViewpager viewpager) {
        this.viewpager = viewpager;
    }

    public NNMyGoodsInvestHistoryFragment() {
        this.tag = "NNMyGoodsInvestHistoryFragment";
    }

    public static final class Companion {
        /**
         * The tab type goes into the arguments bundle, which the framework restores on recreation,
         * while the pager is set on a plain field that is not part of the arguments.
         */
        public final NNMyGoodsInvestHistoryFragment newInstance(int type, NNCustomViewpager viewpager) {
            NNMyGoodsInvestHistoryFragment fragment = new NNMyGoodsInvestHistoryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            fragment.setArguments(bundle);
            fragment.setViewpager(viewpager);
            return fragment;
        }

        private Companion() {
        }

        public Companion( DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Zero-argument Kotlin function used as the state view's retry; invoke reloads the history and
     * returns Unit.
     */
    final class LoadRetryAction extends Lambda implements Function0 {
        public final void retry() {
            NNMyGoodsInvestHistoryFragment.this.model.loadHistory();
        }


        public Object invoke() {
            this.retry();
            return Unit.INSTANCE;
        }

        LoadRetryAction() {
            super(0);
        }
    }

    /**
     * Opens the goods list with this fragment's tag as source; if getContext returns null, start
     * does nothing.
     */
    final class GoToLotteryAction extends Lambda implements Function0 {
        public final void goToLottery() {
            NNGoodsListActivity.Companion.start(NNMyGoodsInvestHistoryFragment.this.getContext(), NNMyGoodsInvestHistoryFragment.this.tag);
        }

        public Object invoke() {
            this.goToLottery();
            return Unit.INSTANCE;
        }

        GoToLotteryAction() {
            super(0);
        }
    }
}
