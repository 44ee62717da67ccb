/*
 * Shows the followed-feed timeline in a pull-to-refresh layout, with a floating post bar (text
 * post and photo post) that slides up out of view as the list scrolls toward later items and back
 * down as it scrolls toward the top. Feeds arrive as a pair of list and count from the view
 * model's LiveData, which is observed forever from onActivityCreated until onDestroyView. Photos
 * picked from the bar come back through onActivityResult and open PostFeedActivity. Visibility
 * changes send exposure and timing stats. The list refreshes the first time the page becomes
 * visible, and later only when it sits at the top with new posts waiting.
 */
package com.netease.bima.timeline.ui.fragment;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.ui.widget.SmartRefreshQQHeader;
import com.netease.bima.core.base.ApiStatus;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.CircleNotice;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.media.MediaItem;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.ui.activity.PostFeedActivity;
import com.netease.bima.timeline.ui.widget.GLFeedRefreshLayout;
import com.netease.bima.timeline.ui.widget.TimelineContainer;
import com.netease.bima.timeline.viewmodel.FeedStreamDataSourceViewModel;
import com.netease.bima.util.AppLog;

import im.yixin.app.AppProfile;
import im.yixin.media.ImagePickerLauncher;
import im.yixin.media.imagepicker.option.DefaultImagePickerOption;
import im.yixin.media.imagepicker.option.ImagePickerOption;
import im.yixin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedListTimelineFragment extends FeedListBaseFragment<FeedStreamDataSourceViewModel> {

    private static final String TAG = FeedListTimelineFragment.class.getSimpleName();

    /**
     * Assigned by FeedListTimelineFragment_ViewBinding when the view is bound, and cleared again
     * on unbind.
     */
    @BindView(R.id.refresh_layout)
    public GLFeedRefreshLayout refreshLayout;
    @BindView(R.id.empty_post_feed)
    public View emptyPostFeed;
    /**
     * Marks the paging helper empty when the list is null or has no items, then passes the list
     * and count to the adapter. It is added with observeForever in onActivityCreated and removed
     * from the same LiveData in onDestroyView.
     */
    protected Observer<Pair<List<FeedEntity>, Integer>> dataObserver = new Observer<Pair<List<FeedEntity>, Integer>>() {
        @Override
        public void onChanged(@Nullable Pair<List<FeedEntity>, Integer> listIntegerPair) {
            if(listIntegerPair.first != null && listIntegerPair.first.size() > 0) {
                pagingHelper.setEmpty(false);
            } else {
                pagingHelper.setEmpty(true);
            }
            // The count from the pair is passed to the adapter together with the paging helper
            // whose empty flag was just set.
            feedAdapter.setFeedsWithAnchor(listIntegerPair.first, (int) listIntegerPair.second, pagingHelper);
        }
    };
    /**
     * Holds the sign of the last scroll that was applied, as minus dy: negative while scrolling
     * toward later items, positive toward the top. Its starting value of 0 means the first event
     * can never count as a reversal.
     */
    private int lastScrollDirection = 0;
    private LiveData<Pair<List<FeedEntity>, Integer>> feedsWithCount;
    /**
     * Set when the first event in a new direction has been swallowed, so that the next event in
     * that direction is applied.
     */
    private boolean pendingUpScroll = false;
    private boolean pendingDownScroll = false;
    private View floatingAction;
    private View contentView;
    /**
     * The bar's height in pixels. It is the content's top padding when the bar is fully shown, and
     * it sets the bar's hidden position (translation minus this height) when it reappears.
     */
    final int floatingActionHeight = AppProfile.getContext().getResources().getDimensionPixelOffset(R.dimen.feed_floating_action_height);
    private boolean firstExposure = true;
    private boolean firstRefresh = true;
    /**
     * Kept up to date from the CircleNotice observer and read only by isListAtTop.
     */
    private boolean hasNewPosts;

    /**
     * Created with the thread that builds the fragment and used for the delayed scroll in
     * showReplyPanel.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timeline, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyPostFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BimaRouter.RelayRouter.relayType4();
            }
        });
        floatingAction = view.findViewById(R.id.floating_action);
        floatingAction.setVisibility(View.VISIBLE);
        View postText = floatingAction.findViewById(R.id.postText);
        View postPhoto = floatingAction.findViewById(R.id.postPhoto);
        postText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BimaRouter.TimelineRouter.openPostFeed(24);
                trackEvent("timeline_text_clk", "timeline", null, StatTracker.newBuilder(1).put("pagename", "follow").getParams());
            }
        });
        postPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("timeline_picture_clk", "timeline", null, StatTracker.newBuilder(1).put("pagename", "follow").getParams());
                // Cropping, camera and multi-select are on, with any media type and at most 9
                // items. The result returns to onActivityResult with request code 20.
                ImagePickerOption imagePickerOption = DefaultImagePickerOption.getInstance().setCrop(true).setShowCamera(true).setPickType(ImagePickerOption.PickType.All).setFrom(1)
                        .setMultiMode(true).setSelectMax(9);
                ImagePickerLauncher.selectImage ( FeedListTimelineFragment.this, 20, imagePickerOption);
            }
        });
        contentView = view.findViewById(R.id.content_view);
        // The content starts with top padding equal to the bar height, so the first item sits
        // below the fully shown bar.
        contentView.setPadding( contentView.getPaddingLeft(),  floatingActionHeight,  contentView.getPaddingRight(),
                 contentView.getPaddingBottom());
        // A TimelineContainer reports its own scrolls, which are passed on with dx 0, so the bar
        // moves for these as well as for the RecyclerView scrolls below.
        if (feedList instanceof TimelineContainer) {
            ((TimelineContainer) feedList).setScrollListener(new TimelineContainer.ScrollListener() {
                @Override
                public void onScrolled(int dy) {
                    FeedListTimelineFragment.this.adjustFloatingAction(0, dy);
                }
            });
        }
        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                AppLog.i(TAG, String.format("onScrollStateChanged newState:%d", newState));
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                adjustFloatingAction(dx, dy);
            }
        });
        // hasNewPosts becomes true only when a notice exists with a count above zero. A null
        // notice clears it.
        getCore().getHomeViewModel().getCurrentUser().observe(this, new Observer<CircleNotice>() {
            @Override
            public void onChanged(@Nullable CircleNotice circleNotice) {
                hasNewPosts = circleNotice != null && circleNotice.getCount() > 0;
            }
        });
    }

    @Override
    String getPageName() {
        return "follow";
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // observeForever is not tied to the lifecycle, so the matching removeObserver in
        // onDestroyView is what stops updates from reaching the adapter after the view is gone.
        feedsWithCount = dataSourceViewModel.getFeedsWithCount();
        feedsWithCount.observeForever(dataObserver);
        refreshLayout.bind(this, getLoadState());
        refreshLayout.setRefreshHeader(new SmartRefreshQQHeader(getActivity()));
        // Only pull-to-refresh is enabled here. Load-more is switched off on this layout.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setNestedScrollingEnabled(true);
    }

    /**
     * Moves the bar by the scroll distance and sets the content's top padding to the bar's bottom
     * edge. With a height of 100: dy 30 gives translation -30 and padding 70. Then dy 120 gives
     * translation -150 and padding max(-50, 0) = 0. A reversal with dy -20 is swallowed once. The
     * next dy -20 clamps the translation to -100, then min(-80, 0) gives -80 and padding 20.
     */
    private void adjustFloatingAction(final int dx, final int dy) {
        AppLog.d(TAG, String.format("onScrolled dx:%d, dy:%d", dx, dy));
        final int currentDirection = 0 - dy;
        // Skip the first scroll event after the direction changes.
        if (lastScrollDirection * currentDirection < 0) {
            // Only the first reversed event is dropped. A second event in the same new direction
            // finds the flag set and goes on to be applied.
            if (currentDirection < 0 && !pendingUpScroll) {
                pendingUpScroll = true;
                return;
            }
            if (currentDirection > 0 && !pendingDownScroll) {
                pendingDownScroll = true;
                return;
            }
        }
        // Recording the direction and clearing both flags means the next reversal is swallowed
        // again.
        lastScrollDirection = currentDirection;
        pendingUpScroll = false;
        pendingDownScroll = false;
        int paddingTop;
        if (currentDirection < 0){
            float  y = floatingAction.getTranslationY() + currentDirection;
            floatingAction.setTranslationY(y);
            // Hiding does not clamp the translation, so it can go past minus the height. The
            // padding, however, never drops below 0.
            paddingTop = (int) Math.max( y + floatingActionHeight, 0);
        } else {
            // Clamping first makes the bar reappear from its fully hidden position, however far
            // the hiding went.
            if (floatingAction.getTranslationY() < 0 - floatingActionHeight){
                floatingAction.setTranslationY(0 - floatingActionHeight);
            }
            // The bar cannot move below its shown position of 0. The cast truncates the sum to
            // whole pixels.
            float y = (int) Math.min(floatingAction.getTranslationY()+ currentDirection, 0);
            floatingAction.setTranslationY(y);
            paddingTop = (int) (y + floatingActionHeight);
        }
        contentView.setPadding( contentView.getPaddingLeft(), paddingTop, contentView.getPaddingRight(),
                contentView.getPaddingBottom());
        AppLog.d(TAG, "paddingTop:" + contentView.getPaddingTop());
    }


    /**
     * Puts the bar back in the fully shown position and restores the content's starting padding.
     */
    private void resetFloatingAction() {
        floatingAction.setTranslationY(0);
        contentView.setPadding( contentView.getPaddingLeft(), floatingActionHeight, contentView.getPaddingRight(),
                contentView.getPaddingBottom());
    }
    @Override
    public int getListMode() {
        return 0;
    }

    @Override
    public boolean isHomePageUid(String uid) {
        return false;
    }

    @NonNull
    @Override
    Class<FeedStreamDataSourceViewModel> getViewModelClass() {
        return FeedStreamDataSourceViewModel.class;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 20 is the photo picker started from this fragment, and any result code is passed
        // on. Code 1006 is handled only on RESULT_OK. Other codes are left to the superclass.
        if (requestCode == 20) {
            handlePickResult(resultCode, data);
        } else if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
            handlePickResult(resultCode, data);
        }
    }
    private void handlePickResult(int resultCode, Intent data) {
        // Cancelling is silent. Missing data or an empty selection shows the failure toast instead
        // of opening the post screen.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (data == null) {
            ToastUtil.showToast(getActivity(), getString(R.string.photo_choose_fail));
            return;
        }

        // Unchecked cast: the extra is expected to be a serializable ArrayList of MediaItem.
        ArrayList<MediaItem> result = (ArrayList<MediaItem>) data.getSerializableExtra("extra_result_items");
        if (result == null || result.size() == 0) {
            ToastUtil.showToast(getActivity(), getString(R.string.photo_choose_fail));
            return;
        }
        PostFeedActivity.startWithImages(getActivity(), result);
    }

    @Override
    protected void markVisible(boolean isViewVisible) {
        super.markVisible(isViewVisible);
        // The first call logs exposure with sourcepage from_loading. Later calls send from_tag
        // params only when isViewVisible is false, and null params otherwise.
        if(firstExposure){
            firstExposure = false;
            trackEvent("timeline_exp", "timeline", null, new StatTracker.Builder().put("sourcepage", "from_loading").put("pagename", "follow").getParams());
        }else {
            trackEvent("timeline_exp", "timeline", null, isViewVisible ? null : new StatTracker.Builder().put("sourcepage", "from_tag").put("pagename", "follow").getParams());
        }
        // The final argument true starts the timing event here, and markInvisible ends it with
        // false.
        costTime( "timeline_time_sys", "timeline", null, new StatTracker.Builder().put("pagename", "follow").getParams(), true );
    }

    @Override
    protected void markInvisible() {
        super.markInvisible();
        costTime( "timeline_time_sys", "timeline", null, new StatTracker.Builder().put("pagename", "follow").getParams(), false );
    }

    @Override
    protected void handleLoadResult(@Nullable Resource<List<FeedEntity>> listResource, boolean isBootstrap) {
        super.handleLoadResult(listResource, isBootstrap);
        // Any status that is neither success nor CANCELLED shows the network error toast, so a
        // cancelled load stays silent.
        if(!listResource.getStatus().isSuccess() && listResource.getStatus() != ApiStatus.CANCELLED){
            ToastUtil.showToast( context, R.string.feed_network_error );
        }
        // For non-bootstrap loads the code walks up the parent chain and notifies only the nearest
        // FeedFragment. If none is found, nothing is notified.
        if (!isBootstrap) {
            Fragment parentFragment = getParentFragment();
            while (parentFragment != null) {
                if (parentFragment instanceof FeedFragment) {
                    ((FeedFragment) parentFragment).onFeedLoaded();
                    break;
                }
                parentFragment = parentFragment.getParentFragment();
            }
        }
    }

    /**
     * Starts a refresh, shows the bar fully, then after 300 ms scrolls the list so item 0 sits at
     * offset 0.
     */
    public void showReplyPanel() {
        refreshLayout.autoRefresh();
        resetFloatingAction();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutManager.scrollToPositionWithOffset(0, 0 );
            }
        }, 300);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        feedsWithCount.removeObserver(dataObserver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The first time the page becomes visible, the refresh is posted through refreshLayout
            // rather than run directly, and later visits go through isListAtTop.
            if (firstRefresh) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                    }
                });
                firstRefresh = false;
            } else {
                // Refresh only when the list is at the top and there are new posts.
                if(isListAtTop() && refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            }
        }
    }
    /**
     * Returns true only when the first child view is adapter position 0, its top is exactly 0 and
     * hasNewPosts is set. Any exception while reading the child leaves the result false.
     */
    private boolean isListAtTop(){
        boolean result = false;
        try {
            View topView = feedList.getChildAt( 0 );
            int adapterPosition = feedList.getChildAdapterPosition( topView );
            if(adapterPosition == 0 && topView.getTop() == 0 && hasNewPosts) {
                result = true;
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return result;
    }
}
