/*
 * Shows the user's followers, or in search mode the followers matching a keyword; the searchMode
 * argument picks both the layout and the data source. requestFollowers starts a load through
 * loadFollowersData, which asks followerInfoViewModel for a first or a next page. One observer
 * writes successful pages into the adapter, and a second observer, added later, sets the footer
 * index and, for first pages, posts a LoadState to stateLiveData for CommonLoadStateViewHelper.
 * LoadMoreController asks for further pages, and the loading flag with hasMore() keeps it from
 * starting a request while one is running or nothing is left. In search mode nothing loads until
 * the keyword changes, and an empty keyword clears the list.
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
import com.netease.bima.core.model.TeamSessionItem;
import com.netease.bima.dialog.DialogMaker;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.activity.friend.AddFriendActivity;
import com.netease.bima.ui.adapter.FollowerAdapter;
import com.netease.bima.ui.fragment.vm.FollowersFragmentVM;
import com.netease.bima.ui.helper.CommonLoadStateViewHelper;
import com.netease.bima.ui.search.LoadState;

import im.yixin.aacex.LiveDatas;
import im.yixin.aacex.ui.binding.SearchViewBinding;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人主页 - 粉丝页/搜索页
 */

public class FollowersFragment extends FollowersFragmentVM {

  @BindView(R.id.tool_bar)
  public CustomToolbar toolbar;

  @BindView(R.id.recycler_view)
  public RecyclerView recyclerView;

  @BindView(R.id.empty_view_container)
  public ViewGroup emptyViewContainer;

  private FollowerAdapter listAdapter;
  private LoadMoreController pager;
  /**
   * Read by CommonLoadStateViewHelper; posting null through resetState clears any empty or error
   * display.
   */
  protected MutableLiveData<LoadState> stateLiveData = new MutableLiveData<>();
  /**
   * True from the start of a request until its first result arrives.
   */
  private boolean loading;
  private boolean searchMode;

  public static FollowersFragment newInstance(boolean searchMode) {
    FollowersFragment fragment = new FollowersFragment();
    Bundle arguments = new Bundle();
    arguments.putBoolean("searchMode", searchMode);
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    // Missing arguments mean normal (non-search) mode.
    searchMode = (arguments != null) && arguments.getBoolean("searchMode", false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(searchMode ? R.layout.fragment_followers_search : R.layout.fragment_followers, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding here means the @BindView fields are filled before onActivityCreated uses them.
    ButterKnife.bind(this, view);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (searchMode) {
      setupSearchBar();
    }
    setupRecyclerView(recyclerView);
    setupPaging(recyclerView);
    setupEmptyView();
    // In search mode the first request waits for onKeywordChanged instead.
    if (!searchMode) {
      refresh(false);
    }
  }

  @Override
  protected void onKeywordChanged(String s) {
    // An empty keyword clears the list and the state without any request; any other keyword starts
    // a fresh first page.
    if (TextUtils.isEmpty(s)) {
      resetState();
      listAdapter.clear();
    } else {
      refresh(false);
    }
  }

  private void setupSearchBar() {
    toolbar.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popBackStackNow();
      }
    });
    CommonSearchView searchView = (CommonSearchView) toolbar.findViewById(R.id.search_view);
    SearchViewBinding.bind(searchView, getSearchKeyword());

    // Clicks the search view as soon as it is shown.
    searchView.performClick();
  }

  private void setupRecyclerView(RecyclerView recyclerView) {
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // Search mode passes null in place of getNaviSearchResult().
    listAdapter = new FollowerAdapter(this, followerInfoViewModel, searchMode ? null : getNaviSearchResult(), createItemClickListener());
    recyclerView.setAdapter(listAdapter);
  }

  private void setLoading(boolean value) {
    this.loading = value;
  }

  private boolean isLoading() {
    return this.loading;
  }

  private void setupPaging(RecyclerView recyclerView) {
    pager = new LoadMoreController(recyclerView);
    pager.bind(FollowersFragment.this, new PermissionLiveData() {
      @Override
      public LiveData getStateLiveData() {
        // While a request is running or no pages remain, an immediate null LiveData is returned,
        // so no new request starts.
        return isEmptyMode() ? LiveDatas.immediate(null) : loadNextPage();
      }

      @Override
      public LiveData getResultLiveData() {
        // No result data is offered to the controller.
        return null;
      }
    });
  }

  private boolean isEmptyMode() {
    return isLoading() || !followerInfoViewModel.hasMore();
  }

  private void updateEmptyState(boolean success, boolean loadMore, boolean listEmpty) {
    // Footer index: 0 after an empty first page; otherwise 1 if more pages remain, else 3. A
    // failed load-more shows 4, and a failed refresh leaves the footer as it was.
    if (success) {
      // For example, a successful first page with items and no more pages sets end reached and
      // index 3, and an empty first page gives 0.
      boolean hasMore = followerInfoViewModel.hasMore();
      if (!hasMore) {
        pager.setEndReached(true);
      }
      if (!loadMore && listEmpty) {
        listAdapter.setSelectedIndex(0);
      } else {
        listAdapter.setSelectedIndex(hasMore ? 1 : 3);
      }
    } else if (loadMore) {
      listAdapter.setSelectedIndex(4);
    }
  }

  /**
   * With showLoading, a loading dialog stays up at least 300 ms; only the error action's retry
   * passes true.
   */
  private void refresh(boolean showLoading) {
    LiveData<Void> liveData = requestFollowers(false);
    if (showLoading) {
      DialogMaker.showDefaultLoading(getContext());
      LiveData<Void> accumulate = LiveDatas.accumulate(getContext(), liveData, 300); // 给一个最小停留
      accumulate.observe(this, new Observer<Void>() {
        @Override
        public void onChanged(@Nullable Void aVoid) {
          onAccumulated(aVoid);
        }

        public void onAccumulated(@Nullable Void aVoid) {
          DialogMaker.dismissLoading();
        }
      });
    }
  }

  private LiveData<Void> loadNextPage() {
    return requestFollowers(true);
  }

  private LiveData<Void> requestFollowers(final boolean loadMore) {
    // Set before the request, so isEmptyMode blocks a second load until onResult clears it.
    setLoading(true);
    if (loadMore) {
      listAdapter.setSelectedIndex(2); // 加载中
    }
    // Passing !loadMore asks the view model for a first page on refresh and the next page
    // otherwise.
    LiveData<Resource<List<TeamSessionItem>>> liveData = loadFollowersData(!loadMore);
    // LiveData calls observers in the order they were added. The one in loadFollowersData updates
    // the list first, so isEmpty() here already reflects the new page.
    liveData.observe(this, new Observer<Resource<List<TeamSessionItem>>>() {
      @Override
      public void onChanged(Resource<List<TeamSessionItem>> listResource) {
        onResult(listResource);
      }

      public void onResult(Resource<List<TeamSessionItem>> resource) {
        setLoading(false);
        updateEmptyState(resource.isSuccess(), loadMore, listAdapter.isEmpty());
        if (!loadMore) { // 首屏，在数据获取完成以后notify
          postState(resource.isSuccess(), listAdapter.isEmpty());
        }
      }
    });
    // Each emission is mapped to null, so LoadMoreController only learns that the load finished,
    // not the data.
    return Transformations.map(liveData, new Function<Resource<List<TeamSessionItem>>, Void>() {
      @Override
      public Void apply(Resource<List<TeamSessionItem>> input) {
        return toVoid(input);
      }

      public Void toVoid(Resource<List<TeamSessionItem>> input) {
        return null;
      }
    });
  }

  private LiveData<Resource<List<TeamSessionItem>>> loadFollowersData(final boolean refresh) {
    LiveData<Resource<List<TeamSessionItem>>> liveData;
    if (searchMode) {
      // Search uses the keyword's current value at the moment of the request.
      liveData = followerInfoViewModel.searchFollowers(refresh, getSearchKeyword().getValue());
    } else {
      liveData = followerInfoViewModel.getFollowers(refresh);
    }
    liveData.observe(this, new Observer<Resource<List<TeamSessionItem>>>() {
      @Override
      public void onChanged(Resource<List<TeamSessionItem>> listResource) {
        onResult(listResource);
      }

      public void onResult(Resource<List<TeamSessionItem>> listResource) {
        // A failed result leaves the list as it was.
        if (listResource.isSuccess()) {
          updateList(refresh, listResource.getData());
        }
      }
    });
    return liveData;
  }

  private void updateList(boolean refresh, List<TeamSessionItem> data) {
    if (refresh) {
      // A first page replaces the items; a next page appends them.
      listAdapter.setItems(data);
    } else {
      listAdapter.addItems(data);
    }
  }

  private ItemClickListener2 createItemClickListener() {
    return new ItemClickListener2() {
      @Override
      public void onClick(View v, int position, Object data) {
        // Rows with TeamSessionItem data open that user's homepage; any other click is only logged
        // as a search click.
        if (data instanceof TeamSessionItem) {
          onFansHeadClick(((TeamSessionItem) data).getId());
          trackEvent("fans_head_clk", "fans");
        } else {
          trackEvent("fans_search_clk", "fans");
        }
      }

      @Override
      public boolean onLongClick(View v, int position, Object data) {
        return false;
      }
    };
  }

  private void onFansHeadClick(String uid) {
    BimaRouter.MainRouter.openHomepage(uid, new FriendSourceInfo(9));
    Map<String, String> params = new HashMap<>();
    params.put("frdid", uid);
    StatTracker.trackEventWithMap("fans_head_clk", "fans", params);
  }

  private void setupEmptyView() {
    // Search mode shows a different icon and message, with no second line and no action text (0).
    // The empty action opens AddFriendActivity, and the error action retries with the loading
    // dialog.
    new CommonLoadStateViewHelper(emptyViewContainer, this, stateLiveData)
      .setEmptyResources(searchMode ? R.drawable.ic_empty_load : R.drawable.ic_empty,
        searchMode ? R.string.follower_search_empty : R.string.follower_empty,
        searchMode ? 0 : R.string.follower_empty2)
      .setEmptyActionText(searchMode ? 0 : R.string.go_for_friend)
      .setEmptyActionListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AddFriendActivity.start(FollowersFragment.this.getActivity());
        }
      })
      .setErrorActionListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          refresh(true);
        }
      });
  }

  private void resetState() {
    // postValue lets the reset be requested from any thread; the value lands on the main thread.
    stateLiveData.postValue(null);
  }

  private void postState(boolean success, boolean listEmpty) {
    // An empty list wins over the result, so a failed first load with no items shows Empty, not
    // Error.
    LoadState state = listEmpty ? LoadState.Empty : (success ? LoadState.Success : LoadState.Error);
    stateLiveData.postValue(state);
  }
}
