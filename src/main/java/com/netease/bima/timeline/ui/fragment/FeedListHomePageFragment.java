/*
 * Shows one user's feeds, with the uid and a comment-jump flag passed through fragment arguments
 * by newInstance. onCreate points the data source at that uid, and onActivityCreated starts the
 * first load, shows the loading header and feeds the data source's list into the adapter.
 * handleLoadResult hides the header, decides from the page size whether more pages remain and
 * shows the failure layout on errors, while updateEmptyState picks one of two empty views
 * depending on whether the uid is the signed-in account. A retry view calls the first-page load
 * again.
 */
package com.netease.bima.timeline.ui.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.ui.base.PermissionLiveData;
import com.netease.bima.appkit.util.ScrollTracker;
import com.netease.bima.core.base.ApiStatus;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.R2;
import com.netease.bima.timeline.viewmodel.FeedUserDataSourceViewModel;

import im.yixin.util.ToastUtil;

import java.util.List;

public class FeedListHomePageFragment extends FeedListBaseFragment<FeedUserDataSourceViewModel> {

    private String uid;
    private View emptyPostView;
    private View refreshView;

    @BindView(R2.id.head_Loading)
    public View headLoading;

    @BindView(R2.id.emptyBg2)
    public View emptyBg2;

    @BindView(R2.id.failed_layout)
    public View failedBg;

    /**
     * Passes each list to the adapter together with the current end flag that handleLoadResult
     * keeps in pagingHelper.
     */
    protected Observer<List<FeedEntity>> listObserver = new Observer<List<FeedEntity>>() {
        @Override
        public void onChanged(@Nullable List<FeedEntity> eventDetailEntities) {
            feedAdapter.setFeeds(eventDetailEntities, pagingHelper.isEndReached());
        }
    };

    /**
     * The base class reads "commentJump" when a feed is tapped to choose between the detail screen
     * and the inline reply panel.
     */
    public static FeedListHomePageFragment newInstance(String uid, boolean focusToComment) {
        FeedListHomePageFragment fragment = new FeedListHomePageFragment();
        Bundle arguments = new Bundle();
        arguments.putString("uid", uid);
        arguments.putBoolean("commentJump", focusToComment);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; the uid must be on the data source before
        // onActivityCreated starts loading.
        uid = getArguments().getString("uid");
        dataSourceViewModel.setUserId(uid);
    }

    @Override
    String getPageName() {
        return "homepage";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_feed_list, container, false);
        emptyPostView = view.findViewById(R.id.empty_post_feed);
        emptyPostView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BimaRouter.RelayRouter.relayType4();
            }
        });
        // 二次加载
        refreshView = view.findViewById(R.id.tv_refresh);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap calls refresh() again and attaches feedsObserver to the new result.
                feedLoadState.getResultLiveData();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first page; the loading header stays until handleLoadResult hides it.
        feedLoadState.getResultLiveData();
        headLoading.setVisibility(View.VISIBLE);
        dataSourceViewModel.getFeedList().observe(this, listObserver);

        // Scroll tracking is added only when viewing another user's page.
        if (!isHomePageUid(feedViewModel.getAccid())) {
            ScrollTracker.trackScrolls(feedList, "othpage_slide", "other_hpage");
        }
    }

    @Override
    public int getListMode() {
        return 1;
    }

    @NonNull
    @Override
    Class<FeedUserDataSourceViewModel> getViewModelClass() {
        return FeedUserDataSourceViewModel.class;
    }

    @Override
    public PermissionLiveData getLoadState() {
        return super.getLoadState();
    }

    @Override
    public boolean isHomePageUid(String uid) {
        return TextUtils.equals(this.uid, uid);
    }

    /**
     * super.markVisible is not called either, so the base class's first-visible empty-state update
     * does not run here.
     */
    @Override
    protected void markVisible(boolean firstTime) {
        // 用户态不做任何处理
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The back event is tracked only when leaving another user's page.
        boolean isFromFriendHomePage = !isHomePageUid(feedViewModel.getAccid());
        if (isFromFriendHomePage) {
            trackEvent("othpage_back_clk", "other_hpage");
        }
    }

    @Override
    protected void handleLoadResult(@Nullable Resource<List<FeedEntity>> listResource, boolean isMore) {
        super.handleLoadResult(listResource, isMore);
        // The header is hidden for every result, including cancelled ones.
        headLoading.setVisibility(View.GONE);
        // A success with exactly 20 items calls setEndReached(false). Any other count, or null data,
        // calls setEndReached(true), the same flag the base class sets for an empty "more" page.
        if (listResource.getStatus().isSuccess()) {
            if (listResource.getData() != null && listResource.getData().size() == 20) {
                pagingHelper.setEndReached(false);
            } else {
                pagingHelper.setEndReached(true);
            }
        } else if (listResource.getStatus() != ApiStatus.CANCELLED) {
            ToastUtil.showToast(context, R.string.feed_network_error);
            failedBg.setVisibility(View.VISIBLE);
            emptyBg.setVisibility(View.GONE);
            emptyBg2.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateEmptyState() {
        // Example: on another user's page with no feeds, emptyBg shows and emptyBg2 hides; on the
        // signed-in user's own page, emptyBg2 shows instead. The failure layout is hidden every
        // time this runs.
        if (!uid.equals(getCore().getAccid())) {
            emptyBg.setVisibility(feedAdapter.isEmpty() ? View.VISIBLE : View.GONE);
            emptyBg2.setVisibility(View.GONE);
        } else {
            emptyBg.setVisibility(View.GONE);
            emptyBg2.setVisibility(feedAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
        failedBg.setVisibility(View.GONE);

        feedAdapter.notifyDataSetChanged();
    }
}
