/*
 * Lists the users who invested in one goods investment, with pull-to-refresh and paged load-more.
 * Intent extras written by the static launcher supply the ids and counts. initViews builds the
 * adapter, obtains a view model keyed by the invest id, wires refresh, triggers the first load and
 * observes two LiveData streams. Each users update ends whichever refresh gesture is pending,
 * appends the rows and toggles the empty state, while the has-more stream switches load-more on or
 * off. Item taps hand the user to the SDK's refresh listener, and exposure, icon clicks and
 * leaving are reported to EventTracker.
 */
package com.netease.nnfeedsui.module.goods.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.netease.base.BaseActivity;
import com.netease.base.common.util.ImmersiveUtils;
import com.netease.bima.appkit.ui.widget.SmartRefreshQQHeader;
import com.netease.bima.dialog.DialogMaker;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.RefreshListener;
import com.netease.nnfeedsui.module.pubAdapter.PubAdapter;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.data.model.NNBaseVO;
import com.netease.nnfeedsui.data.model.NNGoodsInvestUser;
import com.netease.nnfeedsui.module.goods.viewmodel.NNGoodsInvestUsersViewModel;
import com.netease.nnfeedsui.module.pubAdapter.NNClassicsFooter;
import com.netease.nnfeedsui.module.pubAdapter.OnItemEventListener;
import com.netease.nnfeedsui.widget.NNCommonStateView;
import com.netease.nnfeedsui.widget.NNCommonTitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

public final class NNGoodsInvestUserActivity extends BaseActivity {
    public static final Launcher launcher = new Launcher(null);
    private String goodsId;
    /**
     * Defaults to -1 when the extra is absent; it keys the view model.
     */
    private int investId = -1;
    private boolean lotteried;
    private String source;
    private int investPersonNum;
    private NNGoodsInvestUsersViewModel viewModel;
    private PubAdapter adapter;
    private NNClassicsFooter classicsFooter;
    private HashMap viewCache;
    // True while a pull-to-refresh is pending, false for load-more
    private boolean refreshing = true;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nn_activity_goods_invest_user_list);
        ImmersiveUtils.setStatusBarTranslucent((Activity)this);
        initIntentData();
        initViews();
    }

    private final void initIntentData() {
        final String goodsIdExtra = this.getIntent().getStringExtra("goods_id");
        this.goodsId = goodsIdExtra;
        // These keys must match the ones written by the launcher's start method.
        this.investId = this.getIntent().getIntExtra("investId", -1);
        this.lotteried = this.getIntent().getBooleanExtra("islotteryed", false);
        final String sourceExtra = this.getIntent().getStringExtra("source");
        this.source = sourceExtra;
        this.investPersonNum = this.getIntent().getIntExtra("investPersonNum", 0);
    }

    private final void initViews() {
        // Reports the page exposure once per creation, with the participant count as a string.
        EventTracker.trackGoodsInvestUsersExpose(goodsId, String.valueOf(investPersonNum));
        adapter = new PubAdapter(this);
        adapter.setItemListener(new OnItemEventListener() {
            @Override
            public void onItemEvent(@NonNull final View view, final int type, final int position,
                    @NonNull final Object extra) {
                // The extra is cast to NNGoodsInvestUser; the SDK hook runs only when both the SDK
                // instance and its refresh listener exist, but the click is tracked either way.
                NNGoodsInvestUser user = (NNGoodsInvestUser)extra;
                FeedsSdk sdk = FeedsSdk.getInstance();
                if (sdk != null) {
                    RefreshListener listener = sdk.getRefreshListener();
                    if (listener != null) {
                        listener.onLogin((Context)NNGoodsInvestUserActivity.this, user.toNNUser());
                    }
                }

                final String goodsId = NNGoodsInvestUserActivity.this.goodsId;
                final String appUserId = user.getAppUserId();
                EventTracker.trackGoodsInvestUserIconClick(goodsId, appUserId, String.valueOf(user.getInvestAmount()));
            }
        });
        RecyclerView recyclerView = (RecyclerView)this.findCachedView(R.id.rv_data_list);
        recyclerView.setLayoutManager(new LinearLayoutManager((Context)this));
        recyclerView = (RecyclerView)this.findCachedView(R.id.rv_data_list);
        recyclerView.setAdapter(this.adapter);
        // The view model is obtained per activity and invest id; the state view's retry action
        // below reloads users through it.
        this.viewModel = NNGoodsInvestUsersViewModel.factory.obtain((FragmentActivity)this, investId);
        viewModel.observeState(this, (NNCommonStateView)this.findCachedView(R.id.state_view), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                viewModel.loadUsers();
                return Unit.INSTANCE;
            }
        });
        // Refresh listeners, header and footer are installed before the first load so that its
        // completion can be routed to the layout.
        this.initRefresh();
        viewModel.loadUsers();
        // LiveData holds delivery until the activity is started, so observers registered after
        // loadUsers still receive its first result.
        viewModel.getUsersLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                this.updateList((List)value);
            }

            public final void updateList(List<NNBaseVO> list) {
                if(list != null) {
                    // A pending pull-to-refresh is closed with finishRefresh and anything else
                    // with finishLoadMore; the flag then drops to false, so the next update counts
                    // as load-more unless onRefresh sets it again.
                    if(NNGoodsInvestUserActivity.this.refreshing) {
                        ((SmartRefreshLayout)NNGoodsInvestUserActivity.this.findCachedView(R.id.refresh_layout)).finishRefresh();
                    } else {
                        ((SmartRefreshLayout)NNGoodsInvestUserActivity.this.findCachedView(R.id.refresh_layout)).finishLoadMore();
                    }
                    NNGoodsInvestUserActivity.this.refreshing = false;
                    DialogMaker.dismissLoading();
                    // New rows are appended to the adapter, while the empty check reads the view
                    // model's full user list, so the placeholder text appears only when that list
                    // has no users.
                    NNGoodsInvestUserActivity.this.adapter.addItems(list);
                    if(NNGoodsInvestUserActivity.this.viewModel.getUsers().isEmpty()) {
                        NNCommonStateView.showState$default((NNCommonStateView)NNGoodsInvestUserActivity.this.findCachedView(R.id.state_view), "暂时还没有用户参与", (Integer)null, (String)null, null, 14, (Object)null);
                    } else {
                        ((NNCommonStateView)NNGoodsInvestUserActivity.this.findCachedView(R.id.state_view)).hide();
                    }
                }

            }
        });
        viewModel.getHasMoreLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                this.updateRefreshState((Boolean)value);
            }

            public final void updateRefreshState(Boolean hasMore) {
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout)NNGoodsInvestUserActivity.this.findCachedView(R.id.refresh_layout);
                Boolean enabled = hasMore;
                // A null value leaves load-more enabled, so a missing flag never blocks paging.
                if(hasMore == null) {
                    enabled = true;
                }

                refreshLayout.setEnableLoadMore(enabled.booleanValue());
            }
        });
        NNCommonTitleView titleView = (NNCommonTitleView)this.findCachedView(R.id.title_view);
        StringBuilder builder = new StringBuilder();
        // The title is the fixed label plus the count in parentheses, e.g. investPersonNum 12
        // gives 参与用户(12).
        titleView.setTitle(builder.append("参与用户(").append(this.investPersonNum).append(')').toString());
    }

    private final void initRefresh() {
        ((SmartRefreshLayout)this.findCachedView(R.id.refresh_layout)).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout it) {
                // Marks the next users update as a refresh, so the observer ends the header
                // animation rather than the footer.
                NNGoodsInvestUserActivity.this.refreshing = true;
                NNGoodsInvestUserActivity.this.viewModel.loadUsers();
            }
        });
        ((SmartRefreshLayout)this.findCachedView(R.id.refresh_layout)).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public final void onLoadMore(RefreshLayout it) {
                // Load-more leaves refreshing untouched; it is already false after any earlier
                // update.
                viewModel.loadUsers();
            }
        });
        this.classicsFooter = new NNClassicsFooter((Context)this);
        ((SmartRefreshLayout)this.findCachedView(R.id.refresh_layout)).setRefreshHeader((RefreshHeader)(new SmartRefreshQQHeader((Context)this)));
        ((SmartRefreshLayout)this.findCachedView(R.id.refresh_layout)).setEnableAutoLoadMore(true);
        ((SmartRefreshLayout)this.findCachedView(R.id.refresh_layout)).setEnableOverScrollBounce(false);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout)this.findCachedView(R.id.refresh_layout);
        RefreshFooter footer = (RefreshFooter)this.classicsFooter;

        refreshLayout.setRefreshFooter(footer);
    }

    @Override
    public void finish() {
        // Tracking runs after super.finish on every finish call, including the default back press,
        // and reports the goods id and participant count.
        super.finish();
        String goodsId = this.goodsId;
        EventTracker.trackGoodsInvestUsersBack(goodsId, String.valueOf(this.investPersonNum));
    }

    // Finds a view by id and caches it for later lookups.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View)viewCache.get(Integer.valueOf(id));
        // Ids missing from the layout cache null, which the next lookup treats as a miss and
        // searches again.
        if(view == null) {
            view = this.findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    public static final class Launcher {
        public final void start(Context from, String goodsId, Integer investId, int investPersonNum, boolean lotteried, String source) {
            // Starts nothing unless goodsId is non-empty and investId is non-null; the Integer is
            // unboxed into the int extra, which the activity reads with -1 as its default.
            if (goodsId.length() != 0 && investId != null) {
                Intent intent = new Intent();
                intent.setClass(from, NNGoodsInvestUserActivity.class);
                intent.putExtra("goods_id", goodsId);
                intent.putExtra("investId", investId.intValue());
                intent.putExtra("islotteryed", lotteried);
                intent.putExtra("source", source);
                intent.putExtra("investPersonNum", investPersonNum);
                // Non-Activity contexts need the new task flag to start an activity.
                if (!(from instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                from.startActivity(intent);
            }
        }

        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }
}
