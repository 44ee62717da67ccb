/*
 * Shows a pickable list of followers, either as the paged full list or as the results for a search
 * keyword, in a RecyclerView. Every fetch goes through loadData, which marks a request open and
 * asks requestData for the view model's LiveData. requestData's observer puts successful items
 * into the adapter, and loadData's own observer then sets the adapter state and posts the load
 * state. The loading flag is shared with the load-more controller, which starts a next-page fetch
 * only when no request is open and the view model still has pages. stateLiveData feeds the empty
 * and error view, and onActivityCreated must finish its setup steps before the first load.
 */
package com.netease.bima.ui.fragment.pick;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.PermissionLiveData;
import com.netease.bima.appkit.ui.widget.CommonSearchView;
import com.netease.bima.appkit.ui.widget.CustomToolbar;
import com.netease.bima.appkit.ui.widget.LoadMoreController;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.model.TeamSessionItem;
import com.netease.bima.dialog.DialogMaker;
import com.netease.bima.ui.adapter.FollowerInfoAdapter;
import com.netease.bima.ui.fragment.pick.vm.PickFollowerFragmentVM;
import com.netease.bima.ui.helper.CommonLoadStateViewHelper;
import com.netease.bima.ui.search.LoadState;

import im.yixin.aacex.LiveDatas;
import im.yixin.aacex.ui.binding.SearchViewBinding;

import java.util.List;

public class PickFollowerFragment extends PickFollowerFragmentVM {
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    /**
     * Builds a fragment for the normal, non-search list.
     */
    public static PickFollowerFragment newInstance(PickBiz pickAction) {
        return newInstance(pickAction, false);
    }

    /**
     * The searchMode flag travels in the arguments bundle, so it is still there when the fragment
     * is recreated and is read back in onCreate.
     */
    public static PickFollowerFragment newInstance(PickBiz pickAction, boolean searchMode) {
        PickFollowerFragment fragment = new PickFollowerFragment();
        Bundle args = new Bundle();
        putPickArgs(args, pickAction);
        args.putBoolean("searchMode", searchMode);
        fragment.setArguments(args);
        return fragment;
    }

    private FollowerInfoAdapter followerAdapter;
    /**
     * Holds the state shown by the empty and error view from setupEmptyView; postLoadState and
     * postNullState are its only writers here.
     */
    protected MutableLiveData<LoadState> stateLiveData
            = new MutableLiveData<>();
    private LoadMoreController loader;
    /**
     * True from the start of a loadData call until its LiveData emits; shouldSkipLoad reads it so
     * a page fetch never overlaps another request, including a first-page load.
     */
    private boolean loading;

    private boolean isSearchMode;
    @BindView(R.id.empty_view_container)
    public ViewGroup emptyViewContainer;
    @BindView(R.id.tool_bar)
    public CustomToolbar toolbar;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // Without arguments, as when the fragment is not built through newInstance, it runs in
        // normal mode.
        this.isSearchMode = args != null && args.getBoolean("searchMode", false);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Both layouts must hold every view bound by ButterKnife, since the required lookups fail
        // on a missing id.
        return inflater.inflate(
                isSearchMode ? R.layout.fragment_pick_follower_search : R.layout.fragment_pick_follower,
                container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets recyclerView, emptyViewContainer and toolbar; every setup step in onActivityCreated
        // relies on them.
        ButterKnife.bind(this, view);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isSearchMode) {
            this.initSearchView();
        }

        // The adapter must exist before the loader and any load, because the result observers and
        // updateAdapterState use it directly.
        setupAdapter(recyclerView);

        setupLoader(recyclerView);

        setupEmptyView();

        if (!isSearchMode) {
            // The value goes to getString, so it is a string resource id, and 0 means the toolbar
            // keeps its title.
            int pickTitle = getPickCount();
            if (pickTitle != 0) {
                toolbar.setTitle(getString(pickTitle));
            }
        }

        if (!isSearchMode) {
            // Search mode starts with no fetch; its first load comes from onSearchTextChanged once
            // a keyword is typed.
            loadWithProgress(false);
        }
    }

    /**
     * Every change to a non-empty keyword reloads from the first page, and submit is not read. An
     * empty keyword sends no request; it posts a null state and clears the list.
     */
    @Override protected void onSearchTextChanged(String keyword, boolean submit) {
        if (TextUtils.isEmpty(keyword)) {
            postNullState();
            followerAdapter.clear();
        }
        else {
            loadWithProgress(false);
        }
    }

    @Override protected void getSearchSource() {
        setSearchSource(PickBiz.PickAction.PickFollowerSearch);
    }

    private void initSearchView() {
        // Both views are looked up inside the bound toolbar, so the search layout's toolbar has to
        // contain the cancel button and the search view.
        View cancel = toolbar.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onRefresh();
            }
        });
        CommonSearchView searchView = (CommonSearchView) toolbar.findViewById(R.id.search_view);
        SearchViewBinding.bind(searchView, getKeyword());
        // auto focus
        searchView.performClick();
    }

    private void setupAdapter(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Search mode passes no refresh trigger but a search selection; the normal list does the
        // reverse.
        followerAdapter = new FollowerInfoAdapter(this, viewModel,
                isSearchMode ? null : getRefreshTrigger(), getPendingSelection(),
                isSearchMode ? createSearchSelection() : null);
        recyclerView.setAdapter(followerAdapter);
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    private boolean isLoading() {
        return this.loading;
    }

    private void setupLoader(RecyclerView recyclerView) {
        // The bound PermissionLiveData returns null from getResultLiveData; getStateLiveData is
        // the only place it starts work.
        loader = new LoadMoreController(recyclerView);
        loader.bind(this, new PermissionLiveData() {
            @Override public LiveData getResultLiveData() {
                return null;
            }

            @Override public LiveData getStateLiveData() {
                // While a request is open, or the view model has no more pages, the controller gets
                // a result with no request behind it, so no second fetch starts.
                return shouldSkipLoad() ? LiveDatas.immediate((Void) null) : loadNextPage();
            }
        });
    }

    private boolean shouldSkipLoad() {
        // Example: while a first-page search is still open, loading is true, so reaching the
        // list's end gets the immediate result instead of a second request.
        return this.isLoading() || !viewModel.hasMore();
    }

    /**
     * The numbers passed to select are the adapter's state codes. After success: 0 if this was not
     * a load-more and the adapter is empty, otherwise 3 when the view model has no more
     * pages and 1 when it has. A failed load-more gives 4; other failures change
     * nothing.
     */
    private void updateAdapterState(boolean success, boolean loadMore, boolean adapterEmpty) {
        if (success) {
            boolean hasMore = viewModel.hasMore();
            if (!hasMore) {
                // Once the view model has no more pages, shouldSkipLoad also blocks further page
                // loads.
                loader.setEndReached(true);
            }
            // A first-page load that leaves the adapter empty, such as a search with no match,
            // selects 0. A non-empty first page falls through to 1 or 3 just like a load-more.
            if (!loadMore && adapterEmpty) {
                followerAdapter.select(0);
            }
            else {
                followerAdapter.select(!hasMore ? 3 : 1);
            }
        }
        else if (loadMore) {
            // A failed first-page load leaves the adapter state as it was; its failure shows
            // through postLoadState instead.
            followerAdapter.select(4);
        }
    }

    /**
     * Always loads with loadMore false. The dialog is shown only when asked for, and is dismissed
     * when the accumulated result emits.
     */
    private void loadWithProgress(boolean showLoading) {
        // The returned LiveData is observed only when the dialog is shown. Without showLoading,
        // the fragment's own observers on the underlying LiveData still apply the result.
        LiveData<Void> loadLiveData = loadData(false);
        if (showLoading) {
            DialogMaker.showDefaultLoading(getContext());
            LiveDatas.accumulate(getContext(), loadLiveData, 300L)
                    .observe(this, new Observer<Void>() {
                        @Override public void onChanged(@Nullable Void aVoid) {
                            DialogMaker.dismissLoading();
                        }
                    });
        }
    }

    private LiveData<Void> loadNextPage() {
        return loadData(true);
    }

    private LiveData<Void> loadData(final boolean loadMore) {
        // Set before the request, so shouldSkipLoad already blocks a load-more while this call is
        // in progress.
        setLoading(true);

        if (loadMore) {
            // Only a load-more puts the adapter in state 2; a first-page load leaves the state
            // alone until its result arrives.
            followerAdapter.select(2);
        }

        // loadMore is true for the load-more controller's calls: they request the next page.
        LiveData<Resource<List<TeamSessionItem>>> liveData = requestData(loadMore);

        // Registered after the observer in requestData. LiveData notifies observers in the order
        // they were added, so the adapter already has the new items when isEmpty() is read below.
        liveData.observe(this, new Observer<Resource<List<TeamSessionItem>>>() {
            @Override public void onChanged(Resource<List<TeamSessionItem>> listResource) {
                handleResult(listResource);
            }

            public void handleResult(Resource<List<TeamSessionItem>> listResource) {
                // Cleared on every emission, success or failure, so a failed request does not
                // block later page loads.
                setLoading(false);
                updateAdapterState(listResource.isSuccess(), loadMore, followerAdapter.isEmpty());

                // The empty or error view updates only for loads that are not load-more.
                if (!loadMore) {
                    // Example: a successful search returning 0 items selects adapter state 0 above
                    // and posts Empty here.
                    postLoadState(listResource.isSuccess(), followerAdapter.isEmpty());
                }
            }
        });

        // Maps each emission to null, so callers get one Void per result and never the data.
        // Transformations.map forwards only while its result is observed.
        return Transformations.map(liveData, new Function<Resource<List<TeamSessionItem>>, Void>() {
            @Override public Void apply(Resource<List<TeamSessionItem>> e) {
                return null;
            }
        });
    }

    private LiveData<Resource<List<TeamSessionItem>>> requestData(final boolean loadNext) {
        LiveData<Resource<List<TeamSessionItem>>> liveData;
        if (isSearchMode) {
            // The view model gets true for a first-page request and false for a next page, the
            // reverse of loadNext; the keyword is read at the moment of the call.
            liveData = viewModel.searchFollowers(!loadNext, getKeywordValue());
        }
        else {
            liveData = viewModel.getFollowers(!loadNext);
        }

        // Only a successful result touches the items; on failure the current list stays as it was.
        liveData.observe(this, new Observer<Resource<List<TeamSessionItem>>>() {
            @Override public void onChanged(Resource<List<TeamSessionItem>> listResource) {
                handleResponse(listResource);
            }

            public void handleResponse(Resource<List<TeamSessionItem>> listResource) {
                if (listResource.isSuccess()) {
                    applyResults(loadNext, listResource.getData());
                }
            }
        });
        return liveData;
    }

    private void applyResults(boolean loadNext, List<TeamSessionItem> newFollowers) {
        if (loadNext) {
            // A next page is appended. Any other load replaces the whole list, which also drops
            // items left from an earlier keyword.
            followerAdapter.addItems(newFollowers);
        }
        else {
            followerAdapter.setItems(newFollowers);
        }
    }

    private void setupEmptyView() {
        // Passing stateLiveData links the helper to the values posted by postLoadState and
        // postNullState; the empty image and text depend on the mode.
        CommonLoadStateViewHelper emptyViewHelper
                = new CommonLoadStateViewHelper(emptyViewContainer, this, stateLiveData);
        emptyViewHelper.setEmptyImageAndText(
                isSearchMode ? R.drawable.ic_empty_load : R.drawable.ic_empty,
                isSearchMode ? R.string.follower_search_empty : R.string.follower_empty)
                .setErrorActionListener(new View.OnClickListener() {
                    // Retrying from the error view shows a blocking progress dialog, and always
                    // reloads with loadMore false.
                    @Override public void onClick(View v) {
                        loadWithProgress(true);
                    }
                });
    }

    private void postNullState() {
        // Null is none of Empty, Error or Success. It replaces the last load's state when the
        // keyword is cleared.
        stateLiveData.postValue(null);
    }

    /**
     * listEmpty is checked first, so it decides the state whatever success is.
     */
    private void postLoadState(boolean success, boolean listEmpty) {
        // Examples: success with items gives Success, failure with items gives Error, and an empty
        // list gives Empty.
        LoadState state = LoadState.Error;
        if (listEmpty) {
            state = LoadState.Empty;
        }
        else if (success) {
            state = LoadState.Success;
        }
        // postValue hands the value to the main thread, and if several values are posted before
        // that runs, only the last one is delivered.
        stateLiveData.postValue(state);
    }
}
