/*
 * Shows the users who invested in one news item in a pull-to-refresh list, paging through a view
 * model keyed by the news id. A refresh or a load-more sets the refreshing flag and asks the view
 * model for a page. The items observer then reads that flag to decide whether the page replaces
 * the list or is appended, and which gesture to finish. A has-more observer switches load-more on
 * and off, and a state view shows the empty message or a retry that refreshes again.
 */
package com.netease.nnfeedsui.module.invest.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.netease.base.BaseActivity;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.RefreshListener;
import com.netease.nnfeedsui.data.model.NNBaseVO;
import com.netease.nnfeedsui.data.model.NNContentInvestUsers;
import com.netease.nnfeedsui.module.invest.viewmodel.NNContentInvestUsersViewModel;
import com.netease.nnfeedsui.module.pubAdapter.OnItemEventListener;
import com.netease.nnfeedsui.module.pubAdapter.PubAdapter;
import com.netease.nnfeedsui.widget.NNCommonStateView;
import com.netease.nnfeedsui.widget.NNCommonTitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * The investors of a news item, newest first, paged. A tap on an investor opens the user.
 */
public final class NNContentInvestUserActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    private NNContentInvestUsersViewModel viewModel;
    private PubAdapter adapter;
    /**
     * True when the next page should replace the list; it starts true so the first page, loaded
     * from onCreate, replaces the empty list. load sets it before each request and the items
     * observer clears it after each page.
     */
    private boolean refreshing = true;

    public static void start(Context context, String newsId, int investPersonNum, String source) {
        Companion.start(context, newsId, investPersonNum, source);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, String newsId, int investPersonNum, String source) {
            // Without a context and a non-empty news id no screen is opened; the call returns
            // silently.
            if (context == null || newsId == null || newsId.length() == 0) {
                return;
            }
            Intent intent = new Intent(context, NNContentInvestUserActivity.class);
            intent.putExtra("news_id", newsId);
            intent.putExtra("investPersonNum", investPersonNum);
            intent.putExtra("source", source);
            // On Android, starting an activity from a context that is not an Activity needs a new
            // task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nn_activity_goods_invest_user_list);
        // The count comes from the caller and defaults to 0; it is not updated from the loaded
        // list.
        int investPersonNum = getIntent().getIntExtra("investPersonNum", 0);
        NNCommonTitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle("投资用户(" + investPersonNum + ")");
        titleView.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new PubAdapter(this);
        adapter.setItemListener(new OnItemEventListener() {
            @Override
            public void onItemEvent(View view, int event, int position, Object extras) {
                FeedsSdk sdk = FeedsSdk.getInstance();
                RefreshListener listener = sdk != null ? sdk.getRefreshListener() : null;
                // Only items carrying an NNContentInvestUsers are handled, and only when the SDK
                // and its refresh listener exist; the listener gets this activity and the
                // investor's user.
                if (listener != null && extras instanceof NNContentInvestUsers) {
                    listener.onLogin(NNContentInvestUserActivity.this, ((NNContentInvestUsers) extras).getUser().toNNUser());
                }
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv_data_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        final SmartRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        // The view model is scoped to this activity and keyed by the news id from the intent.
        viewModel = NNContentInvestUsersViewModel.Companion.forActivity(this, getIntent().getStringExtra("news_id"));
        viewModel.observeState(this, (NNCommonStateView) findViewById(R.id.state_view), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The state view's retry reloads from the first page.
                load(true);
                return Unit.INSTANCE;
            }
        });
        viewModel.getItemsLiveData().observe(this, new Observer<List<NNBaseVO>>() {
            @Override
            public void onChanged(@Nullable List<NNBaseVO> page) {
                if (page == null) {
                    return;
                }
                // Example: a refresh yields 20 items, so the list is cleared and holds 20; a
                // load-more of 20 then finishes the footer and the list holds 40.
                if (refreshing) {
                    refreshLayout.finishRefresh();
                    adapter.getItems().clear();
                } else {
                    refreshLayout.finishLoadMore();
                }
                refreshing = false;
                adapter.addItems(page);
                adapter.notifyDataSetChanged();
                NNCommonStateView stateView = findViewById(R.id.state_view);
                // The empty message shows only when no page so far has added any item.
                if (adapter.getItemCount() == 0) {
                    stateView.showState("还没有用户投资");
                } else {
                    stateView.hide();
                }
            }
        });
        viewModel.getHasMoreLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean hasMore) {
                // A missing value counts as more pages, so load-more stays on.
                refreshLayout.setEnableLoadMore(hasMore == null || hasMore);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout it) {
                load(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout it) {
                load(false);
            }
        });
        // First load; the refreshing flag is already true at this point.
        load(true);
    }

    /**
     * Every request goes through here, so the flag tells the items observer which kind of request
     * the next page answers.
     */
    private void load(boolean refresh) {
        refreshing = refresh;
        viewModel.loadUsers(refresh);
    }
}
