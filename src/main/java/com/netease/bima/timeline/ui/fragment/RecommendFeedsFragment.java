/*
 * Shows a list of recommended feeds with pull-to-refresh, load-more, a floating post bar and an
 * inline reply panel. The refresh layout and the load-more footer share one PermissionLiveData,
 * whose result and state streams come from observeRecommendPage and observeLoadMore; both streams
 * add pages to the adapter and switch between the empty, error and content states. View wiring
 * happens in onViewCreated, but the view models are only assigned in onActivityCreated, so adapter
 * callbacks and page loads depend on that later step having run. Scrolling feeds handleScroll,
 * which slides the floating bar and shrinks the list's top padding in step. Tapping a feed row
 * sets a reply hint and opens the keyboard; submitting posts a comment, and a panel height change
 * scrolls the tapped row so it stays just above the panel.
 */
package com.netease.bima.timeline.ui.fragment;

import android.app.Activity;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.PermissionLiveData;
import com.netease.bima.appkit.ui.base.decoration.SpaceItemDecoration;
import com.netease.bima.appkit.ui.widget.LoadMoreController;
import com.netease.bima.appkit.ui.widget.SmartRefreshQQHeader;
import com.netease.bima.appkit.viewmodel.HomeSharedViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.db.entity.FeedComment;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedLike;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.db.entity.RecommendFeed;
import com.netease.bima.core.db.entity.UserProfile;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.keyboard.widget.ReplyHint;
import com.netease.bima.keyboard.widget.ReplyPanelController;
import com.netease.bima.keyboard.widget.YXReplyPanelLayout;
import com.netease.bima.statusbar.WindowResizeListener;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.b.FeedTextBuilder;
import com.netease.bima.timeline.helper.FeedCommentItem;
import com.netease.bima.timeline.ui.activity.PostFeedActivity;
import com.netease.bima.timeline.ui.adapter.RecommendFeedsAdapter;
import com.netease.bima.timeline.ui.viewholder.FeedActions;
import com.netease.bima.timeline.ui.viewholder.FeedViewHolderBase;
import com.netease.bima.timeline.ui.widget.GLFeedRefreshLayout;
import com.netease.bima.timeline.ui.widget.ResizeAwareFrameLayout;
import com.netease.bima.timeline.ui.widget.TimelineContainer;
import com.netease.bima.timeline.ui.widget.reply.ReplyEditPanel;
import com.netease.bima.timeline.viewmodel.FeedViewModel;
import com.netease.bima.timeline.viewmodel.RecommendFeedsViewModel;
import com.netease.bima.util.AppLog;

import im.yixin.aacex.LiveDatas;
import im.yixin.app.AppProfile;
import im.yixin.media.ImagePickerLauncher;
import im.yixin.media.imagepicker.option.DefaultImagePickerOption;
import im.yixin.media.imagepicker.option.ImagePickerOption;
import im.yixin.util.TimeUtil;
import im.yixin.util.ToastUtil;
import im.yixin.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐动态列表
 */

public class RecommendFeedsFragment extends BMFragment {

    /**
     * Log tag for the scroll-state and scroll-delta traces.
     */
    private static final String TAG = RecommendFeedsFragment.class.getSimpleName();

    /**
     * 第一次加载数据以及下拉刷新框架控制
     */
    @BindView(R.id.timeline_layout)
    public GLFeedRefreshLayout refreshLayout;
    /**
     * 第一次加载数据提示view
     */
    @BindView(R.id.first_loading)
    public View firstLoadingView;
    /**
     * 推荐动态列表
     */
    @BindView(R.id.rv_my_feeds)
    public RecyclerView recommendList;
    /**
     * Target of the Glide load of the animated drawable in onViewCreated.
     */
    @BindView(R.id.reconmend_gif)
    public ImageView reconmend_gif;
    /**
     * 最近没有任何动态提示view
     */
    @BindView(R.id.timeline_empty)
    public View emptyView;
    /**
     * 完善自我介绍的入口
     */
    @BindView(R.id.empty_improve_profile)
    public View emptyImproveProfile;
    /**
     * 更新自我介绍提示view
     */
    @BindView(R.id.empty_improve_profile_introduce)
    public View emptyImproveProfileIntroduce;
    /**
     * 加载失败view
     */
    @BindView(R.id.empty_error_view)
    public View errorView;
    /**
     * Tapping it calls refreshLayout.autoRefresh, which reloads the first page through
     * permissionLiveData.
     */
    @BindView(R.id.empty_retry)
    public View errorRetry;
    /**
     * Created at the end of onViewCreated and null before that; the adapter's item-click callback
     * and prepareReplyHint both read it.
     */
    protected ReplyEditPanel replyPanel;

    /**
     * Footer controller for the list, bound to the same permissionLiveData as the refresh layout;
     * it is marked end-reached whenever a page comes back empty.
     */
    private LoadMoreController loadMoreController;
    /**
     * Fragment-scoped view model assigned in onActivityCreated; observeRecommendPage and
     * observeLoadMore take their source LiveData from it.
     */
    private RecommendFeedsViewModel recommendViewModel;
    private RecommendFeedsAdapter adapter;

    /**
     * Vertical manager kept so the list can be scrolled to a row with a pixel offset, both for the
     * reply panel and for scrollToTop.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Taken from the session environment in onActivityCreated; it posts likes, records own likes
     * and supplies the change streams that trigger full adapter redraws.
     */
    private HomeViewModel homeViewModel;
    /**
     * Activity-scoped view model that receives keyboard visibility from visibleLiveData.
     */
    protected HomeSharedViewModel homeSharedViewModel;
    /**
     * Created in onCreate on the main thread, so posted runnables run later on that thread's
     * looper.
     */
    protected Handler handler;
    /**
     * Relays keyboard visibility from the root ResizeAwareFrameLayout; it starts with no value and
     * is read both by a persistent observer and by the one-shot observer in prepareReplyHint.
     */
    protected MutableLiveData<Boolean> visibleLiveData = new MutableLiveData<>();

    /**
     * 悬浮窗入口，发文本和发图片
     */
    private View floatingActionView;
    /**
     * 主体内容列表
     */
    private View contentView;
    /**
     * Last scroll delta that handleScroll applied, already sign-inverted; its sign is the current
     * direction and it starts at 0.
     */
    private int lastDy = 0;
    /**
     * Set when one upward-reversed step has been swallowed, so the next such step is applied.
     */
    private boolean upPending = false;
    /**
     * Same as upPending for a reversal toward showing the bar.
     */
    private boolean downPending = false;

    /**
     * Pixel height of the floating bar: the full top padding of the content and the furthest the
     * bar is pinned when showing again.
     */
    private final int floatingActionHeight = AppProfile.getContext().getResources().getDimensionPixelOffset(R.dimen.feed_floating_action_height);

    /**
     * Read from user settings in onViewCreated; decides whether the first-loading view is shown
     * for a while or hidden at once.
     */
    private boolean hasEverEntered = false;

    /**
     * Each getter builds a fresh mapped LiveData: the result stream loads the newest page and the
     * state stream loads the next page. Both rely on recommendViewModel, which is assigned in
     * onActivityCreated.
     */
    private PermissionLiveData permissionLiveData = new PermissionLiveData() {
        @Override
        public LiveData getResultLiveData() {
            return observeRecommendPage();
        }

        @Override
        public LiveData getStateLiveData() {
            return observeLoadMore();
        }
    };
    /**
     * The first markVisible(true) only clears this flag; later visible transitions with refreshNow
     * call refreshContent.
     */
    private boolean skipFirstVisible = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.recommend_feeds_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before any @BindView field below is touched, or those fields are still
        // null.
        ButterKnife.bind(this, view);
        emptyImproveProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("socialrec_modify_clk", "social_recommend");
                BimaRouter.MainRouter.openProfileDetail();
            }
        });
        errorRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.autoRefresh();
            }
        });
        floatingActionView = view.findViewById(R.id.floating_action);
        floatingActionView.setVisibility(View.VISIBLE);

        Glide.with(this).load(R.drawable.reconmend_gif).into(reconmend_gif);
        // Flag stored under a fixed key in per-user settings; it becomes true after the first
        // entry.
        hasEverEntered = getSession().getEnvironment().getUserSettings().getBoolean(false, "HAS_EVER_ENTER_RECOMMEND_FRAGMENT");
        // On the first entry the flag is written at once, so even a quick exit counts as entered,
        // and the first-loading view stays up for 4000 ms before being hidden. Later entries hide
        // it straight away.
        if (!hasEverEntered) {
            getSession().getEnvironment().getUserSettings().putBoolean(false, "HAS_EVER_ENTER_RECOMMEND_FRAGMENT", true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstLoadingView.setVisibility(View.GONE);
                }
            }, 4000);
        } else {
            firstLoadingView.setVisibility(View.GONE);
        }

        // Both buttons live inside the floating bar, so they slide with it in handleScroll.
        final View postTextView = floatingActionView.findViewById(R.id.postText);
        final View postPhotoView = floatingActionView.findViewById(R.id.postPhoto);

        postTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BimaRouter.TimelineRouter.openPostFeed(24);
                trackEvent("timeline_text_clk", "timeline", null,
                        StatTracker.newBuilder(1).put("pagename", "socialrec").getParams());
            }
        });

        postPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("timeline_picture_clk", "timeline", null,
                        StatTracker.newBuilder(1).put("pagename", "socialrec").getParams());
                // Picker allows cropping, the camera, every pick type and multi-select of up to 9
                // items.
                ImagePickerOption option = DefaultImagePickerOption.getInstance().setCrop(true)
                        .setShowCamera(true)
                        .setPickType(ImagePickerOption.PickType.All)
                        .setMultiMode(true)
                        .setFrom(1)
                        .setSelectMax(9);
                // Request code 20 is matched in onActivityResult and routed to handlePickResult.
                ImagePickerLauncher.selectImage(RecommendFeedsFragment.this, 20, option);
            }
        });

        contentView = view.findViewById(R.id.content_view);
        // The content starts with a top padding equal to the bar height so the first row sits
        // below the bar; handleScroll and resetFloatingAction change this same padding.
        contentView.setPadding(contentView.getPaddingLeft(), floatingActionHeight,
                contentView.getPaddingRight(), contentView.getPaddingBottom());
        recommendList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                AppLog.i(TAG, String.format("onScrollStateChanged newState:%d", newState));
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                handleScroll(dx, dy);
            }
        });
        // When the list is a TimelineContainer, its own scroll callback also drives handleScroll,
        // passing dx as 0.
        if (recommendList instanceof TimelineContainer) {
            ((TimelineContainer) recommendList).setScrollListener(new TimelineContainer.ScrollListener() {
                @Override
                public void onScrolled(int dy) {
                    handleScroll(0, dy);
                }
            });
        }

        // Load-more is turned off on the refresh layout because loadMoreController handles the
        // list's tail with the same permissionLiveData.
        refreshLayout.bind(this, permissionLiveData);
        refreshLayout.setRefreshHeader(new SmartRefreshQQHeader(getActivity()));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setNestedScrollingEnabled(true);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recommendList.setLayoutManager(layoutManager);
        // Adds 8 dp of spacing between rows, converted to pixels.
        recommendList.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dip2px(8), false));
        loadMoreController = new LoadMoreController(recommendList);
        loadMoreController.bind(this, permissionLiveData);

        adapter = new RecommendFeedsAdapter(this, loadMoreController, new FeedActions() {
            @Override
            public void onAuthorClick(String account) {
                // Opens the author's page and then records a homepage exposure tagged as coming
                // from the timeline.
                BimaRouter.MainRouter.openHomepage(account, new FriendSourceInfo(4));
                Map<String, String> map = new HashMap<>();
                map.put("sourcepage", "from_timeline");
                StatTracker.trackEventWithMap("hpage_exp", "homepage", map);
            }

            @Override
            public String getChannelId() {
                return "socialrec";
            }

            @Override
            public LiveData<Resource<HomeViewModel.ErrorInfo>> deleteFeed(FeedEntity feed) {
                // The FeedViewModel is fetched on each delete, and its LiveData is handed back to
                // the caller to observe.
                FeedViewModel viewModel = getViewModel(FeedViewModel.class);
                return viewModel.deleteFeed(feed);
            }

            @Override
            public void onItemClick(final FeedEntity parent, View view, FeedComment comment, View commentActionView) {
                // The hint reads "reply <nick>" only when a comment was tapped and its author is
                // found; an unknown author gets the generic comment hint, and a null comment
                // leaves the item's own default.
                final FeedCommentItem item = new FeedCommentItem(parent, view, comment, commentActionView);
                if (comment != null) {
                    FeedUser feedUser = getSession().getEnvironment().getHomeViewModel().findAccount(comment.getAccount());
                    if (feedUser != null) {
                        item.setHint(getString(R.string.reply) + " " + feedUser.getNick());
                    } else {
                        item.setHintResId(R.string.post_comment_hint);
                    }

                }
                // The hint must be set before prepareReplyHint, which reads it back from
                // replyPanel after the keyboard shows.
                replyPanel.setCurrentHint(item);
                prepareReplyHint();
                trackEvent("hpage_comment_clk", "homepage", null,
                        new StatTracker.Builder()
                                .put("cid", "" + parent.getEventId())
                                .getParams());
            }

            @Override
            public LiveData<Resource<Long>> setLike(final FeedEntity parent, final boolean isLike) {
                trackEvent("hpage_like_clk", "homepage", null,
                        new StatTracker.Builder()
                                .put("cid", "" + parent.getEventId())
                                .getParams());
                // The mapping runs only while the returned LiveData is observed, so the row is
                // updated only if the caller observes the result.
                LiveData<Resource<Long>> result = homeViewModel.setLike(parent.getEventId(), isLike);
                return Transformations.map(result, new Function<Resource<Long>, Resource<Long>>() {
                    @Override
                    public Resource<Long> apply(Resource<Long> input) {
                        // The row is looked up by an item id equal to the event id. If no holder
                        // is found, for example an off-screen row, nothing changes and
                        // setOwnLike is not called.
                        FeedViewHolderBase holder = (FeedViewHolderBase) recommendList.findViewHolderForItemId(parent.getEventId());
                        if (holder != null) {
                            // A success, or a failure with code 920, keeps the requested state and
                            // records the own like with the returned data; any other failure puts
                            // the row back. Example: isLike true with a failing code 500 calls
                            // setLiked(false) and skips setOwnLike.
                            if (!input.isSuccess() && input.getCode() != 920) {
                                if (isLike) {
                                    holder.setLiked(false);
                                } else {
                                    holder.setLiked(true);
                                }
                            } else {
                                if (isLike) {
                                    holder.setLiked(true);
                                } else {
                                    holder.setLiked(false);
                                }
                                homeViewModel.setOwnLike(input.getData(), parent.getEventId(), isLike);
                            }
                        }
                        return input;
                    }
                });
            }
        });
        // The adapter is set only after the layout manager, the decoration and the load-more
        // controller are in place.
        recommendList.setAdapter(adapter);
        // The keyboard-visibility relay exists only when the root is a ResizeAwareFrameLayout;
        // otherwise nothing ever sets visibleLiveData.
        if (view instanceof ResizeAwareFrameLayout) {
            ((ResizeAwareFrameLayout) view).getKeyboardVisible().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean value) {
                    visibleLiveData.setValue(value);
                }
            });
            visibleLiveData.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean value) {
                    if (value != null) {
                        // Null emissions are skipped so the shared view model only ever gets a
                        // real boolean.
                        homeSharedViewModel.setVisible(value);
                    }
                }
            });
        }

        // getView() here is the same root view passed to onViewCreated, so the panel layout is
        // found in this fragment's tree.
        replyPanel = new ReplyEditPanel((YXReplyPanelLayout) getView().findViewById(R.id.widget_layout_reply),
                new ReplyPanelController.EmptyReplyPanelListener() {

                    @Override
                    public boolean onHintChanging(final ReplyHint hint) {
                        // Hints that are not FeedCommentItem return true without posting anything;
                        // a FeedCommentItem with blank text shows a toast and returns false.
                        boolean canOpen = true;
                        if (hint instanceof FeedCommentItem) {
                            final FeedEntity parent = ((FeedCommentItem) hint).getFeed();
                            final FeedComment comment = ((FeedCommentItem) hint).getComment();
                            String text = ((FeedCommentItem) hint).getText();
                            // Text is trimmed only for this emptiness test; the posted text is
                            // cleaned separately by FeedTextBuilder.trimSpaces.
                            if (TextUtils.isEmpty(text.trim())) {
                                ToastUtil.showLongToast(getContext(), getString(R.string.content_is_empty));
                                canOpen = false;
                            } else {
                                // Builds the comment as a child of the feed: parent and origin are
                                // both the feed's event id, and a reply to a comment also carries
                                // that comment's account and event id as the correlation, with the
                                // current time in milliseconds as the event time.
                                FeedEntity.FeedEntityBuilder builder = FeedEntity.builder();
                                builder.setAccount(getSession().getAccountId());
                                builder.setParent(parent.getEventId());
                                builder.setOrigin(parent.getEventId());
                                if (comment != null) {
                                    builder.setCorrelationAccount(comment.getAccount());
                                    builder.setCorrelation(comment.getEventId());
                                    builder.setEventTier(101);
                                } else {
                                    builder.setEventTier(101);
                                }
                                builder.setEventTime(TimeUtil.getNow_millisecond());
                                builder.setText(FeedTextBuilder.trimSpaces(text));
                                builder.setEventType(1);
                                LiveData<Resource<FeedComment>> liveData = getSession().getEnvironment().getHomeViewModel().postComment(new FeedComment(builder));

                                // Each emitted result hides the panel and then shows one toast:
                                // success, feed already deleted for FEED_NOT_FOUND, or a generic
                                // publish failure. The result is read without a null check.
                                liveData.observe(RecommendFeedsFragment.this, new Observer<Resource<FeedComment>>() {
                                    @Override
                                    public void onChanged(@Nullable Resource<FeedComment> result) {
                                        replyPanel.hidePanel();
                                        if (result.getStatus().isSuccess()) {
                                            ToastUtil.showSingleToast(getContext(), R.string.comment_success);
                                        } else { // fail
                                            if (result.getStatus().getCode() == ResponseCode.FEED_NOT_FOUND.getCode()) {
                                                ToastUtil.showLongToast(getContext(), getString(R.string.sorry_feed_already_delete));
                                            } else {
                                                ToastUtil.showLongToast(getContext(), getString(R.string.comment_publish_fail));
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        return canOpen;
                    }

                    @Override
                    public void onHeightChanged(final int height) {
                        super.onHeightChanged(height);
                        // Only comment hints carry the row views needed to reposition the list.
                        if (replyPanel.getCurrentHint() instanceof FeedCommentItem) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    FeedCommentItem item = (FeedCommentItem) replyPanel.getCurrentHint();
                                    View feedView = item.getView();
                                    View commentView = item.getActionView();

                                    // height is used as a window y coordinate, the top edge of the
                                    // panel.
                                    int listY = 0;
                                    int[] listLoc = new int[2];
                                    recommendList.getLocationInWindow(listLoc);
                                    listY = listLoc[1];

                                    // Offset that puts the row's bottom at y = height. Example:
                                    // height 900, list top 200 and row height 400 give 300, so the
                                    // row's top is at 500 and its bottom at 900 in the window.
                                    int commentNonVisibleHeight = height - (listY + feedView.getHeight());

                                    int commentPaddingBottom;
                                    if (null == commentView) {
                                        commentPaddingBottom = 0;
                                    } else {
                                        int[] loc1 = new int[2];
                                        feedView.getLocationInWindow(loc1);
                                        int feedY = loc1[1];
                                        int[] loc2 = new int[2];
                                        commentView.getLocationInWindow(loc2);
                                        int commentY = loc2[1];
                                        // Gap between the bottom of the comment view and the
                                        // bottom of the row. Adding it lowers the row so the
                                        // comment view's bottom, not the row's, meets the panel.
                                        // Example: row at 500, height 400, comment at 700, height
                                        // 100 gives 100.
                                        commentPaddingBottom = feedView.getHeight() - (commentY - feedY + commentView.getHeight());
                                    }

                                    // Scrolls the row to the combined offset from the list's top;
                                    // a comment hint with no action view uses the row's own
                                    // bottom.
                                    int position = adapter.indexOfFeed(item.getFeed());
                                    layoutManager.scrollToPositionWithOffset(position, commentNonVisibleHeight + commentPaddingBottom);
                                }
                            });
                        }
                    }
                });
        // The soft-input mode is set on the activity window first, and the panel then starts
        // closed.
        replyPanel.adjustSoftInput(getActivity().getWindow());
        replyPanel.hidePanel();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attached here and detached in onDestroy, but only if the activity is still present then.
        WindowResizeListener.attach(getActivity().getWindow());
        homeViewModel = getSession().getEnvironment().getHomeViewModel();
        homeSharedViewModel = getActivityViewModel(HomeSharedViewModel.class);
        // Fragment-scoped, unlike the activity-scoped homeSharedViewModel above.
        recommendViewModel = ViewModelProviders.of(this).get(RecommendFeedsViewModel.class);
        // A non-empty stored list is appended to the adapter. Every emission, even an empty or
        // null one, also triggers autoRefresh, which fetches the newest page through
        // permissionLiveData.
        homeViewModel.getFeedQueryDao().getRecommendFeedsLive().observe(this,
                new Observer<List<RecommendFeed>>() {
                    @Override
                    public void onChanged(@Nullable List<RecommendFeed> recommendFeeds) {
                        if (recommendFeeds != null && recommendFeeds.size() > 0) {
                            adapter.appendRecommendedFeeds(recommendFeeds);
                        }
                        refreshLayout.autoRefresh();
                    }
                });

        // These five streams carry no row position, so each change redraws the whole adapter.
        homeViewModel.getPinnedGroup().observe(this, new Observer<FeedComment>() {
            @Override
            public void onChanged(@Nullable FeedComment group) {
                adapter.notifyDataSetChanged();
            }
        });

        homeViewModel.getSelectedGroup().observe(this, new Observer<FeedComment>() {
            @Override
            public void onChanged(@Nullable FeedComment group) {
                adapter.notifyDataSetChanged();
            }
        });

        homeViewModel.getAddedLike().observe(this, new Observer<FeedLike>() {
            @Override
            public void onChanged(@Nullable FeedLike addedLike) {
                adapter.notifyDataSetChanged();
            }
        });

        homeViewModel.getRemovedLike().observe(this, new Observer<FeedLike>() {
            @Override
            public void onChanged(@Nullable FeedLike removedLike) {
                adapter.notifyDataSetChanged();
            }
        });

        homeViewModel.getLatestItem().observe(this, new Observer<FeedEntity>() {
            @Override
            public void onChanged(@Nullable FeedEntity latestItem) {
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void markVisible(boolean refreshNow) {
        super.markVisible(refreshNow);
        // Records an exposure, then starts the page timer; markInvisible stops it with the
        // matching false flag.
        trackEvent("timeline_exp", "timeline", null,
                new StatTracker.Builder()
                        .put("pagename", "socialrec")
                        .getParams());
        costTime("timeline_time_sys", "timeline", null,
                new StatTracker.Builder().put("pagename", "socialrec").getParams(), true);
        // Without refreshNow only the stats run; refreshNow skips the refresh once, on the first
        // visible transition.
        if (refreshNow) {
            if (skipFirstVisible) {
                skipFirstVisible = false;
            } else {
                refreshContent();
            }
        }
    }

    @Override
    protected void markInvisible() {
        super.markInvisible();
        costTime("timeline_time_sys", "timeline", null,
                new StatTracker.Builder().put("pagename", "socialrec").getParams(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            // The activity may already be gone here, so detaching is guarded.
            WindowResizeListener.detach(getActivity().getWindow());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 20 comes from the picker launched above and passes any result code through; 1006 is
        // handled only with RESULT_OK.
        if (requestCode == 20) {
            handlePickResult(resultCode, data);
        } else if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
            handlePickResult(resultCode, data);
        }
    }

    private void handlePickResult(int resultCode, Intent data) {
        // Cancel returns quietly. A missing intent or an empty path list shows the photo-choice
        // failure toast; otherwise the posting screen opens with the chosen paths.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // 判断数据有效性
        if (data == null) {
            ToastUtil.showToast(getActivity(), getString(R.string.photo_choose_fail));
            return;
        }
        // The picker returns the chosen items as a serializable list under this key, cast without
        // element types.
        ArrayList paths = (ArrayList) data.getSerializableExtra("extra_result_items");
        if (paths == null || paths.size() == 0) {
            ToastUtil.showToast(getActivity(), getString(R.string.photo_choose_fail));
            return;
        }
        PostFeedActivity.startWithImages(getActivity(), paths);
    }

    private void prepareReplyHint() {
        // Shows the keyboard first, then waits for the next visibility emission and opens the
        // panel 300 ms later. The hint text comes from the current FeedCommentItem, or the generic
        // comment hint for any other hint.
        replyPanel.showKeyboard();
        LiveDatas.observeOnce(this, visibleLiveData, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (replyPanel.getCurrentHint() instanceof FeedCommentItem) {
                            replyPanel.openWithHint(((FeedCommentItem) replyPanel.getCurrentHint())
                                    .getHint(getContext()));
                        } else {
                            replyPanel.openWithHint(getContext().getString(R.string.post_comment_hint));
                        }
                    }
                }, 300);
            }
        });
    }

    /**
     * Failure shows the error view only when the adapter is empty, so loaded rows stay visible. A
     * success with no data marks the end and, on an empty adapter, shows the empty state and
     * returns early. Otherwise the data is prepended with the flag false.
     */
    private LiveData<Resource<List<RecommendFeed>>> observeRecommendPage() {
        LiveData<Resource<List<RecommendFeed>>> result = recommendViewModel.getLatestRecommend();
        return Transformations.map(result, new Function<Resource<List<RecommendFeed>>, Resource<List<RecommendFeed>>>() {
            @Override
            public Resource<List<RecommendFeed>> apply(final Resource<List<RecommendFeed>> result) {
                if (result != null) {
                    if (!result.isSuccess()) {
                        if (adapter.isEmpty()) {
                            showErrorState();
                        }
                    } else {
                        if (result.getData() == null || result.getData().size() == 0) {
                            loadMoreController.setEndReached(true);
                            if (adapter.isEmpty()) {
                                showEmptyState();
                                return result;
                            }
                        }
                        adapter.prependRecommendedFeeds(result.getData(), false);
                    }
                }
                return result;
            }
        });
    }

    /**
     * Only successful results change the list: an empty page marks the end and redraws so the
     * footer can update, and a non-empty page is appended and hides the empty and error views.
     * Failures pass through unchanged.
     */
    private LiveData<Resource<List<RecommendFeed>>> observeLoadMore() {
        LiveData<Resource<List<RecommendFeed>>> result = recommendViewModel.loadMoreRecommend();
        return Transformations.map(result, new Function<Resource<List<RecommendFeed>>, Resource<List<RecommendFeed>>>() {
            @Override
            public Resource<List<RecommendFeed>> apply(Resource<List<RecommendFeed>> result) {
                if (result != null && result.isSuccess()) {
                    if (result.getData() == null || result.getData().size() == 0) {
                        loadMoreController.setEndReached(true);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.appendRecommendedFeeds(result.getData());
                        hideStates();
                    }
                }
                return result;
            }
        });
    }

    /**
     * Public entry used on visible transitions; it picks the empty or content state from the
     * adapter alone and redraws every row.
     */
    public void refreshContent() {
        if (adapter.isEmpty()) {
            showEmptyState();
        } else {
            hideStates();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses the cached profile when present; otherwise it observes the contact stream for the
     * current account, and each such call adds another lifecycle-bound observer.
     */
    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        UserProfile userProfile = getSession().getEnvironment().getSessionRepository().getContactValue();
        if (userProfile == null) {
            getSession().getEnvironment().getSessionRepository().observeContact(getSession().getAccountId())
                    .observe(this, new Observer<UserProfile>() {
                        @Override
                        public void onChanged(@Nullable UserProfile userProfile) {
                            updateIntroduceVisibility(userProfile);
                        }
                    });
        } else {
            updateIntroduceVisibility(userProfile);
        }
    }

    private void updateIntroduceVisibility(UserProfile profile) {
        // The prompt to improve the introduction shows when no profile is known yet or the profile
        // is incomplete.
        if (profile == null || profile.isIncomplete()) {
            emptyImproveProfileIntroduce.setVisibility(View.VISIBLE);
        } else {
            emptyImproveProfileIntroduce.setVisibility(View.GONE);
        }
    }

    private void showErrorState() {
        errorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void hideStates() {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Puts the bar back at rest and restores the full top padding, undoing any handleScroll
     * offset.
     */
    private void resetFloatingAction() {
        floatingActionView.setTranslationY(0);
        contentView.setPadding(contentView.getPaddingLeft(), floatingActionHeight, contentView.getPaddingRight(), contentView.getPaddingBottom());
    }

    /**
     * Jumps to position 0 with no offset after starting a refresh and showing the bar again.
     */
    public void scrollToTop() {
        refreshLayout.autoRefresh();
        resetFloatingAction();
        layoutManager.scrollToPositionWithOffset(0, 0);
    }


    private void handleScroll(int dx, int dy) {
        AppLog.d(TAG, String.format("onScrolled dx:%d, dy:%d", dx, dy));

        // After inversion, a negative dy means the list moved toward its end and the bar hides; a
        // positive dy shows it.
        dy = 0 - dy;
        // a single reversed step is ignored before the direction change takes effect
        if (lastDy * dy < 0) {
            if (dy < 0 && !upPending) {
                upPending = true;
                return;
            } else if (dy > 0 && !downPending) {
                downPending = true;
                return;
            }
        }

        // Example with a bar height of 150: raw dy 40 gives translation -40 and padding 110; raw
        // 200 gives -240 and padding 0. Raw -30 is swallowed, then another raw -30 clamps to -150,
        // adds 30 to -120, and sets padding 30.
        lastDy = dy;
        upPending = downPending = false;
        if (dy < 0) {
            // While hiding, the translation has no lower bound, but the padding is floored at 0.
            float translateY = floatingActionView.getTranslationY() + dy;
            floatingActionView.setTranslationY(translateY);
            int paddingTop = (int) Math.max(translateY + floatingActionHeight, 0);
            contentView.setPadding(contentView.getPaddingLeft(), paddingTop,
                    contentView.getPaddingRight(), contentView.getPaddingBottom());
        } else {
            // Showing first pins the bar at one bar height above rest, so it reappears at once
            // however far it was pushed.
            if (floatingActionView.getTranslationY() < 0 - floatingActionHeight) {
                floatingActionView.setTranslationY(0 - floatingActionHeight);
            }
            // Capped at 0 so the bar never moves below its resting place; padding then equals the
            // visible part of the bar.
            int translateY = (int) Math.min(dy + floatingActionView.getTranslationY(), 0);
            floatingActionView.setTranslationY(translateY);
            int paddingTop = translateY + floatingActionHeight;
            contentView.setPadding(contentView.getPaddingLeft(), paddingTop,
                    contentView.getPaddingRight(), contentView.getPaddingBottom());
        }

        AppLog.d(TAG, "paddingTop:" + contentView.getPaddingTop());
    }
}
