/*
 * Recommends investable games in a frame that inflates its own layout, lists the results in a
 * RecyclerView and links to the full game list. Construction inflates the views, builds an
 * InvestSimpleAdapter over the shared items list and then starts a load through
 * GCGameListViewModel. The view model reports back through this class's own onSuccess and onError.
 * A non-empty result is appended to items and reveals the today section, while an empty or null
 * result goes to the optional today-activity listener instead.
 */
package com.netease.game.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.netease.game.data.model.GCInvestableGame;
import com.netease.game.ui.activity.GCGameListActivity;
import com.netease.game.ui.activity.callback.InvestableGamesCallback;
import com.netease.game.ui.adapter.InvestSimpleAdapter;
import com.netease.game.ui.viewmodel.GCGameListViewModel;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.util.EventTracker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class GCGamesRecLayout extends FrameLayout implements InvestableGamesCallback {
    /**
     * Owned here but also handed to InvestSimpleAdapter, which reads the same list, so every
     * change must be followed by a notify call.
     */
    private final List<Object> items;
    private InvestSimpleAdapter adapter;
    private GCGameListViewModel viewModel;
    /**
     * Receives true when a load comes back empty; it stays null until setTodayActivityListener is
     * called.
     */
    private Function1<? super Boolean, Unit> todayActivityListener;
    private HashMap _$_findViewCache;

    @Override
    public void onSuccess(List<? extends GCInvestableGame> data) {
        if (data != null && !data.isEmpty()) {
            LinearLayout todayLayout = (LinearLayout) this._$_findCachedViewById(R.id.tv_today_layout);
            todayLayout.setVisibility(View.VISIBLE);
            // Appends rather than replaces, so a second successful load adds its games after the
            // first batch.
            this.items.addAll((Collection) data);
            // The adapter shares items, so notifying that the whole set changed is enough to show
            // the new rows.
            this.adapter.notifyDataSetChanged();
        } else {
            // Nothing to recommend today: let the listener know
            Function1<? super Boolean, Unit> listener = this.todayActivityListener;
            if (listener != null) {
                listener.invoke(true);
            }
        }

    }

    /**
     * Errors are ignored: the today section keeps its inflated visibility and the listener is not
     * called.
     */
    @Override
    public void onError(String error) {
    }

    public GCGamesRecLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // items must be assigned before initView, because initView passes this list to the
        // adapter.
        this.items = (List) (new ArrayList());
        this.initView(context);
    }

    public GCGamesRecLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, so every construction path
        // runs initView.
        this(context, (AttributeSet) null);
    }

    public GCGamesRecLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private final void initView(Context context) {
        // Inflating with this frame as root attaches the layout's children directly to it, which
        // is what lets the findViewById-based lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.gc_layout_rec_games, (ViewGroup) this);
        ((TextView) this._$_findCachedViewById(R.id.tv_jump_to_see_all)).setOnClickListener((View.OnClickListener) (new GCGamesRecLayout.SeeAllClickListener(context)));
        this.adapter = new InvestSimpleAdapter(context, this.items);
        RecyclerView goodsList = (RecyclerView) this._$_findCachedViewById(R.id.rv_goods_list);
        goodsList.setAdapter((RecyclerView.Adapter) this.adapter);
        goodsList = (RecyclerView) this._$_findCachedViewById(R.id.rv_goods_list);
        goodsList.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager(context)));
        // The load starts last, so the adapter and views are ready even if a result arrives during
        // construction.
        this.initViewModel();
        EventTracker.trackEventWithParams("1000001", new String[][]{});
    }

    private final void initViewModel() {
        this.viewModel = new GCGameListViewModel((InvestableGamesCallback) this);
        // Starts a load with arguments 3 and true; the outcome comes back through onSuccess or
        // onError.
        this.viewModel.loadPage(3, true);
    }

    /**
     * The load has already started during construction, so an empty result that arrives before
     * this listener is set is not reported again.
     */
    public final void setTodayActivityListener(@NonNull Function1<? super Boolean, Unit> listener) {
        this.todayActivityListener = listener;
    }

    // Looks up child views by id, caching the results
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            // Unlike the fragment's lookup there is no missing-root case, since the frame itself
            // is the parent; this cache is never cleared.
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    static final class SeeAllClickListener implements View.OnClickListener {
        final Context context;

        @Override
        public final void onClick(View it) {
            // Uses the context this layout was built with, and tracks the click only after
            // starting the activity.
            this.context.startActivity(new Intent(this.context, GCGameListActivity.class));
            EventTracker.trackEventWithParams("1000003", new String[][]{});
        }

        SeeAllClickListener(Context context) {
            this.context = context;
        }
    }
}
