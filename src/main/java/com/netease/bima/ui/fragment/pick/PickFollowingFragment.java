/*
 * Shows a pickable list of followed accounts, either paged in full or as the results for a search
 * keyword. It works like the follower picker but holds ItemBase items and sets the adapter state
 * through updateSelection. It keeps no toolbar field: initSearchView and setToolbarTitle look the
 * toolbar up in the fragment's root view each time, so both need the view from onCreateView.
 * loadData opens a request, requestData fetches from the view model and applies successful items,
 * and loadData's own observer then sets the adapter state and posts the load state. The loading
 * flag, shared with the load-more controller, keeps page requests from overlapping.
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
import com.netease.bima.core.model.ItemBase;
import com.netease.bima.dialog.DialogMaker;
import com.netease.bima.ui.adapter.FollowingInfoAdapter;
import com.netease.bima.ui.fragment.pick.vm.PickFollowingFragmentVM;
import com.netease.bima.ui.helper.CommonLoadStateViewHelper;
import com.netease.bima.ui.search.LoadState;

import im.yixin.aacex.LiveDatas;
import im.yixin.aacex.ui.binding.SearchViewBinding;

import java.util.List;

public class PickFollowingFragment extends PickFollowingFragmentVM {
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    public static PickFollowingFragment newInstance(PickBiz pickAction) {
        return newInstance(pickAction, false);
    }

    /**
     * searchMode is stored in the arguments bundle so onCreate can restore it whenever the
     * fragment is created.
     */
    public static PickFollowingFragment newInstance(PickBiz pickAction, boolean searchMode) {
        PickFollowingFragment fragment = new PickFollowingFragment();
        Bundle args = new Bundle();
        putPickArgs(args, pickAction);
        args.putBoolean("searchMode", searchMode);
        fragment.setArguments(args);
        return fragment;
    }

    private FollowingInfoAdapter followingAdapter;
    /**
     * Source for the empty and error view. Values are posted as load results arrive, and null is
     * posted when the keyword is cleared.
     */
    protected MutableLiveData<LoadState> stateLiveData
            = new MutableLiveData<>();
    private LoadMoreController loader;
    /**
     * Raised by each loadData call and lowered when that call's LiveData emits.
     */
    private boolean loading;

    private boolean isSearchMode;
    @BindView(R.id.empty_view_container)
    public ViewGroup emptyViewContainer;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // A fragment created without arguments falls back to normal mode.
        this.isSearchMode = args != null && args.getBoolean("searchMode", false);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Each layout must contain empty_view_container and recycler_view for the required
        // bindings, and tool_bar for the lookups by id.
        return inflater.inflate(
                isSearchMode ? R.layout.fragment_pick_following_search : R.layout.fragment_pick_following,
                container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isSearchMode) {
            this.initSearchView();
        }

        // The adapter has to be built before setupLoader and the first load, because their
        // observers call it without a null check.
        setupAdapter(recyclerView);

        setupLoader(recyclerView);

        setupEmptyView();

        if (!isSearchMode) {
            // A string resource id; 0 leaves the toolbar title unchanged.
            int pickTitle = getPickCount();
            if (pickTitle != 0) {
                setToolbarTitle(getString(pickTitle));
            }
        }

        if (!isSearchMode) {
            // In search mode nothing is fetched until a keyword is entered.
            loadWithProgress(false);
        }
    }

    /**
     * Any non-empty keyword restarts from the first page whether or not it was submitted. Clearing
     * the keyword empties the adapter and posts a null state without a request.
     */
    @Override protected void onSearchTextChanged(String keyword, boolean submit) {
        if (TextUtils.isEmpty(keyword)) {
            postNullState();
            followingAdapter.clear();
        }
        else {
            loadWithProgress(false);
        }
    }

    @Override protected void getSearchSource() {
        setSearchSource(PickBiz.PickAction.PickFollowingSearch);
    }

    private void initSearchView() {
        // getView() returns the root inflated in onCreateView, which exists by the time
        // onActivityCreated runs.
        CustomToolbar toolbar = (CustomToolbar) this.getView().findViewById(R.id.tool_bar);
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
        followingAdapter = new FollowingInfoAdapter(this, viewModel,
                isSearchMode ? null : getRefreshTrigger(), getPendingSelection(),
                isSearchMode ? createSearchSelection() : null);
        recyclerView.setAdapter(followingAdapter);
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    private boolean isLoading() {
        return this.loading;
    }

    private void setupLoader(RecyclerView recyclerView) {
        loader = new LoadMoreController(recyclerView);
        // Only getStateLiveData does work; getResultLiveData gives null.
        loader.bind(this, new PermissionLiveData() {
            @Override public LiveData getResultLiveData() {
                return null;
            }

            @Override public LiveData getStateLiveData() {
                // While a request is open, or the view model has no more pages, the controller gets
                // a result with no request behind it.
                return shouldSkipLoad() ? LiveDatas.immediate((Void) null) : loadNextPage();
            }
        });
    }

    private boolean shouldSkipLoad() {
        // Example: a scroll to the end while the first page is still loading gets the immediate
        // result, so no second request runs.
        return this.isLoading() || !viewModel.hasMore();
    }

    /**
     * The numbers passed to updateSelection are the adapter's state codes. After success: 0 if not
     * a load-more and the adapter is empty, else 3 when the view model has no more pages and 1 when
     * it has. A failed load-more gives 4.
     */
    private void updateAdapterState(boolean success, boolean loadMore, boolean adapterEmpty) {
        if (success) {
            boolean hasMore = viewModel.hasMore();
            // Once the view model has no more pages, shouldSkipLoad also blocks further page loads.
            if (!hasMore) {
                loader.setEndReached(true);
            }
            // An empty first-page result gives 0; for example, a search with no hits.
            if (!loadMore && adapterEmpty) {
                followingAdapter.updateSelection(0);
            }
            else {
                followingAdapter.updateSelection(!hasMore ? 3 : 1);
            }
        }
        else if (loadMore) {
            // A failed first-page load does not change the adapter state; the error goes to the
            // empty and error view through postLoadState.
            followingAdapter.updateSelection(4);
        }
    }

    /**
     * Always loads with loadMore false. The dialog is dismissed when the accumulated result emits.
     */
    private void loadWithProgress(boolean showLoading) {
        // Only the dialog path observes the returned LiveData. Otherwise the result is handled by
        // the observers that loadData and requestData attach.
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
        // Raised before the request so a load-more cannot start while this one is pending.
        setLoading(true);

        if (loadMore) {
            // State 2 is set only for a load-more; a first-page load waits for its result before
            // changing the adapter state.
            followingAdapter.updateSelection(2);
        }

        // loadMore is true for the load-more controller's calls: they request the next page.
        LiveData<Resource<List<ItemBase>>> liveData = requestData(loadMore);

        // Added after requestData's observer, so by notification order the adapter is updated
        // before isEmpty() is read.
        liveData.observe(this, new Observer<Resource<List<ItemBase>>>() {
            @Override public void onChanged(Resource<List<ItemBase>> listResource) {
                handleResult(listResource);
            }

            public void handleResult(Resource<List<ItemBase>> listResource) {
                // Lowered on any emission, so a failed page does not leave page loads blocked for
                // good.
                setLoading(false);
                updateAdapterState(listResource.isSuccess(), loadMore, followingAdapter.isEmpty());

                // The empty or error view updates only for loads that are not load-more.
                if (!loadMore) {
                    // Example: a successful first load with items posts Success, while one with no
                    // items posts Empty.
                    postLoadState(listResource.isSuccess(), followingAdapter.isEmpty());
                }
            }
        });

        // Each result is turned into a single null, so the caller learns when a result came but
        // not what it was. The map forwards only while its result is observed.
        return Transformations.map(liveData,
                new Function<Resource<List<ItemBase>>, Void>() {
                    @Override public Void apply(Resource<List<ItemBase>> e) {
                        return null;
                    }
                });
    }

    private void setToolbarTitle(String title) {
        // The toolbar is looked up on each call because this fragment keeps no bound field for it.
        CustomToolbar toolbar = (CustomToolbar) this.getView().findViewById(R.id.tool_bar);
        toolbar.setTitle(title);
    }

    private LiveData<Resource<List<ItemBase>>> requestData(final boolean loadNext) {
        LiveData<Resource<List<ItemBase>>> liveData;
        if (isSearchMode) {
            // The first argument is true for a first-page request and false for a next page; the
            // keyword is taken as it stands now.
            liveData = viewModel.searchFollowing(!loadNext, getKeywordValue());
        }
        else {
            liveData = viewModel.getFollowing(!loadNext);
        }

        // Items change only on success; a failed response keeps the current list.
        liveData.observe(this, new Observer<Resource<List<ItemBase>>>() {
            @Override public void onChanged(Resource<List<ItemBase>> listResource) {
                handleResponse(listResource);
            }

            public void handleResponse(Resource<List<ItemBase>> listResource) {
                if (listResource.isSuccess()) {
                    applyResults(loadNext, listResource.getData());
                }
            }
        });
        return liveData;
    }

    private void applyResults(boolean loadNext, List<ItemBase> newFollowings) {
        if (loadNext) {
            // A next page is added to the end, while a first-page result replaces the list,
            // dropping items from an earlier keyword.
            followingAdapter.addItems(newFollowings);
        }
        else {
            followingAdapter.setItems(newFollowings);
        }
    }

    private void setupEmptyView() {
        CommonLoadStateViewHelper emptyViewHelper
                = new CommonLoadStateViewHelper(emptyViewContainer, this, stateLiveData);
        // Search mode shows its own empty image and text; the error action retries through
        // loadWithProgress(true).
        emptyViewHelper.setEmptyImageAndText(
                isSearchMode ? R.drawable.ic_empty_load : R.drawable.ic_empty,
                isSearchMode ? R.string.following_search_empty : R.string.following_empty)
                .setErrorActionListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The retry shows the blocking progress dialog and reloads from the first
                        // page.
                        loadWithProgress(true);
                    }
                });
    }

    private void postNullState() {
        // Null replaces whatever state the last load posted.
        stateLiveData.postValue(null);
    }

    /**
     * listEmpty is checked first, so it decides the state whatever success is.
     */
    private void postLoadState(boolean success, boolean listEmpty) {
        // Examples: empty list gives Empty, success with items gives Success, and failure with
        // items gives Error.
        LoadState state = LoadState.Error;
        if (listEmpty) {
            state = LoadState.Empty;
        }
        else if (success) {
            state = LoadState.Success;
        }
        // The value reaches observers on the main thread; if several posts come in before that,
        // only the last is delivered.
        stateLiveData.postValue(state);
    }
}
