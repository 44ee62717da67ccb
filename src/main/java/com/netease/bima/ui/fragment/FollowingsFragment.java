/*
 * Lists the accounts the user follows. It shows either the full list, loaded once the activity is
 * created, or, when built in search mode, the results for a keyword typed into a search toolbar.
 * Every load goes through requestData, which sets the loading flag and observes the LiveData from
 * fetchList. fetchList's own observer puts successful pages into the adapter; requestData's
 * observer then sets the adapter's selected index and, for first pages, posts a LoadState to the
 * empty-view helper. LoadMoreController pulls further pages through the same path, gated by the
 * loading flag and the view model's hasMore().
 */
package com.netease.bima.ui.fragment;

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
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.base.PermissionLiveData;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.widget.CommonSearchView;
import com.netease.bima.appkit.ui.widget.CustomToolbar;
import com.netease.bima.appkit.ui.widget.LoadMoreController;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.ItemBase;
import com.netease.bima.dialog.DialogMaker;
import com.netease.bima.ui.activity.friend.AddFriendActivity;
import com.netease.bima.ui.adapter.FollowingAdapter;
import com.netease.bima.ui.fragment.vm.FollowingsFragmentVM;
import com.netease.bima.ui.helper.CommonLoadStateViewHelper;
import com.netease.bima.ui.search.LoadState;

import im.yixin.aacex.LiveDatas;
import im.yixin.aacex.ui.binding.SearchViewBinding;

import java.util.List;

public class FollowingsFragment extends FollowingsFragmentVM {
    @BindView(R.id.empty_view_container)
    public ViewGroup emptyViewContainer;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    private FollowingAdapter adapter;

    /**
     * Set by requestData and cleared when its observer receives a result; while it is set,
     * shouldLoadLocal stops LoadMoreController from starting another page.
     */
    private boolean loading;
    private LoadMoreController loadMoreHelper;

    /**
     * Read once in onCreate. It picks the layout, whether the search toolbar is set up, the fetch
     * call, the adapter's search-result source and the empty-view resources.
     */
    private boolean searchMode;
    /**
     * Feeds CommonLoadStateViewHelper; values are posted, so observers receive them on the main
     * thread.
     */
    protected MutableLiveData<LoadState> stateLiveData = new MutableLiveData<>();

    /**
     * The flag travels in the arguments Bundle, so onCreate can read it again when the fragment is
     * recreated; missing arguments mean the full list.
     */
    public static FollowingsFragment newInstance(boolean searchMode) {
        FollowingsFragment f = new FollowingsFragment();
        Bundle args = new Bundle();
        args.putBoolean("searchMode", searchMode);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        this.searchMode = args != null && args.getBoolean("searchMode", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Search mode inflates a separate layout, which setupSearchToolbar expects to hold
        // tool_bar with cancel and search_view children.
        return inflater.inflate(searchMode ? R.layout.fragment_followings_search : R.layout.fragment_followings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must exist before setupLoadMore, updateLoadState or the keyword callback
        // touch it. Only the full list starts loading here; search mode waits for a keyword.
        if (searchMode) {
            setupSearchToolbar();
        }
        setupAdapter(recyclerView);
        setupLoadMore(recyclerView);
        setupEmptyView();
        if (!searchMode) {
            loadWithDialog(false);
        }
    }

    @Override
    protected void onKeywordChanged(String keyword) {
        // An empty or null keyword clears the rows and posts a null state instead of searching.
        if (TextUtils.isEmpty(keyword)) {
            postEmptyState();
            adapter.clear();
        } else {
            // Any non-empty keyword reloads the first page from scratch; passing false shows no
            // dialog.
            loadWithDialog(false);
        }
    }

    private void setupSearchToolbar() {
        CustomToolbar toolbar = (CustomToolbar) getView().findViewById(R.id.tool_bar);
        toolbar.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStackNow();
            }
        });
        CommonSearchView searchView = (CommonSearchView) toolbar.findViewById(R.id.search_view);
        // Binds the search view's text to the keyword LiveData, then simulates a tap on it.
        SearchViewBinding.bind(searchView, getSearchKeyword());
        searchView.performClick();
    }

    private void setupAdapter(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only the full list passes getNaviSearchResult() to the adapter; search mode passes null.
        adapter = new FollowingAdapter(this,
                followingInfoViewModel,
                searchMode ? null : getNaviSearchResult(),
                createItemListener());
        recyclerView.setAdapter(adapter);
    }

    private void setLoading(boolean b) {
        this.loading = b;
    }

    private boolean isLoading() {
        return loading;
    }

    private void setupLoadMore(RecyclerView recyclerView) {
        loadMoreHelper = new LoadMoreController(recyclerView);
        // The controller gets a null result stream; each getStateLiveData call either finishes at
        // once or starts the next page.
        loadMoreHelper.bind(this, new PermissionLiveData() {
            @Override
            public LiveData getResultLiveData() {
                return null;
            }

            @Override
            public LiveData getStateLiveData() {
                // LiveDatas.immediate(null) ends the request without fetching.
                return shouldLoadLocal() ? LiveDatas.immediate(null) : loadNextPage();
            }

        });
    }

    private boolean shouldLoadLocal() {
        // Example: while a first page is still in flight, loading is true, so reaching the end of
        // the list does not fire a second, overlapping request.
        return isLoading() || !followingInfoViewModel.hasMore();
    }

    /**
     * Example: a first-page success with items and more pages to come gives index 1. A next-page
     * success with hasMore() false sets endReached and gives 3. A failed first page leaves the
     * index unchanged.
     */
    private void updateLoadState(boolean success, boolean loadMore, boolean listEmpty) {
        if (success) {
            boolean hasNext = followingInfoViewModel.hasMore();
            if (!hasNext) {
                loadMoreHelper.setEndReached(true);
            }
            // An empty first page selects index 0. Other successes pick 1 or 3
            // depending on whether more pages remain, and a failed next-page load picks 4.
            if (!loadMore && listEmpty) {
                adapter.setSelectedIndex(0);
            } else {
                adapter.setSelectedIndex(hasNext ? 1 : 3);
            }
        } else {
            if (loadMore) {
                adapter.setSelectedIndex(4);
            }
        }
    }

    /**
     * Starts a first-page load. Only when retry is set does it show a loading dialog and observe
     * the accumulated stream, which dismisses the dialog once that stream emits.
     */
    private void loadWithDialog(boolean retry) {
        LiveData<Void> load = requestData(false);
        if (retry) {
            DialogMaker.showDefaultLoading(getContext());
            LiveDatas.accumulate(getContext(), load, 300L).observe(this, new Observer<Void>() {
                @Override
                public void onChanged(@Nullable Void aVoid) {
                    handleDone(aVoid);
                }

                public void handleDone(@Nullable Void e) {
                    DialogMaker.dismissLoading();
                }
            });
        }
    }

    @Override
    protected void markVisible(boolean isVisible) {
        super.markVisible(isVisible);
        // Logs the exposure event on every call, whatever isVisible is.
        trackEvent("folper_exp", "follow_person");
    }

    private LiveData<Void> loadNextPage() {
        return requestData(true);
    }

    private LiveData<Void> requestData(final boolean loadMore) {
        setLoading(true);
        // Index 2 marks a next page in flight until updateLoadState replaces it with 1, 3 or 4.
        if (loadMore) {
            adapter.setSelectedIndex(2);
        }
        // A load-more request fetches with refresh false, which appends rows; a first-page request
        // fetches with refresh true, which replaces them.
        final LiveData<Resource<List<ItemBase>>> data = fetchList(!loadMore);
        data.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleResult((Resource) o);
            }

            public void handleResult(Resource<List<ItemBase>> result) {
                setLoading(false);
                // Relies on fetchList's observer, registered first on the same LiveData, having
                // already applied the items, so isEmpty() reflects this result.
                updateLoadState(result.isSuccess(), loadMore, adapter.isEmpty());
                if (!loadMore) {
                    postState(result.isSuccess(), adapter.isEmpty());
                }
            }
        });
        // Hides the page data, so LoadMoreController learns only that a result arrived; the mapped
        // LiveData emits only while it is observed.
        return Transformations.map(data, new Function() {
            @Override
            public Object apply(Object input) {
                return mapToVoid((Resource) input);
            }

            public Void mapToVoid(Resource<List<ItemBase>> result) {
                return null;
            }
        });
    }

    private LiveData<Resource<List<ItemBase>>> fetchList(final boolean refresh) {
        final LiveData<Resource<List<ItemBase>>> data;
        if (searchMode) {
            // The keyword is read when the request starts, so each search uses the text present at
            // that moment.
            data = followingInfoViewModel.searchFollowing(refresh, getSearchKeyword().getValue());
        } else {
            data = followingInfoViewModel.getFollowing(refresh);
        }
        data.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleResult((Resource) o);
            }

            public void handleResult(Resource<List<ItemBase>> result) {
                // A failed result changes no rows, though requestData's observer still reacts to
                // it.
                if (result.isSuccess()) applyList(refresh, result.getData());
            }
        });
        return data;
    }

    private void applyList(final boolean refresh, List<ItemBase> items) {
        // refresh replaces every row, as for a first page or a new keyword; otherwise the page is
        // appended.
        if (refresh) {
            adapter.setItems(items);
        } else {
            adapter.addItems(items);
        }
    }

    private ItemClickListener2 createItemListener() {
        return new ItemClickListener2() {
            @Override
            public void onClick(View itemView, int viewType, Object data) {
                // Only ItemBase data opens a profile by its id; any other clicked data is only
                // logged as a search click.
                if (data instanceof ItemBase) {
                    trackEvent("folper_head_clk", "follow_person");
                    openProfile(((ItemBase) data).getId());
                } else {
                    trackEvent("folper_search_clk", "follow_person");
                }
            }

            @Override
            public boolean onLongClick(View itemView, int viewType, Object data) {
                return false;
            }
        };
    }

    private void openProfile(String uid) {
        BimaRouter.MainRouter.openHomepage(uid, new FriendSourceInfo(10));
    }

    private void setupEmptyView() {
        // Search mode uses its own image and text and passes 0 for the second line and the action
        // text. The empty action opens AddFriendActivity, and the error action retries with a
        // dialog.
        new CommonLoadStateViewHelper(emptyViewContainer, this, this.stateLiveData)
                .setEmptyResources(searchMode ? R.drawable.ic_empty_load : R.drawable.ic_empty,
                        searchMode ? R.string.following_search_empty : R.string.following_empty,
                        searchMode ? 0 : R.string.following_empty2)
                .setEmptyActionText(searchMode ? 0 : R.string.go_for_friend)
                .setEmptyActionListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddFriendActivity.start(getActivity());
                    }
                })
                .setErrorActionListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadWithDialog(true);
                    }
                });
    }

    private void postEmptyState() {
        // Posts null rather than a LoadState; this is used when the keyword is cleared.
        this.stateLiveData.postValue(null);
    }

    private void postState(boolean success, boolean listEmpty) {
        // An empty list takes precedence over the result: a failed load that leaves no rows posts
        // Empty, not Error. A failed load with rows already shown posts Error.
        LoadState state = listEmpty ? LoadState.Empty : (success ? LoadState.Success : LoadState.Error);
        this.stateLiveData.postValue(state);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the tab click only when the fragment becomes visible.
        if (isVisibleToUser) {
            trackEvent("fol_person_clk", "follow");
        }
    }
}
