/*
 * Loads one game investment, chosen by the "gameInvestId" intent extra, through
 * GCGameDetailViewModel, and fills a RecyclerView when results arrive through the
 * GameDetailCallback methods. The items list is handed by reference to InvestMultiTypeAdapter, so
 * onSuccess changes it in place and then notifies the adapter. The share button uses shareItem
 * when it is set. Companion.start or the static start launch the screen.
 */
package com.netease.game.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.game.data.model.GCGameDetail;
import com.netease.game.ui.activity.callback.GameDetailCallback;
import com.netease.game.ui.adapter.InvestMultiTypeAdapter;
import com.netease.game.ui.detail.model.GameInfo;
import com.netease.game.ui.detail.model.GameShare;
import com.netease.game.ui.detail.model.GameVideo;
import com.netease.game.ui.detail.model.InvestInfo;
import com.netease.game.ui.viewmodel.GCGameDetailViewModel;
import com.netease.game.ui.viewmodel.ParamViewModelFactory;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.util.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows one game investment as a list (its video when it has one, GameInfo, then InvestInfo) plus
 * a share button.
 */
public final class GCGameDetailActivity extends GCBaseVideoActivity implements GameDetailCallback {

    private GCGameDetailViewModel viewModel;
    private InvestMultiTypeAdapter adapter;
    /**
     * Read from the intent in loadData; 0 when the extra is absent.
     */
    private int investId;
    private RecyclerView recyclerView;
    private GameShare shareItem;
    /**
     * Separate from the parent classes' maps; only the override below uses it.
     */
    private HashMap viewCache;

    /**
     * Shared with the adapter, so each change to it has to be followed by a notify call on the
     * adapter.
     */
    private final List<Object> items = new ArrayList<>();
    private final String className = GCGameDetailActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gc_activity_game_detail);
        // loadData runs before setupViews, so the load is requested before the adapter exists.
        // onSuccess needs the adapter that setupViews creates.
        loadData();
        setupViews();
    }

    private void loadData() {
        investId = getIntent().getIntExtra("gameInvestId", 0);
        // The view model is scoped to this activity, so it survives configuration changes; the
        // factory receives this activity as its parameter.
        viewModel = ViewModelProviders.of(this, new ParamViewModelFactory(this)).get(GCGameDetailViewModel.class);
        viewModel.loadGameDetail(investId);
    }

    private void setupViews() {
        setupRecyclerView();
        ((TextView) findCachedView(R.id.game_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field once so the null check and the share call see the same value; a
                // tap before shareItem is set does nothing.
                GameShare share = shareItem;
                if (share != null) {
                    ShareUtils.Companion.shareGameInvest(GCGameDetailActivity.this, share.getName(), share.getDes(), share.getIcon(), share.getGameinvestId());
                }
            }
        });
        ((TextView) findCachedView(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupRecyclerView() {
        // Looked up directly rather than through findCachedView, and kept in a field.
        recyclerView = findViewById(R.id.gc_detail_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that item changes do not change its own size, so notify calls need
        // not relayout the whole view.
        recyclerView.setHasFixedSize(true);
        adapter = new InvestMultiTypeAdapter(this, items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onSuccess(GCGameDetail detail) {
        // The first load adds the video, GameInfo then InvestInfo and refreshes the whole list. Later loads
        // only refresh the InvestInfo row in place, so GameInfo keeps its first-load values.
        if (items.size() > 0) {
            // A non-empty list means a first load already happened. For example, a first result
            // with a video URL leaves three rows, so the next result comes here.
            updateDetail(detail);
        } else {
            // A null or empty stream URL adds no video row, leaving GameInfo at position 0 and
            // InvestInfo at 1.
            if (!TextUtils.isEmpty(detail.getVideoStreamUrl())) {
                items.add(new GameVideo(detail.getVideoStreamUrl()));
            }
            Object item1 = new GameInfo(detail.getIcon(), detail.getGameName(), detail.getMiniDesc(), detail.getGameCenterWebViewUrl());
            items.add(item1);
            Object item2 = new InvestInfo(detail.getGameName(), detail.getGameInvestId(), detail.getPool(), detail.getAttendCount(), detail.getStartTime(), detail.getLotteryTime(), detail.getAwardTime(), detail.getStatus(), detail.getPeriod(), detail.getRedPackCount(), detail.getStatusDescription(), detail.getTopInvestUserHeadImages(), detail.getButton());
            items.add(item2);

            adapter.notifyDataSetChanged();
            // Logged only on the first load, with the game name and the button text.
            EventTracker.trackEventWithParams("1020001", new String[]{"game", detail.getGameName()},
                    new String[]{"invbutton", detail.getButton().getButtonText()});
        }
    }

    private void updateDetail(GCGameDetail detail) {
        // Updates the existing InvestInfo object instead of replacing it, then notifies only its
        // position.
        for (int i = 0, size = items.size(); i < size; i++) {
            // The loop does not stop at the first match, so every InvestInfo row is updated; with
            // rows video, GameInfo, InvestInfo, only position 2 is notified.
            Object item = items.get(i);
            // The replacement values are built from the same fields onSuccess uses, then copied
            // into the row's existing object by updateFrom.
            if (item instanceof InvestInfo) {
                ((InvestInfo) item).updateFrom(new InvestInfo(detail.getGameName(), detail.getGameInvestId(), detail.getPool(), detail.getAttendCount(), detail.getStartTime(), detail.getLotteryTime(), detail.getAwardTime(), detail.getStatus(), detail.getPeriod(), detail.getRedPackCount(), detail.getStatusDescription(), detail.getTopInvestUserHeadImages(), detail.getButton()));
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Holds the launch helper; the static start method delegates to its single instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public final void start(Context from, int gameInvestId) {
            Intent intent = new Intent();
            intent.setClass(from, GCGameDetailActivity.class);
            intent.putExtra("gameInvestId", gameInvestId);
            // Starting an activity from a non-Activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (!(from instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            from.startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after super.onBackPressed has run.
        EventTracker.trackEventWithParams("1020006");
    }

    @Override
    public View findCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = ((View) viewCache.get(resId));
        if (view == null) {
            view = findViewById(resId);
            viewCache.put(resId, view);
            return view;
        }
        return view;
    }

    public static final Companion Companion = new Companion();

    public static void start(Context from, int gameInvestId) {
        Companion.start(from, gameInvestId);
    }
}
