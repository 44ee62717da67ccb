/*
 * Shows a paged list of game investment history entries inside one page of a custom view pager.
 * The Companion's newInstance puts the type into the arguments bundle and hands over the pager,
 * and onCreate reads the type back. onViewCreated then builds the list, binds the view model's
 * paged items to InvestHistoryAdapter and, once laid out, reports the height to the pager. Views
 * are looked up through an id-keyed cache that onDestroyView clears, so lookups only work while
 * the fragment's view exists.
 */
package com.netease.game.ui.fragment;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.paging.PagedList;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.netease.base.BaseFragment;
import com.netease.bima.widget.EmptyRecyclerView;
import com.netease.game.data.model.GCGameInvestHistory;
import com.netease.game.ui.activity.GCGameListActivity;
import com.netease.game.ui.viewmodel.GCMyGameInvestHistoryViewModel;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.widget.NNCustomViewpager;
import com.netease.nnfeedsui.widget.NNEmptyView;

import java.util.HashMap;

public final class GCMyGamesInvestHistoryFragment extends BaseFragment {
    public static final Companion companion = new Companion(null);
    private final String tag;
    /**
     * Filled in onCreate from the arguments bundle.
     */
    private int type;
    private InvestHistoryAdapter mAdapter;
    private GCMyGameInvestHistoryViewModel mModel;
    /**
     * Bundle key that newInstance writes and readTypeArgument reads; the Companion reaches it
     * through access$getTypeKey$cp.
     */
    private static String typeKey = "type";
    /**
     * Set directly by newInstance rather than through the bundle, so a fragment built any other
     * way keeps null here and the height report in onViewCreated is skipped.
     */
    private NNCustomViewpager viewPager;
    /**
     * Id-to-view cache behind _$_findCachedViewById, created lazily on the first lookup.
     */
    private HashMap _$_findViewCache;

    public final NNCustomViewpager getViewPager() {
        return this.viewPager;
    }

    public final void setViewPager(NNCustomViewpager viewPager) {
        this.viewPager = viewPager;
    }

    public GCMyGamesInvestHistoryFragment() {
        this.tag = "GCMyGamesInvestHistoryFragment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.readTypeArgument();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // container itself; the open event is tracked each time the view is created.
        View view = inflater.inflate(R.layout.gc_fragment_game_history, container, false);
        EventTracker.trackEventWithParams("1050001", new String[][]{});
        return view;
    }

    private final void readTypeArgument() {
        Bundle arguments = this.getArguments();
        // Falls back to 0 when there are no arguments, for example when the fragment was not built
        // by newInstance, or when the key is absent.
        this.type = arguments != null ? arguments.getInt(typeKey, 0) : 0;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to run here and not in onCreateView, because the cached lookups go through
        // getView, which stays null until onCreateView has returned.
        this.initViews();
        // Report this page's height to the pager once the layout is done
        view.post(((Runnable) (new Runnable() {
            @Override
            public final void run() {
                NNCustomViewpager viewPager = GCMyGamesInvestHistoryFragment.this.getViewPager();
                if (viewPager != null) {
                    // Page index 1 is passed regardless of the type argument.
                    viewPager.setPageHeight(1, view.getHeight());
                }

            }
        })));
    }

    private final void initViews() {
        // The adapter must exist before the observer below is registered, because each emitted
        // PagedList is handed straight to mAdapter.
        this.mAdapter = new InvestHistoryAdapter();
        EmptyRecyclerView dataList = (EmptyRecyclerView) this._$_findCachedViewById(R.id.rv_data_list);
        // Sets up a vertical LinearLayoutManager, then links the NNEmptyView to the list; that
        // view's button is wired at the end of this method.
        dataList.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager(this.getContext())));
        ((EmptyRecyclerView) this._$_findCachedViewById(R.id.rv_data_list)).setEmptyView((NNEmptyView) this._$_findCachedViewById(R.id.empty_view));
        dataList = (EmptyRecyclerView) this._$_findCachedViewById(R.id.rv_data_list);
        dataList.setAdapter((RecyclerView.Adapter) this.mAdapter);
        this.addDivider();
        // The items are observed with the fragment itself as LifecycleOwner, so delivery follows
        // the fragment's lifecycle rather than the view's.
        this.mModel = GCMyGameInvestHistoryViewModel.Companion.obtain((Fragment) this);
        this.mModel.getInvestItems().observe((LifecycleOwner) this, (Observer) (new Observer() {
            @Override
            public void onChanged(@Nullable Object t) {
                this.submitList((PagedList) t);
            }

            public final void submitList(@Nullable PagedList<GCGameInvestHistory> list) {
                // submitList diffs the new PagedList against the current one using
                // InvestHistoryAdapter's callback; a null list clears the adapter.
                GCMyGamesInvestHistoryFragment.this.mAdapter.submitList(list);
            }
        }));
        ((NNEmptyView) this._$_findCachedViewById(R.id.empty_view)).setBtnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Context context = GCMyGamesInvestHistoryFragment.this.getContext();
                // getContext is null once the fragment is detached, and the click then does
                // nothing, not even the tracking event.
                if (context != null) {
                    GCMyGamesInvestHistoryFragment.this.startActivity(new Intent(context, GCGameListActivity.class));
                    EventTracker.trackEventWithParams("1050005", new String[][]{});
                }

            }
        }));
    }

    private final void addDivider() {
        // Orientation 1 is DividerItemDecoration.VERTICAL, which matches the vertical
        // LinearLayoutManager set in initViews.
        DividerItemDecoration divider = new DividerItemDecoration(this.getContext(), 1);
        Context context = this.getContext();
        // Replaces the decoration's default divider with the custom drawable.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.custom_divider);
        divider.setDrawable(drawable);
        ((EmptyRecyclerView) this._$_findCachedViewById(R.id.rv_data_list)).addItemDecoration((RecyclerView.ItemDecoration) divider);
    }

    // Looks up views by id, caching the results; returns null before the view exists
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        // A null result, whether the id was never cached or was cached as null, falls through to a
        // fresh findViewById.
        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            View root = this.getView();
            // Nothing is cached in this case, so a later call made after the view exists still
            // finds the view.
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here stops a recreated view hierarchy from being served views of the destroyed
        // one out of the cache.
        this._$_clearFindViewByIdCache();
    }

    /**
     * Gives the Companion read access to the private static typeKey.
     */
    public static final String access$getTypeKey$cp() {
        return typeKey;
    }

    public static final class Companion {
        /**
         * The type goes into the arguments bundle, which the platform keeps when it recreates the
         * fragment, whereas vp is only set on this one instance.
         */
        public final GCMyGamesInvestHistoryFragment newInstance(int type, @NonNull NNCustomViewpager vp) {
            GCMyGamesInvestHistoryFragment fragment = new GCMyGamesInvestHistoryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(GCMyGamesInvestHistoryFragment.access$getTypeKey$cp(), type);
            fragment.setArguments(bundle);
            fragment.setViewPager(vp);
            return fragment;
        }

        private Companion() {
        }

        /**
         * Only used to build the static companion field with a null marker.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
