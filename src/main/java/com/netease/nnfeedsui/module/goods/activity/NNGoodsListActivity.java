/*
 * Shows a pull-to-refresh, paged list of investable goods and reports which of them are viewed.
 * onCreate inflates the layout and connects a RecyclerView to a GoodsAdapter fed by the view
 * model's paged goods LiveData. Each new PagedList is submitted to the adapter and stops the
 * refresh spinner, while a pull invalidates the current GoodsListDataSource. An adapter data
 * observer exposes the visible rows once, shortly after the first non-empty insertion, and finish
 * reports every loaded goods item as exposed and sends tracking events. Views are looked up
 * through a per-activity id cache, and Companion.start opens the screen from any Context.
 */
package com.netease.nnfeedsui.module.goods.activity;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.paging.PagedList;
import android.arch.paging.PagedListAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.netease.base.BaseActivity;
import com.netease.base.common.util.ImmersiveUtils;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.util.ExposureUtils;
import com.netease.nnfeedsui.data.model.NNInvestableGoods;
import com.netease.nnfeedsui.module.goods.paging.GoodsListDataSource;
import com.netease.nnfeedsui.module.goods.viewholder.InvestableGoodsViewHolder;
import com.netease.nnfeedsui.module.goods.viewmodel.NNGoodsListViewModel;

import java.util.HashMap;

/***
 * 抽奖列表
 */
public final class NNGoodsListActivity extends BaseActivity {

    /**
     * Holds the shared diff callback and the start helper; the static start at the bottom forwards
     * to it.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Two goods count as the same item exactly when their investId values are equal, and as having
     * the same contents only when the goods themselves are equal.
     */
    private static final DiffUtil.ItemCallback<NNInvestableGoods> diffCallback;

    /**
     * Assigned in setupRecyclerAndModel; finish reads it and throws if it was never assigned.
     */
    private NNGoodsListViewModel model;
    /**
     * Created in setupRecyclerAndModel before registerObservers attaches dataObserver to it.
     */
    private GoodsAdapter adapter;
    /**
     * True until the first non-empty insertion has scheduled an exposure pass; dataObserver then
     * clears it so later pages do not schedule another pass.
     */
    private boolean autoScroll;
    private final RecyclerView.AdapterDataObserver dataObserver;
    /**
     * Set to the current wall-clock time in finish and passed to the duration tracker.
     */
    private long exitTime;
    /**
     * Maps view ids to the views found by getCachedView; it is created on first use.
     */
    private HashMap viewCache;

    private final void initViews() {
    }

    /**
     * The order matters: the adapter must exist before it is set on the RecyclerView and before
     * registerObservers attaches dataObserver, and the model must exist before its goods LiveData
     * is observed.
     */
    private final void setupRecyclerAndModel() {
        this.adapter = new GoodsAdapter();

        this.model = NNGoodsListViewModel.factory.obtain((FragmentActivity) this);

        RecyclerView recyclerView = (RecyclerView) this.getCachedView(R.id.rv_goods_list);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_goods_list");
        recyclerView.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager((Context) this)));

        RecyclerView recyclerView1 = (RecyclerView) this.getCachedView(R.id.rv_goods_list);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView1, "rv_goods_list");
        recyclerView1.setAdapter((RecyclerView.Adapter)this.adapter);

        NNGoodsListViewModel viewModel = this.model;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mModel");
        }

        LifecycleOwner lifecycleOwner = this;
        // The activity is the lifecycle owner, so updates arrive only while it is started and the
        // observer is removed when it is destroyed.
        viewModel.getGoodsList().observe(lifecycleOwner, (Observer)(new Observer<PagedList<NNInvestableGoods>>() {

            public final void onChanged(PagedList<NNInvestableGoods> pagedList) {
                // submitList diffs the new list against the old one with diffCallback, so rows
                // whose investId matches are kept rather than recreated.
                NNGoodsListActivity.this.adapter.submitList(pagedList);

                SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) NNGoodsListActivity.this.getCachedView(R.id.swipe_refresh);
                Intrinsics.checkExpressionValueIsNotNull(swipeRefresh, "swipe_refresh");
                // Any list arrival, whether from the first load or from a pull, ends the spinner.
                swipeRefresh.setRefreshing(false);
            }
        }));
        this.registerObservers();

        ((SwipeRefreshLayout) this.getCachedView(R.id.swipe_refresh)).setProgressBackgroundColorSchemeResource(R.color.white);
        ((SwipeRefreshLayout) this.getCachedView(R.id.swipe_refresh)).setColorSchemeResources(R.color.nn_normal_blue_color);
        ((SwipeRefreshLayout) this.getCachedView(R.id.swipe_refresh)).setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener)(new SwipeRefreshLayout.OnRefreshListener() {
            public final void onRefresh() {
                // A pull asks for fresh data by invalidating the current data source; if none
                // exists yet, only the refresh event is tracked.
                GoodsListDataSource dataSource = NNGoodsListActivity.this.model.getSourceLiveData().getValue();
                if (dataSource != null) {
                    dataSource.invalidate();
                }

                EventTracker.trackEvent4("0180006"); // 商品列表页_下拉刷新
            }
        }));
        EventTracker.trackGoodsListPageLoad();
    }

    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nn_activity_goods_list);
        this.initViews();
        // setContentView must run first, because the getCachedView lookups in
        // setupRecyclerAndModel would otherwise find no views.
        this.setupRecyclerAndModel();
        ImmersiveUtils.setStatusBarTranslucent((Activity) this);
    }

    /**
     * Adds the exposure scroll listener to the list and attaches dataObserver to the adapter, so
     * exposures are counted both while the user scrolls and when the first page lands.
     */
    private final void registerObservers() {
        ExposureUtils.ExposureHelper exposureUtils = ExposureUtils.instance;
        RecyclerView recyclerView = (RecyclerView) this.getCachedView(R.id.rv_goods_list);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_goods_list");
        exposureUtils.addScrollListener(recyclerView);
        GoodsAdapter goodsAdapter = this.adapter;
        if (goodsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        goodsAdapter.registerAdapterDataObserver(this.dataObserver);
    }

    /**
     * After the normal finish, records the exit time, reports every goods item in the currently
     * loaded PagedList as exposed, and sends the leave event; if no list has arrived yet, only the
     * tracking calls run.
     */
    public void finish() {
        super.finish();
        this.exitTime = System.currentTimeMillis();
        EventTracker.trackGoodsListDuration(Long.valueOf(this.exitTime));
        NNGoodsListViewModel viewModel = this.model;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mModel");
        }

        PagedList<NNInvestableGoods> goodsList = (PagedList) viewModel.getGoodsList().getValue();
        if (goodsList != null) {
            for (NNInvestableGoods goods : goodsList) {
                ExposureUtils.instance.reportGoodsExposure(goods);
            }
        }

        EventTracker.trackEvent4("0180008");
    }


    /**
     * Calls findViewById only on a cache miss; a null result is stored, but a stored null still
     * counts as a miss, so a missing view is searched for again on each call.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public NNGoodsListActivity() {
        super();
        this.autoScroll = true;
        // Runs on each adapter insert. Only the first insert of at least one item schedules
        // exposeVisibleChildren, delayed by FeedsConfig.maxTextLength milliseconds so the new rows
        // have time to be laid out before their visibility is checked.
        this.dataObserver = (RecyclerView.AdapterDataObserver)(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                if (autoScroll && itemCount > 0) {

                    RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.rv_goods_list);
                    if (recyclerView != null) {
                    recyclerView.postDelayed((Runnable)(new Runnable() {
                        public final void run() {
                            ExposureUtils.instance.exposeVisibleChildren((RecyclerView) getCachedView(R.id.rv_goods_list));
                        }
                    }), FeedsConfig.maxTextLength);

                    }

                    // Cleared even when the list view was not found, so the pass is attempted at
                    // most once.
                    autoScroll = false;
                }

            }
        });
    }

    static {
            diffCallback = (DiffUtil.ItemCallback)(new DiffUtil.ItemCallback() {
                @Override
                public boolean areItemsTheSame(Object oldItem, Object newItem) {
                    // The untyped overrides cast their arguments and delegate to the typed methods
                    // below.
                    return this.areItemsTheSame((NNInvestableGoods) oldItem, (NNInvestableGoods) newItem);
                }

                @Override
                public boolean areContentsTheSame(Object oldItem, Object newItem) {
                    return this.areContentsTheSame((NNInvestableGoods) oldItem, (NNInvestableGoods) newItem);
                }

                public boolean areItemsTheSame(NNInvestableGoods oldItem, NNInvestableGoods newItem) {
                    // Null-safe on both sides: a null item or a null investId compares as null, so
                    // two items that both lack an id count as the same item.
                    Long nv= oldItem != null ? oldItem.getInvestId() : null;
                    return Intrinsics.areEqual( nv, newItem != null ? newItem.getInvestId() : null);
                }

                public boolean areContentsTheSame(NNInvestableGoods oldItem,  NNInvestableGoods newItem) {
                    // When the two goods are not equal, DiffUtil rebinds that row.
                    return Intrinsics.areEqual(oldItem, newItem);
                }
            });
    }

    public static final class Companion {
        public final DiffUtil.ItemCallback<NNInvestableGoods> getDiffCallback() {
            return NNGoodsListActivity.diffCallback;
        }

        public final void start( Context from, String source) {
            // A null context does nothing; source is passed on as the "source" extra.
            if (from != null) {
                Intent intent = new Intent();
                intent.setClass(from, NNGoodsListActivity.class);
                intent.putExtra("source", source);
                boolean fromActivity = from instanceof Activity;
                // Starting an activity from a non-Activity context without this flag throws.
                if (!fromActivity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                from.startActivity(intent);
            }

        }

        private Companion() {
        }

        public Companion( DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Binds paged goods into InvestableGoodsViewHolder rows and uses diffCallback to work out the
     * changes between submitted lists.
     */
    public final class GoodsAdapter extends PagedListAdapter {

        public void onBindViewHolder(RecyclerView.ViewHolder holder,  int position) {
            this.bindHolder((InvestableGoodsViewHolder)holder, position);
        }

        public GoodsAdapter() {
            super(NNGoodsListActivity.Companion.getDiffCallback());
        }

        public InvestableGoodsViewHolder createHolder( ViewGroup parent, int viewType) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            return new InvestableGoodsViewHolder(parent);
        }

        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            return (RecyclerView.ViewHolder)this.createHolder(parent, viewType);
        }

        public void bindHolder( InvestableGoodsViewHolder holder, int position) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            NNInvestableGoods goods;
                goods = (NNInvestableGoods) this.getItem(position);

            // The second argument marks the final row: with 10 items, only position 9 passes true.
            holder.bindGoods(goods, position == this.getItemCount() - 1);
        }
    }

    // Static forms of the companion members, for the Kotlin callers.
    public static void start(Context from, String source) {
        Companion.start(from, source);
    }
}
