/*
 * Shows a scrolling list of feeds backed by a subclass-chosen data-source view model, with paging,
 * likes, comment replies and empty-state handling. onCreate gets the view models and attaches one
 * data source to both. onViewCreated binds views and relays the root layout's keyboard visibility
 * into keyboardVisible and then into homeSharedViewModel. onActivityCreated builds the adapter
 * with its FeedActions callbacks, the LoadMoreController fed by feedLoadState, and the reply panel
 * whose send and height callbacks post comments and scroll the tapped item. Subclasses supply the
 * view model class, page name, list mode and home-page uid test, and may override handleLoadResult
 * and updateEmptyState.
 */
package com.netease.bima.timeline.ui.fragment;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.BackPressHost;
import com.netease.bima.appkit.ui.base.PermissionLiveData;
import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate;
import com.netease.bima.appkit.ui.widget.LoadMoreController;
import com.netease.bima.appkit.viewmodel.HomeSharedViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.db.entity.FeedComment;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.keyboard.widget.ReplyHint;
import com.netease.bima.keyboard.widget.ReplyPanelController;
import com.netease.bima.keyboard.widget.YXReplyPanelLayout;
import com.netease.bima.statusbar.WindowResizeListener;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.R2;
import com.netease.bima.timeline.b.FeedTextBuilder;
import com.netease.bima.timeline.helper.FeedCommentItem;
import com.netease.bima.timeline.ui.activity.FeedDetailActivity;
import com.netease.bima.timeline.ui.adapter.FeedTimelineAdapter;
import com.netease.bima.timeline.ui.viewholder.FeedActions;
import com.netease.bima.timeline.ui.viewholder.FeedViewHolderBase;
import com.netease.bima.timeline.ui.widget.ResizeAwareFrameLayout;
import com.netease.bima.timeline.ui.widget.reply.ReplyEditPanel;
import com.netease.bima.timeline.viewmodel.FeedDataSourceViewModel;
import com.netease.bima.timeline.viewmodel.FeedViewModel;

import im.ene.toro.widget.Container;
import im.yixin.aacex.LiveDataStream;
import im.yixin.aacex.LiveDatas;
import im.yixin.util.TimeUtil;
import im.yixin.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * T is the data-source view model type; getViewModelClass must return its class so onCreate can
 * fetch it.
 */
public abstract class FeedListBaseFragment<T extends FeedDataSourceViewModel> extends BMFragment implements BackPressHost.BackPressListener {

    /**
     * Filled by ButterKnife.bind in onViewCreated, so it is null before that call and is used only
     * from onActivityCreated on.
     */
    @BindView(R2.id.feed_list)
    public Container feedList;

    @BindView(R2.id.emptyBg)
    public View emptyBg;

    /**
     * Created in onActivityCreated; the reply panel's height callback also uses it to scroll the
     * tapped feed into place.
     */
    public LinearLayoutManager layoutManager;

    protected FeedTimelineAdapter feedAdapter;

    protected LoadMoreController pagingHelper;

    /**
     * Assigned in onCreate, so feedLoadState's getters, which call methods on it, must not run
     * before that.
     */
    public T dataSourceViewModel;

    protected HomeSharedViewModel homeSharedViewModel;

    protected FeedViewModel feedViewModel;

    /**
     * Mirrors the keyboard state reported by a ResizeAwareFrameLayout root; showReplyPanel waits
     * on it once before opening the panel.
     */
    protected MutableLiveData<Boolean> keyboardVisible = new MutableLiveData<>();

    /**
     * Null until onActivityCreated, which is why markInvisible and handleBack check it first.
     */
    protected ReplyEditPanel replyPanelHelper;

    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the main thread.
     */
    protected Handler mainHandler;

    protected Context context;

    /**
     * Runs on each refreshFeeds emission; the value carries nothing, so it only recomputes the
     * empty view.
     */
    private Observer<Void> refreshObserver = new Observer<Void>() {
        @Override
        public void onChanged(@Nullable Void avoid) {
            updateEmptyState();
        }
    };

    /**
     * Routes first-page results to handleLoadResult with isMore false.
     */
    private Observer<Resource<List<FeedEntity>>> feedsObserver = new Observer<Resource<List<FeedEntity>>>() {
        @Override
        public void onChanged(@Nullable Resource<List<FeedEntity>> listResource) {
            handleLoadResult(listResource, false);
        }
    };

    /**
     * Routes results from observeData to handleLoadResult with isMore true, the only case the base
     * class handles.
     */
    private Observer<Resource<List<FeedEntity>>> moreFeedsObserver = new Observer<Resource<List<FeedEntity>>>() {
        @Override
        public void onChanged(@Nullable Resource<List<FeedEntity>> listResource) {
            handleLoadResult(listResource, true);
        }
    };

    /**
     * Handed to pagingHelper. Each call to getResultLiveData calls refresh() again and attaches
     * feedsObserver to its result, which is how the home-page subclass retries; getStateLiveData
     * attaches moreFeedsObserver to observeData().
     */
    protected PermissionLiveData feedLoadState = new PermissionLiveData() {
        @Override
        public LiveData getResultLiveData() {
            return LiveDataStream.from(dataSourceViewModel.refresh()).observe(FeedListBaseFragment.this, feedsObserver).getLiveData();
        }

        @Override
        public LiveData getStateLiveData() {
            return LiveDataStream.from(dataSourceViewModel.observeData()).observe(FeedListBaseFragment.this, moreFeedsObserver).getLiveData();
        }
    };

    /**
     * Needs feedAdapter, so it must not run before onActivityCreated; the full
     * notifyDataSetChanged rebinds every visible row after the visibility change.
     */
    public void updateEmptyState() {
        emptyBg.setVisibility(feedAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * The base class only reacts to a successful "more" page that is null or empty: it marks
     * paging as at its end and recomputes the empty view. First-page results and failures are left to
     * subclasses.
     */
    protected void handleLoadResult(@Nullable Resource<List<FeedEntity>> listResource, boolean isMore) {
        if (isMore && listResource.isSuccess() && (listResource.getData() == null || listResource.getData().size() == 0)) {
            pagingHelper.setEndReached(true);
            updateEmptyState();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler uses the current thread's Looper; onCreate runs on the main
        // thread.
        mainHandler = new Handler();
        dataSourceViewModel = getViewModel(getViewModelClass());
        feedViewModel = getViewModel(FeedViewModel.class);
        // Both view models share one data source, so refreshes, likes and deletes from
        // feedViewModel act on the list this fragment shows.
        feedViewModel.attachDataSource(dataSourceViewModel.getDataSource());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before anything reads feedList or emptyBg.
        ButterKnife.bind(this, view);
        // Keyboard tracking is wired only when the root is a ResizeAwareFrameLayout; with any
        // other root nothing here sets keyboardVisible.
        if (view instanceof ResizeAwareFrameLayout) {
            ((ResizeAwareFrameLayout) view).getKeyboardVisible().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    keyboardVisible.setValue(aBoolean);
                }
            });

            // homeSharedViewModel is only assigned in onActivityCreated; LiveData delivers to this
            // observer once the fragment is started, which comes after onActivityCreated.
            keyboardVisible.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean visible) {
                    // Null values are skipped so setVisible always gets a real boolean.
                    if (visible != null) {
                        homeSharedViewModel.setVisible(visible);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached for toasts, string lookups and the layout manager in the callbacks below.
        context = getContext();
        addBackPressListener(this);
        // Detached again in onDestroy.
        WindowResizeListener.attach(getActivity().getWindow());
        homeSharedViewModel = getActivityViewModel(HomeSharedViewModel.class);
        feedViewModel.refreshFeeds().observe(this, refreshObserver);

        layoutManager = new LinearLayoutManager(context);
        feedList.setLayoutManager(layoutManager);
        // The FeedActions callbacks below run when the user taps an author, a feed, a comment or
        // the like button.
        feedAdapter = new FeedTimelineAdapter(this, getListMode(), new FeedActions() {
            @Override
            public void onAuthorClick(String uid) {
                // Tapping the author of the home page already being shown does nothing, not even
                // tracking.
                if (!isHomePageUid(uid)) {
                    BimaRouter.MainRouter.openHomepage(uid, new FriendSourceInfo(4));
                    Map<String, String> viewSourceExtra = new HashMap<>();
                    viewSourceExtra.put("sourcepage", "from_timeline");
                    StatTracker.trackEventWithMap("hpage_exp", "homepage", viewSourceExtra);
                }
            }

            @Override
            public String getChannelId() {
                return getPageName();
            }

            @Override
            public LiveData<Resource<HomeViewModel.ErrorInfo>> deleteFeed(FeedEntity feed) {
                return getViewModel(FeedViewModel.class).deleteFeed(feed);
            }

            @Override
            public void onItemClick(FeedEntity feed, View itemView, FeedComment targetComment, View actionView) {
                // A reply target user is looked up only when a comment was tapped; it stays null
                // for a tap on the feed itself or if the account is not found.
                FeedUser targetUser = null;
                if (targetComment != null) {
                    targetUser = getCore().getHomeViewModel().findAccount(targetComment.getAccount());
                }

                // With the commentJump argument set, a tap opens the detail screen instead of the
                // inline reply panel; the last argument is true when no comment was tapped.
                boolean detailFlagAvailable = getArguments() != null && getArguments().getBoolean("commentJump", false);
                FeedCommentItem commentItem = new FeedCommentItem(feed, itemView, targetComment, actionView);
                if (detailFlagAvailable) {
                    FeedDetailActivity.openFeedWithMode(itemView.getContext(), feed, targetComment == null);
                } else {
                    // Example: replying to a comment by a user with nick Ann gives the hint text
                    // of R.string.reply followed by " Ann"; otherwise the generic comment hint
                    // resource is used.
                    if (targetUser != null) {
                        commentItem.setHint(getString(R.string.reply) + " " + targetUser.getNick());
                    } else {
                        commentItem.setHintResId(R.string.post_comment_hint);
                    }
                    // Set before showReplyPanel because its delayed runnable reads the current
                    // hint to choose the panel text.
                    replyPanelHelper.setCurrentHint(commentItem);
                    showReplyPanel();
                }

                // The click is tracked in both the detail and inline branches.
                StatTracker.Builder builder = new StatTracker.Builder();
                builder.put("cid", "" + feed.getEventId());
                trackEvent("hpage_comment_clk", "homepage", null, builder.getParams());
            }

            @Override
            public LiveData<Resource<Long>> setLike(final FeedEntity feed, final boolean isLiked) {

                StatTracker.Builder builder = new StatTracker.Builder();
                builder.put("cid", "" + feed.getEventId());
                trackEvent("hpage_like_clk", "homepage", null, builder.getParams());
                // The returned LiveData is a map over this request, so the view holder update
                // below runs only while the caller observes it.
                LiveData<Resource<Long>> source = getViewModel(FeedViewModel.class).
                        setLike(feed, isLiked);
              return Transformations.map(source, new Function<Resource<Long>, Resource<Long>>() {
                  @Override
                  public Resource<Long> apply(Resource<Long> input) {
                      // Holders are looked up by item id, the feed's event id; when the row is off
                      // screen this is null and the holder update and setOwnLike are both skipped,
                      // but the result is still passed on.
                      FeedViewHolderBase viewHolderBase = (FeedViewHolderBase) feedList.findViewHolderForItemId(feed.getEventId());
                      if (viewHolderBase != null) {
                          // 失败的异常情况同更新逻辑
                          if (input.isSuccess() || input.getCode() == 920) {
                              if (isLiked) {
                                  viewHolderBase.setLiked(true);
                              } else {
                                  viewHolderBase.setLiked(false);
                              }
                              // update feed
                              feedViewModel.setOwnLike(input.getData(), feed.getEventId(), isLiked);
                          } else {
                              // revert it!
                              if (isLiked) viewHolderBase.setLiked(false);
                              else viewHolderBase.setLiked(true);
                          }
                      }
                      return input;
                  }
              });
            }
        });
        // createAdapterFactory returns null unless a subclass overrides it.
        feedAdapter.setExtraAdapter(createAdapterFactory());
        feedList.setAdapter(feedAdapter);

        pagingHelper = new LoadMoreController(feedList);
        // pagingHelper drives loading through feedLoadState; handleLoadResult sets its end-reached
        // flag.
        pagingHelper.bind(this, feedLoadState);

        // The panel wraps widget_layout_reply in the root view; the listener below posts comments
        // when the hint changes and scrolls the list when the panel height changes.
        replyPanelHelper = new ReplyEditPanel((YXReplyPanelLayout) getView().findViewById(R.id.widget_layout_reply),
                new ReplyPanelController.EmptyReplyPanelListener() {

                    @Override
                    public boolean onHintChanging(ReplyHint hint) {
                        boolean consume = true;
                        if (hint instanceof FeedCommentItem) {
                            FeedCommentItem commentItem = (FeedCommentItem) hint;
                            FeedEntity feedEntity = commentItem.getFeed();
                            FeedComment targetComment = commentItem.getComment();
                            String text = commentItem.getText();
                            if (TextUtils.isEmpty(text.trim())) {
                                consume = false;
                                ToastUtil.showLongToast(context, getString(R.string.content_is_empty));
                            } else {
                                // Parent and origin are both the tapped feed's event id; a reply
                                // to a comment also records that comment's account and event id as
                                // the correlation.
                                FeedEntity.FeedEntityBuilder builder = FeedEntity.builder();
                                builder.setAccount(getCore().getAccid())
                                        .setParent(feedEntity.getEventId())
                                        .setOrigin(feedEntity.getEventId());
                                if (targetComment != null) {
                                    builder.setCorrelationAccount(targetComment.getAccount())
                                            .setCorrelation(targetComment.getEventId()).setEventTier(101);
                                } else {
                                    builder.setEventTier(101);
                                }
                                builder.setEventTime(TimeUtil.getNow_millisecond())
                                        .setText(FeedTextBuilder.trimSpaces(text))
                                        .setEventType(1);

                                // The panel is hidden on each emitted result, then the toast is
                                // chosen by status: success, FEED_NOT_FOUND for a deleted feed, or
                                // a generic failure.
                                LiveData<Resource<FeedComment>> run = getCore().getHomeViewModel().postComment(new FeedComment(builder));
                                run.observe(FeedListBaseFragment.this, new Observer<Resource<FeedComment>>() {
                                    @Override
                                    public void onChanged(@Nullable Resource<FeedComment> voidResource) {
                                        replyPanelHelper.hidePanel();
                                        if (voidResource.getStatus().isSuccess()) {
                                            ToastUtil.showSingleToast(context, R.string.comment_success);
                                        } else if (voidResource.getStatus().getCode() == ResponseCode.FEED_NOT_FOUND.getCode()) {
                                            ToastUtil.showLongToast(context, getString(R.string.sorry_feed_already_delete));
                                        } else {
                                            ToastUtil.showLongToast(context, getString(R.string.comment_publish_fail));
                                        }
                                    }
                                });
                            }
                        }
                        return consume;
                    }

                    @Override
                    public void onHeightChanged(int visibleHeight) {
                        super.onHeightChanged(visibleHeight);
                        if (replyPanelHelper.getCurrentHint() instanceof FeedCommentItem) {
                            // Posted so the positions are read later on the main thread, after
                            // this callback returns, using the item held in the hint at that time.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    FeedCommentItem commentItem = (FeedCommentItem) replyPanelHelper.getCurrentHint();
                                    View commentView = commentItem.getView();
                                    View actionView = commentItem.getActionView();

                                    int[] xy = new int[2];
                                    feedList.getLocationInWindow(xy);
                                    // Offset from the list top that puts the item's bottom at
                                    // visibleHeight in window coordinates. Example: visibleHeight
                                    // 1200, list top 100, item height 400 gives 700, so the item
                                    // spans 800 to 1200.
                                    int diffHeight = visibleHeight - (xy[1] + commentView.getHeight());
                                    int diffActionToCommentView;
                                    if (actionView == null) {
                                        diffActionToCommentView = 0;
                                    } else {
                                        int[] commentViewXY = new int[2];
                                        commentView.getLocationInWindow(commentViewXY);
                                        int[] actionViewXY = new int[2];
                                        actionView.getLocationInWindow(actionViewXY);
                                        int diffActionToCommentViewTop = actionViewXY[1] - commentViewXY[1];
                                        int commentViewHeight = commentView.getHeight();
                                        int actionViewHeight = actionView.getHeight();
                                        // Space between the bottom of the tapped action view and
                                        // the bottom of the item, added so the action view, not
                                        // the item, ends at the visible edge. Example: item height
                                        // 400, action view 250 below the item top and 50 tall
                                        // gives 100; offset 800 puts the item top at 900 and the
                                        // action view's bottom at 1200.
                                        diffActionToCommentView = commentViewHeight - (diffActionToCommentViewTop + actionViewHeight);
                                    }
                                    int position = feedAdapter.indexOfFeed(commentItem.getFeed());
                                    layoutManager.scrollToPositionWithOffset(position, diffHeight + diffActionToCommentView);
                                }
                            });
                        }
                    }
                });
        // The panel is set up for the window's soft input mode and starts hidden until a feed is
        // tapped.
        replyPanelHelper.adjustSoftInput(getActivity().getWindow());
        replyPanelHelper.hidePanel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity can already be gone here, so the resize listener is detached only when it
        // is still available.
        if (getActivity() != null) {
            WindowResizeListener.detach(getActivity().getWindow());
        }
        removeBackPressListener(this);
    }

    /**
     * Extra adapter delegate passed to the adapter; the base class provides none.
     */
    protected AdapterDelegate createAdapterFactory() {
        return null;
    }

    @Override
    protected void markVisible(boolean firstTime) {
        super.markVisible(firstTime);
        // The empty view is recomputed only the first time the page becomes visible; later
        // visibility changes rely on the load observers.
        if (firstTime) {
            updateEmptyState();
        }
    }

    @Override
    protected void markInvisible() {
        super.markInvisible();
        // When the panel exists, leaving the page dismisses it and reports the keyboard hidden;
        // homeSharedViewModel is set in the same onActivityCreated, so it is non-null here.
        if (replyPanelHelper != null) {
            replyPanelHelper.onPanelDismissed();
            homeSharedViewModel.setVisible(false);
        }
    }

    protected PermissionLiveData getLoadState() {
        return feedLoadState;
    }

    /**
     * Returned as the adapter's channel id through FeedActions.getChannelId.
     */
    abstract String getPageName();

    /**
     * Shows the keyboard, waits for one keyboardVisible value, then after 300 ms opens the panel
     * with the current comment hint or, for any other hint, the generic one.
     */
    private void showReplyPanel() {
        replyPanelHelper.showKeyboard();
        LiveDatas.observeOnce(this, keyboardVisible, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean aBoolean) {
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (replyPanelHelper.getCurrentHint() instanceof FeedCommentItem) {
                            FeedCommentItem commentItem = (FeedCommentItem) replyPanelHelper.getCurrentHint();
                            replyPanelHelper.openWithHint(commentItem.getHint(context));
                        } else {
                            replyPanelHelper.openWithHint(context.getString(R.string.post_comment_hint));
                        }
                    }
                }, 300);
            }
        });
    }

    @Override
    public boolean handleBack() {
        // Back is consumed only when the panel exists and handles it itself; otherwise it passes
        // on to the host.
        return replyPanelHelper != null && replyPanelHelper.handleBack();
    }

    @NonNull
    abstract Class<T> getViewModelClass();

    /**
     * Passed to FeedTimelineAdapter in onActivityCreated.
     */
    public abstract int getListMode();

    /**
     * Used by onAuthorClick so tapping the author of the shown home page does not open it again.
     */
    public abstract boolean isHomePageUid(String uid);
}
