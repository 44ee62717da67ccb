/*
 * Shows one tab of an investment-history list, chosen by a status and a pager position passed as
 * fragment arguments. In onCreate it reads those arguments, gets a view model for that status, and
 * starts the first load. Item batches arrive through LiveData and are appended to the adapter;
 * each batch ends either the pull-to-refresh or the load-more animation, depending on the
 * refreshing flag, and then updates the empty-state view. Once the view exists, the fragment wires
 * up the RecyclerView, the refresh layout, and the load-more and state observers, and reports its
 * root height to the pager. Views are looked up through a per-view cache that is cleared in
 * onDestroyView.
 */
package com.netease.nnfeedsui.module.invest.fragment;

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
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import com.netease.base.BaseFragment;
import com.netease.bima.appkit.ui.widget.SmartRefreshQQHeader;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.data.model.NNBaseVO;
import com.netease.nnfeedsui.module.invest.activity.NNContentInvestHistoryActivity;
import com.netease.nnfeedsui.module.invest.viewmodel.NNContentInvestHistoryViewModel;
import com.netease.nnfeedsui.module.pubAdapter.PubAdapter;
import com.netease.nnfeedsui.widget.NNCommonStateView;
import com.netease.nnfeedsui.widget.NNCustomViewpager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.HashMap;
import java.util.List;

public final class NNMyContentInvestHistoryFragment extends BaseFragment {

    private final String TAG = "NNMyContentInvestHistoryFragment";

    /**
     * 投资状态
     */
    private int status;
    /**
     * Index of this page inside the hosting pager; it is used only to report this page's height in
     * onViewCreated.
     */
    private int position;

    /**
     * Pager that hosts this page, set by newInstance instead of through the arguments bundle; when
     * it is null, onViewCreated skips the height report.
     */
    private NNCustomViewpager viewpager;

    public final NNCustomViewpager getViewpager() {
        return this.viewpager;
    }

    public final void setViewpager(NNCustomViewpager viewpager) {
        this.viewpager = viewpager;
    }

    /**
     * 视图数据model
     */
    private NNContentInvestHistoryViewModel viewModel;

    /**
     * 列表adapter
     */
    private PubAdapter adapter;
    /**
     * Decides whether the next non-null batch ends a refresh (true) or a load-more (false). It
     * starts true because the load started from onCreate counts as a refresh, and every delivered
     * batch sets it back to false.
     */
    private boolean refreshing = true;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Puts status and position into the arguments so readArguments can read them in onCreate.
         * For example, newInstance(-1, 2, pager) gives a tab that shows the status -1 empty
         * message and reports its height for page 2.
         */
        public final NNMyContentInvestHistoryFragment newInstance(int status , int position, NNCustomViewpager viewpager) {
            NNMyContentInvestHistoryFragment fragment = new NNMyContentInvestHistoryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("status", status);
            bundle.putInt("position", position);
            fragment.setArguments(bundle);
            fragment.setViewpager(viewpager);
            return fragment;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData, because the view model is created from the status read here.
        readArguments();
        initData();
    }

    private void initData() {
        // The view model is obtained for this fragment and this status, so each status tab gets
        // its own item list.
        this.viewModel = NNContentInvestHistoryViewModel.Companion.forFragment(this, status);
        FragmentActivity activity = this.getActivity();
        this.adapter = new PubAdapter(activity);
        // Starts loading before any view exists. A batch that arrives this early is still added to
        // the adapter, while findCachedView returns null for the refresh layout and state view, so
        // the null checks below simply skip the animations.
        this.resetData();
        NNContentInvestHistoryViewModel model = this.viewModel;

        // Bound to this fragment's lifecycle, so callbacks stop once the fragment is destroyed.
        model.getItemsLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object it) {
                this.onItemsChanged((List<NNBaseVO>) it);
            }

            private final void onItemsChanged(List<NNBaseVO> items) {
                // A null batch is ignored completely and leaves refreshing unchanged.
                if (items != null) {
                    if (refreshing) {
                        SmartRefreshLayout layout = (SmartRefreshLayout)findCachedView(R.id.refresh_layout);
                        if (layout != null) {
                            layout.finishRefresh();
                        }
                    } else {
                        SmartRefreshLayout layout = (SmartRefreshLayout)findCachedView(R.id.refresh_layout);
                        if (layout != null) {
                            layout.finishLoadMore();
                        }
                    }
                    // From here on, batches count as load-more results until reload or resetData
                    // sets the flag to true again.
                    refreshing = false;
                    // Appends rather than replaces; reload empties the adapter first, so a refresh
                    // does not duplicate rows.
                    adapter.addItems(items);
                    updateStateView();
                }
            }
        });
    }

    /**
     * True whenever the view model holds any items.
     */
    public final boolean hasItems() {
        NNContentInvestHistoryViewModel model = viewModel;

        return !model.getItems().isEmpty();
    }

    /**
     * Whether this tab holds any investment; judged from the view model's list like the state
     * view.
     */
    public final boolean hasData() {
        // Returns false while viewModel is still null, that is, before onCreate has run.
        return viewModel != null && !viewModel.getItems().isEmpty();
    }

    /**
     * Picks between the empty state and a hidden state view, based on the view model's item list
     * rather than the adapter's list.
     */
    private final void updateStateView() {
        NNContentInvestHistoryViewModel model = viewModel;

        if (model.getItems().isEmpty()) {
            showEmptyState();
        } else {
            NNCommonStateView stateView = (NNCommonStateView)findCachedView(R.id.state_view);
            if (stateView != null) {
                stateView.hide();
            }
            // Only the status 0 tab drives the hosting activity's own empty state; the other tabs
            // leave it alone.
            if (status == 0 && getActivity() != null && getActivity() instanceof NNContentInvestHistoryActivity) {
                FragmentActivity activity = getActivity();
                NNContentInvestHistoryActivity contentActivity =(NNContentInvestHistoryActivity)(activity instanceof NNContentInvestHistoryActivity ? activity : null);
                if (contentActivity != null) contentActivity.hideEmptyState();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nn_fragment_invest_history_list_content, container, false);
    }

    private final void readArguments() {
        Bundle bundle = getArguments();
        // When arguments are missing, both status and position default to 0.
        status = bundle != null ? bundle.getInt("status") : 0;
        Bundle bundle1 = getArguments();
        position = bundle1 != null ? bundle1.getInt("position", 0) : 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        ((FrameLayout)findCachedView(R.id.root_view)).post((Runnable) (new Runnable() {
            @Override
            public final void run() {
                NNCustomViewpager pager = getViewpager();
                if (pager != null) {
                    FrameLayout rootView = (FrameLayout)findCachedView(R.id.root_view);
                    // Lets the pager size each page to its own content height, keyed by this
                    // page's position.
                    pager.setPageHeight(position, rootView.getHeight());
                }
            }
        }));
    }

    @Override
    protected void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        // Each visibility change, to visible or to hidden, logs one tracking event chosen by
        // status. Statuses other than -1, 0 and 1 log nothing.
        switch (status) {
            case -1:{
                EventTracker.trackEvent4("0230004");
                break;
            }
            case 0:{
                EventTracker.trackEvent4("0230002");
                break;
            }

            case 1:{
                EventTracker.trackEvent4("0230003");
                break;
            }
            default:
                break;
        }
    }

    private final void initViews() {
        // All wiring is skipped when the fragment has no activity.
        if (this.getActivity() != null) {
            RecyclerView rvDataList = (RecyclerView)findCachedView(R.id.rv_data_list);
            rvDataList.setLayoutManager((RecyclerView.LayoutManager)( new LinearLayoutManager(getContext())));
            RecyclerView rvDataList1 = (RecyclerView)findCachedView(R.id.rv_data_list);
            rvDataList1.setAdapter((RecyclerView.Adapter) adapter);
            this.initRefreshLayout();
            adapter.setSelectionListener((Function1)(new ItemClickAction()));
            // Shows the correct state for any items that were loaded before the view existed.
            this.updateStateView();
            NNContentInvestHistoryViewModel model3 = this.viewModel;

            // Observers already attached for this fragment are removed first, so creating the view
            // again does not stack a second observer on the same LiveData.
            model3.getHasMoreLiveData().removeObservers(this);
            model3.getHasMoreLiveData().observe(this, new Observer() {
                @Override
                public void onChanged(Object it) {
                    this.onLoadMoreChanged((Boolean) it);
                }

                private final void onLoadMoreChanged(Boolean hasMore)  {
                    SmartRefreshLayout layout =(SmartRefreshLayout)findCachedView(R.id.refresh_layout);
                    // A null hasMore is treated as true, so load-more stays enabled until the
                    // model reports otherwise.
                    if (hasMore == null) {
                        hasMore = Boolean.valueOf(true);
                    }
                    boolean enableLoadMore = hasMore;
                    layout.setEnableLoadMore(enableLoadMore);
                }
            });
            NNContentInvestHistoryViewModel model4 = this.viewModel;
            model4.getStateLiveData().removeObservers(this);
            // Binds the model's state to the state view; its retry action runs RetryAction, which
            // calls reload.
            model4.observeState(this,(NNCommonStateView)findCachedView(R.id.state_view), (Function0)(new  RetryAction()));
        }
    }

    private final void showEmptyState() {
        // Status -1 gets its own empty message; every other status, including 1, gets the other
        // message.
        if (status == -1) {
            NNCommonStateView stateView = (NNCommonStateView)findCachedView(R.id.state_view);
            if (stateView != null) {
                NNCommonStateView.showState$default(stateView, "还没有已退出的投资", null, null, null, 14, null);
            }
        } else {
            NNCommonStateView stateView = (NNCommonStateView)findCachedView(R.id.state_view);
            if (stateView != null) {
                NNCommonStateView.showState$default(stateView, "还没有进行中的投资", null, null, null, 14, null);
            }
        }

        // As in updateStateView, only the status 0 tab asks the activity to show its empty state.
        if (status == 0 && getActivity() != null && getActivity() instanceof NNContentInvestHistoryActivity) {
            FragmentActivity activity = getActivity();
            NNContentInvestHistoryActivity contentActivity =(NNContentInvestHistoryActivity)(activity instanceof NNContentInvestHistoryActivity ? activity : null);
            if (contentActivity != null) contentActivity.showEmptyState();
        }
    }

    private final void initRefreshLayout() {
        ((SmartRefreshLayout)findCachedView(R.id.refresh_layout)).setOnRefreshListener((OnRefreshListener)(new OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout it) {
                reload();
            }
        }));
        ((SmartRefreshLayout)findCachedView(R.id.refresh_layout)).setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener)(new  com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public final void onLoadMore(RefreshLayout it) {
                NNMyContentInvestHistoryFragment.getModel(NNMyContentInvestHistoryFragment.this).loadInvestItems();
            }
        }));
        ((SmartRefreshLayout)findCachedView(R.id.refresh_layout)).setRefreshHeader((RefreshHeader)(new SmartRefreshQQHeader(getContext())));
        ((SmartRefreshLayout)findCachedView(R.id.refresh_layout)).setEnableAutoLoadMore(true);
        ((SmartRefreshLayout)findCachedView(R.id.refresh_layout)).setEnableOverScrollBounce(false);
        ((SmartRefreshLayout)findCachedView(R.id.refresh_layout)).setRefreshFooter((RefreshFooter)(new ClassicsFooter(getContext())));
    }

    /**
     * Clears both the adapter's list and the model's list, then loads again and marks the next
     * batch as a refresh. It does nothing before onCreate has created the adapter.
     */
    public final void reload() {
        if (adapter != null) {
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
            NNContentInvestHistoryViewModel model = this.viewModel;

            model.getItems().clear();
            model = this.viewModel;

            model.loadInvestItems();
            refreshing = true;
        }
    }

    /**
     * Marks the coming batch as a refresh before starting the first load from initData.
     */
    private final void resetData() {
        this.refreshing = true;
        NNContentInvestHistoryViewModel model = this.viewModel;

        model.loadInvestItems();
    }

    /**
     * Static accessors below give outside code access to private state, for example getModel used
     * by the load-more listener.
     */
    public static final void setRefreshing(NNMyContentInvestHistoryFragment fragment, boolean refreshing) {
        fragment.refreshing = refreshing;
    }

    public static final boolean isRefreshing(NNMyContentInvestHistoryFragment fragment) {
        return fragment.refreshing;
    }

    public static final PubAdapter getAdapter(NNMyContentInvestHistoryFragment fragment) {
        PubAdapter adapter = fragment.adapter;

        return adapter;
    }

    public static final void refreshState(NNMyContentInvestHistoryFragment fragment) {
        fragment.updateStateView();
    }

    public static final int getPosition(NNMyContentInvestHistoryFragment fragment) {
        return fragment.position;
    }

    public static final NNContentInvestHistoryViewModel getModel(NNMyContentInvestHistoryFragment fragment) {
        NNContentInvestHistoryViewModel model = fragment.viewModel;

        return model;
    }

    /**
     * Maps a view id to the view found for it in the current view hierarchy.
     */
    private HashMap _$_findViewCache;

    /**
     * 按id查找视图，并缓存查找结果
     */
    public View findCachedView(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }

        View cacheView = (View)_$_findViewCache.get(id);
        // A missing entry, or one stored as null because findViewById found nothing, triggers a
        // new lookup. While getView() is null, the result is null and nothing is cached, so a
        // later call tries again.
        if (cacheView == null) {
            View view = getView();
            if (view == null) {
                cacheView = null;
            } else {
                cacheView = view.findViewById(id);
                _$_findViewCache.put(id, cacheView);
            }
        }

        return cacheView;
    }

    /**
     * 清理视图缓存
     */
    public void clearViewCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache stops a recreated view from being served views from the destroyed
        // hierarchy.
        clearViewCache();
    }

    /**
     * Selection callback given to the adapter. It ignores the clicked index and asks the hosting
     * activity to refresh its fragments.
     */
    private final class ItemClickAction extends Lambda implements Function1 {
        @Override
        public Object invoke(Object value) {
            this.onItemClicked(((Number)value).intValue());
            return Unit.INSTANCE;
        }

        private final void onItemClicked(int position) {
            if (getActivity() != null && getActivity() instanceof NNContentInvestHistoryActivity) {
                FragmentActivity activity = getActivity();
                NNContentInvestHistoryActivity contentActivity =(NNContentInvestHistoryActivity)(activity instanceof NNContentInvestHistoryActivity ? activity : null);
                if (contentActivity != null) {
                    contentActivity.refreshFragments();
                }

            }

        }

        ItemClickAction() {
            // The argument 1 declares that this Kotlin lambda takes one parameter, matching
            // Function1.
            super(1);
        }
    }

    /**
     * Zero-argument retry callback for the state view; it reloads the list from scratch.
     */
    private final class RetryAction extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            this.onRetry();
            return Unit.INSTANCE;
        }

        private final void onRetry() {
            reload();
        }

        RetryAction() {
            // The argument 0 declares that this Kotlin lambda takes no parameters, matching
            // Function0.
            super(0);
        }
    }

}
