/*
 * Shows a vertical list of investable games, with an empty-state view. onCreate builds the
 * RecyclerView and its adapter over the shared items list, then creates the view model with this
 * activity and asks it to load. Results come back through onSuccess or onError. onSuccess appends
 * each delivered batch to items and refreshes the adapter, adding an end-of-list footer once the
 * total passes one page. A null batch or an error shows the empty view. Views looked up by id are
 * memoised in a map.
 */
package com.netease.game.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.netease.base.common.util.ImmersiveUtils;
import com.netease.game.data.model.GCInvestableGame;
import com.netease.game.ui.activity.callback.InvestableGamesCallback;
import com.netease.game.ui.adapter.InvestListAdapter;
import com.netease.game.ui.detail.model.GameListBottom;
import com.netease.game.ui.viewmodel.GCGameListViewModel;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.util.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GCGameListActivity extends GCBaseActivity implements InvestableGamesCallback {

    /**
     * Created lazily in findCachedView; maps a view id to the View found for it.
     */
    private HashMap viewCache;
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter, so new rows reach the screen by appending
     * here and calling notifyDataSetChanged. It mixes game entries with GameListBottom footers,
     * hence the Object element type.
     */
    private final List<Object> items = new ArrayList<>();
    private InvestListAdapter adapter;
    private GCGameListViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gc_activity_game_list);

        // The RecyclerView and adapter are set up before the view model starts loading, because
        // onSuccess dereferences `adapter`.
        initRecyclerView();
        initViewModel();
        ImmersiveUtils.setStatusBarTranslucent(this);

        // Records an entry event with an empty parameter array.
        EventTracker.trackEventWithParams("1010001", new String[0][]);
    }

    private void initRecyclerView() {
        View findViewById = findViewById(R.id.gc_list_recyclerview);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.gc_list_recyclerview)");
        this.recyclerView = (RecyclerView) findViewById;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        RecyclerView recyclerView = this.recyclerView;
        // Each null check after a field read throws if the field was never assigned; the field is
        // set just above, so these checks cannot fire here.
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }
        // Tells the RecyclerView that item changes will not resize it, so it skips re-measuring
        // itself on updates.
        recyclerView2.setHasFixedSize(true);

        this.adapter = new InvestListAdapter(this, this.items);
        RecyclerView recyclerView3 = this.recyclerView;
        if (recyclerView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
        }
        InvestListAdapter investListAdapter = this.adapter;
        if (investListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        recyclerView3.setAdapter(investListAdapter);
    }

    private void initViewModel() {
        this.viewModel = new GCGameListViewModel(this);
        GCGameListViewModel gCGameListViewModel = this.viewModel;
        if (gCGameListViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        // The mask 3 marks both leading arguments as defaulted, so the 0 and false passed here are
        // placeholders.
        GCGameListViewModel.loadPage$default(gCGameListViewModel, 0, false, 3, null);
    }

    @Override
    public void onSuccess(List<? extends GCInvestableGame> list) {
        // A null batch is treated like a failure: the empty view is shown, and neither items nor
        // the adapter is touched.
        if (list == null) {
            View _$_findCachedViewById = findCachedView(R.id.game_list_empty);
            Intrinsics.checkExpressionValueIsNotNull(_$_findCachedViewById, "game_list_empty");
            _$_findCachedViewById.setVisibility(View.VISIBLE);
            return;
        }

        this.items.addAll(list);
        // Once more than one page is loaded, hide the empty view and append the end-of-list footer
        if (this.items.size() > FeedsConfig.feedPageSize) {
            View _$_findCachedViewById2 = findCachedView(R.id.game_list_empty);
            Intrinsics.checkExpressionValueIsNotNull(_$_findCachedViewById2, "game_list_empty");
            _$_findCachedViewById2.setVisibility(View.GONE);
            this.items.add(new GameListBottom("- 到底了 -"));
        }
        InvestListAdapter investListAdapter = this.adapter;
        if (investListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        investListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String str) {
        // The message is ignored: any error just reveals the empty view, and rows already loaded
        // stay in the list.
        View _$_findCachedViewById = findCachedView(R.id.game_list_empty);
        Intrinsics.checkExpressionValueIsNotNull(_$_findCachedViewById, "game_list_empty");
        _$_findCachedViewById.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit event is recorded after the default back handling has run.
        EventTracker.trackEventWithParams("1010003", new String[0][]);
    }

    @Override
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        // On a miss it calls findViewById and caches the result. A null result is stored too, but
        // get then returns null again, so the lookup is repeated on the next call.
        view = findViewById(i);
        this.viewCache.put(i, view);
        return view;
    }
}
