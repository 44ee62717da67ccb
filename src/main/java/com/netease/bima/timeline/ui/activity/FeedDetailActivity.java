/*
 * Shows one timeline feed in detail: author header, text, image grid, video or article card,
 * location, bottom action buttons, a tabbed pager whose titles follow the feed's stats, and a
 * reply panel for posting comments. The static openers put a "source" extra (1 loads by id, 2
 * carries a serialized FeedEntity) and a "type" extra that picks the initial scroll and tab.
 * onPostCreate reads these extras and calls setupContent once a feed is available. setupContent
 * builds the reply panel, pager and view-model observers once, then binds the content and applies
 * the initial scroll. Later feed-manager emissions and incoming feed messages replace the shared
 * feed field and refresh the tab titles, while the video player is built on binding or resume and
 * torn down in onPause.
 */
package com.netease.bima.timeline.ui.activity;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.appkit.ui.widget.CenterDrawableTextView;
import com.netease.bima.appkit.util2.ContentFormatter;
import com.netease.bima.appkit.util2.TouchListenerFactory;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.message.Media;
import com.netease.bima.core.model.SearchFilter;
import com.netease.bima.core.db.entity.FeedComment;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedLike;
import com.netease.bima.core.db.entity.FeedMessage;
import com.netease.bima.core.db.entity.FeedStat;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.keyboard.widget.ReplyHint;
import com.netease.bima.keyboard.widget.ReplyPanelController;
import com.netease.bima.keyboard.widget.YXReplyPanelLayout;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.b.FeedTextBuilder;
import com.netease.bima.timeline.b.GridSpecs;
import com.netease.bima.timeline.helper.FeedOriginDisplay;
import com.netease.bima.timeline.helper.VideoPlayerHelper;
import com.netease.bima.timeline.ui.adapter.FeedDetailPagerAdapter;
import com.netease.bima.timeline.ui.fragment.ShareCardBinder;
import com.netease.bima.timeline.ui.widget.FeedDetailIndicatorView;
import com.netease.bima.timeline.ui.widget.Sudoku;
import com.netease.bima.timeline.ui.widget.reply.ReplyEditPanel;
import com.netease.bima.timeline.video.FeedVideoActivity;
import com.netease.bima.widget.ExpandableTextLayout;

import im.yixin.aacex.LiveDatas;
import im.yixin.media.BMImageLoader;
import im.yixin.util.TimeUtil;
import im.yixin.util.ToastUtil;
import im.yixin.util.sys.ScreenUtil;

import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Relies on the superclass for detailViewModel, getDefaultViewModel, trackEvent and initTitleBar,
 * none of which are declared here. The activity is its own click listener for the header, media
 * and action views, and onClick dispatches by view id.
 */
public class FeedDetailActivity extends FeedDetailActivityVM implements View.OnClickListener {
    /**
     * Read from the "from" extra, which only openFeedFrom supplies; when it is non-null, onResume
     * records an extra exposure stat with its tag.
     */
    private FriendSourceInfo fromSource;
    /**
     * Resolved in setupContent from feed.getOrigin() through the feed manager; null hides the
     * origin layout, and the origin-opening clicks are skipped.
     */
    @Nullable
    private FeedEntity origin;
    /**
     * Created lazily by observeData for the first non-null origin and reused afterwards; onResume
     * starts its autoplay and onPause releases its video.
     */
    private FeedOriginDisplay originDisplay;
    /**
     * Taken from the "feedId" extra (default 0) or from the serialized feed's event id. It filters
     * like messages, drives every reload, and becomes both parent and origin of posted comments.
     */
    private long feedId;
    /**
     * Replaced wholesale by each reload observer; the binding, menu and click code dereference it
     * directly, so they must run only after onPostCreate has assigned it.
     */
    private FeedEntity feed;
    private ViewPager dataPager;
    /**
     * Built once in setupPager with the first feed; later feeds reach it only through
     * updateTabTitles in setupTabs.
     */
    FeedDetailPagerAdapter pagerAdapter;
    private SwipeRefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;
    private NestedScrollView nestedScrollView;
    private FeedDetailIndicatorView tabIndicator;
    private ImageView avatarView;
    private TextView nickView;
    private TextView timeView;
    private TextView optionsBtn;

    private View originFeedLayout;
    private LinearLayout feedLayout;
    private View articleCard;

    private ExpandableTextLayout contentTextView;
    private Sudoku imageGridLayout;
    private FrameLayout videoLayout;
    private TextView playTextView;
    private ImageView imageViewVideoCover;
    private TextView duration;
    private PlayerView mPlayerView;

    private View bottomContainer;
    private CenterDrawableTextView transmitButton;
    private CenterDrawableTextView commentButton;
    private CenterDrawableTextView likeButton;
    private HomeViewModel feedRepository;
    private TextView locView;

    /**
     * First media of a video feed, set when the player is created; tapping the video area opens
     * the full-screen player only while this is non-null.
     */
    private Media currentVideo;
    /**
     * Non-null only while a player exists; onPause releases and clears it, so the next setupVideo
     * call from onResume builds a fresh one.
     */
    private VideoPlayerHelper videoHelper;

    /**
     * Taken from the "type" extra. With 1 (the default) nothing is scrolled; 2 and 3 collapse the
     * header and select page 1; 4 selects page 2; 5 selects page 0.
     */
    private int pageType = 0x1;
    /**
     * Holds this activity so the anonymous observers and dialogs can show toasts and build views.
     */
    private Context context;

    /**
     * Passes only the id with source 1; no "type" is set, so onPostCreate falls back to type 1 and
     * no initial scroll happens.
     */
    public static void openById(Context context, long feedId) {
        Intent intent = new Intent();
        intent.setClass(context, FeedDetailActivity.class);
        intent.putExtra("feedId", feedId);
        intent.putExtra("source", 0x1);
        context.startActivity(intent);
    }
    /**
     * Type 5 makes applyInitialScroll collapse the header and switch the pager to page 0.
     */
    public static void openTopById(Context context, long feedId) {
        Intent intent = new Intent();
        intent.setClass(context, FeedDetailActivity.class);
        intent.putExtra("feedId", feedId);
        intent.putExtra("type", 0x5);
        intent.putExtra("source", 0x1);
        context.startActivity(intent);
    }
    /**
     * Type 4 collapses the header and switches the pager to page 2.
     */
    public static void openRepliesById(Context context, long feedId) {
        Intent intent = new Intent();
        intent.setClass(context, FeedDetailActivity.class);
        intent.putExtra("feedId", feedId);
        intent.putExtra("type", 0x4);
        intent.putExtra("source", 0x1);
        context.startActivity(intent);
    }
    /**
     * Does not call canOpenFeed here; a deleted feed is still rejected by setupContent, which
     * shows the toast and finishes the activity.
     */
    public static void openRepliesFeed(Context context, FeedEntity feed) {
        Intent intent = new Intent();
        intent.setClass(context, FeedDetailActivity.class);
        intent.putExtra("feed", feed);
        intent.putExtra("type", 0x4);
        intent.putExtra("source", 0x2);
        context.startActivity(intent);
    }
    /**
     * Opens only when the feed has no delete time. Type 1 leaves the header expanded and the pager
     * on page 1.
     */
    public static void openFeed(Context context, FeedEntity feed) {
        if (canOpenFeed(context, feed)) {
            Intent intent = new Intent();
            intent.setClass(context, FeedDetailActivity.class);
            intent.putExtra("feed", feed);
            intent.putExtra("type", 0x1);
            intent.putExtra("source", 0x2);
            context.startActivity(intent);
        }
    }
    /**
     * Same as openFeed, but also passes the FriendSourceInfo under "from", which enables the
     * onResume exposure stat and sets the "sourcepage" value.
     */
    public static void openFeedFrom(Context context, FeedEntity feed, FriendSourceInfo from) {
        if (canOpenFeed(context, feed)) {
            Intent intent = new Intent();
            intent.setClass(context, FeedDetailActivity.class);
            intent.putExtra("feed", feed);
            intent.putExtra("type", 0x1);
            intent.putExtra("source", 0x2);
            intent.putExtra("from", from);
            context.startActivity(intent);
        }
    }
    /**
     * comment=true gives type 3, which always opens the reply panel and keyboard. false gives type
     * 2, which opens them only when the feed has zero comments.
     */
    public static void openByIdWithMode(Context context, long feedId, boolean comment) {
        Intent intent = new Intent();
        intent.setClass(context, FeedDetailActivity.class);
        intent.putExtra("feedId", feedId);
        intent.putExtra("type", comment ? 0x3 : 0x2);
        intent.putExtra("source", 0x1);
        context.startActivity(intent);
    }
    /**
     * Serialized-feed counterpart of openByIdWithMode, with the same type mapping and guarded by
     * canOpenFeed.
     */
    public static void openFeedWithMode(Context context, FeedEntity feed, boolean comment) {
        if (canOpenFeed(context, feed)) {
            Intent intent = new Intent();
            intent.setClass(context, FeedDetailActivity.class);
            intent.putExtra("feed", feed);
            intent.putExtra("type", comment ? 0x3 : 0x2);
            intent.putExtra("source", 0x2);
            context.startActivity(intent);
        }
    }

    /**
     * A feed with a delete time is refused with a toast. Both the openers and setupContent use
     * this, so deleted feeds are caught before launch and again after loading.
     */
    private static boolean canOpenFeed(Context context, FeedEntity feed){
        if (feed.hasDeleteTime()) {
            ToastUtil.showSingleToast(context, R.string.feed_is_deleted_tip);
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);
        context = this;
        setupToolbar();
        bindViews();
        bindClickListeners();
        feedRepository = getDefaultViewModel().getHomeViewModel();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        int source = getIntent().getIntExtra("source", 0x1);
        pageType = getIntent().getIntExtra("type", 0x1);
        // A null emission means the feed is gone, so the activity toasts and finishes. Each
        // non-null emission re-runs setupContent, whose one-time parts are guarded by null checks
        // and dataObserved.
        if (source == 0x1) {  // Load feed by id
            feedId = getIntent().getLongExtra("feedId", 0);
            LiveData<FeedEntity> feedLiveData = detailViewModel.getFeedManager().loadFeed(feedId, true, true);
            feedLiveData.observe(this, new Observer<FeedEntity>() {
                @Override
                public void onChanged(@Nullable FeedEntity feedEntity) {
                    if (feedEntity == null) {
                        ToastUtil.showSingleToast(FeedDetailActivity.this.context, R.string.feed_is_deleted_tip);
                        finish();
                    } else {
                        feed = feedEntity;
                        setupContent();
                    }
                }
            });
        } else {  // Load feed item
            // Requires the "feed" extra, which every source-2 opener puts. The serialized copy is
            // shown at once; refreshed emissions then only rebind the content and tab titles, not
            // the full setup.
            feed = (FeedEntity) getIntent().getSerializableExtra("feed");
            feedId = feed.getEventId();
            setupContent();
            LiveData<FeedEntity> feedLiveData = detailViewModel.getFeedManager().loadFeed(feedId, false, true);
            feedLiveData.observe(this, new Observer<FeedEntity>() {
                @Override
                public void onChanged(@Nullable FeedEntity refreshedFeed) {
                    if (refreshedFeed != null) {
                        feed = refreshedFeed;
                        reloadContent();
                        setupTabs(feed.getStat());
                    }
                }
            });
        }
        // Scans each batch of new feed messages. Like-related messages count only when they belong
        // to this feedId, while comment and reply messages count whatever feed they name. A single
        // match is enough to reload the feed.
        LiveDatas.initAware(getDefaultViewModel().getHomeViewModel().observeNewMessages()).observe(this, new Observer<List<FeedMessage>>() {
            @Override
            public void onChanged(@Nullable List<FeedMessage> newFeedMessages) {
                // Null or empty batches are ignored before any scanning.
                if (newFeedMessages == null || newFeedMessages.size() == 0) {
                    return;
                }
                boolean hasNewInteractionMsg = false;
                for (int i = 0; i < newFeedMessages.size(); i++) {
                    FeedMessage msg = newFeedMessages.get(i);
                    if (msg.isLike() || msg.isLikeCancel() || msg.isLikeCancel()) {
                        if (msg.getFeedId() == feedId) {
                            hasNewInteractionMsg = true;
                        }
                    } else if (msg.isComment()) {
                        hasNewInteractionMsg = true;
                    } else if (msg.isReply()) {
                        hasNewInteractionMsg = true;
                    }
                }
                if (hasNewInteractionMsg) {
                    detailViewModel.getFeedManager().loadFeed(feedId, false, true).observe(FeedDetailActivity.this, new Observer<FeedEntity>() {
                        @Override
                        public void onChanged(@Nullable FeedEntity entity) {
                            if (entity != null) {
                                // Replaces the feed and refreshes the tab titles; the enabled
                                // SearchFilter with kind -1 is then published to the shared state.
                                // Within this class, the state observer only stops the spinner for
                                // disabled filters.
                                feed = entity;
                                refreshPanel();
                                detailViewModel.setState(new SearchFilter.Builder().withKind(-1).withModeOn().withEnabled(true).build());
                            }

                        }
                    });
                }
            }
        });
        // Read after the loaders are set up; it is only used for stats here and in onResume.
        fromSource = (FriendSourceInfo) getIntent().getSerializableExtra("from");

        // Records the detail exposure with the source tag, or with an empty string when the
        // activity was not opened through openFeedFrom.
        trackEvent("details_content_exp", null, null, new StatTracker.Builder()
                .put("sourcepage", fromSource != null ? fromSource.getFromTag() : "").getParams());
    }

    @Override
    protected void onResume() {
        // onPause tears down the player, so a video feed (event type 3) gets a new one here;
        // setupVideo does nothing while videoHelper still exists.
        super.onResume();
        if (fromSource != null) {
            StatTracker.trackEventWithCategory("tcontent_exp", "tcontent",null, new StatTracker.Builder()
                    .put("cid", "" + feed.getEventId()).put("sourcepage", fromSource.getFromTag()).getParams());
        }
        if (feed != null && feed.getEventType() == 0x3) {
            List<Media> medias = feed.getMedias();
            if (medias != null && medias.size() > 0) {
                setupVideo(medias);
            }
        }
        // Resumes autoplay in the embedded origin feed if it was created by observeData.
        if (originDisplay != null) {
            originDisplay.bindFeedAutoPlay();
        }
    }

    private void setupToolbar() {
        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.feed_detail);
        initTitleBar(R.id.tool_bar, options);
    }

    private void bindViews() {
        dataPager = (ViewPager) findViewById(R.id.data_pager);
        tabIndicator = (FeedDetailIndicatorView) findViewById(R.id.tab_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);

        feedLayout = (LinearLayout) findViewById(R.id.feed_layout);
        articleCard = findViewById(R.id.article_content);

        avatarView = (ImageView) findViewById(R.id.imageViewHead);
        nickView = (TextView) findViewById(R.id.textViewName);
        timeView = (TextView) findViewById(R.id.textViewTime);
        optionsBtn = (TextView) findViewById(R.id.moreAction);

        contentTextView = (ExpandableTextLayout) findViewById(R.id.textView_content);
        // Expansion is disabled and the line limit is lifted, so the detail page always shows the
        // whole text.
        contentTextView.setEnableExpandable(false);
        contentTextView.getContent().setMaxLines(Integer.MAX_VALUE);
        imageGridLayout = (Sudoku) findViewById(R.id.gridLayout_image);
        videoLayout = (FrameLayout)findViewById(R.id.video_layout);
        imageViewVideoCover = (ImageView)findViewById(R.id.video_cover_view);
        duration = (TextView)findViewById(R.id.video_duration);
        playTextView = (TextView)findViewById(R.id.video_status);
        mPlayerView = (PlayerView) findViewById(R.id.player);

        bottomContainer = findViewById(R.id.action_layout);
        transmitButton = (CenterDrawableTextView) findViewById(R.id.transmit_btn);
        commentButton = (CenterDrawableTextView) findViewById(R.id.comment_btn);
        likeButton = (CenterDrawableTextView) findViewById(R.id.like_btn);
        originFeedLayout = findViewById(R.id.origin_feed_layout);
        locView = (TextView) findViewById(R.id.feed_detail_textView_location);
    }

    /**
     * Every listener except the text view goes through onClick. The text view gets a touch
     * listener from TouchListenerFactory instead.
     */
    private void bindClickListeners() {
        transmitButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        optionsBtn.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        feedLayout.setOnClickListener(this);
        playTextView.setOnClickListener(this);
        contentTextView.setOnTouchListener(TouchListenerFactory.get());

    }

    /**
     * Guards the one-time observer registration in observeData, because setupContent can run again
     * on every id-based load emission.
     */
    private boolean dataObserved;

    /**
     * The first call registers the listeners; every call updates the origin layout's visibility
     * and click handler for the current origin.
     */
    private void observeData() {
        if (!dataObserved) {
            dataObserved = true;
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                }
            });

            detailViewModel.getFeed().observe(this, new Observer<FeedEntity>() {
                @Override
                public void onChanged(@Nullable FeedEntity feedEntity) {
                    // Merges the emitted entity into the existing feed object only when equals()
                    // matches it. The current feed keeps its identity and the pager adapter is not
                    // touched.
                    if (feed != null && feed.equals(feedEntity)) {
                        feed.copyFrom(feedEntity);
                    }
                }
            });
            detailViewModel.getState().observe(this, new Observer<SearchFilter>() {
                @Override
                public void onChanged(@Nullable SearchFilter searchFilter) {
                    // A disabled filter ends any running refresh animation.
                    if (!searchFilter.enabled && refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
            // Swipe-to-refresh is turned off. If a refresh is still triggered, it publishes an
            // enabled filter whose kind is the pager's current index, e.g. kind 1 while the middle
            // page is showing.
            refreshLayout.setEnabled(false);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    SearchFilter.Builder builder = SearchFilter.Builder.builder();
                    builder.withKind(dataPager.getCurrentItem()).withModeOff().withEnabled(true);
                    detailViewModel.setState(builder.build());
                }
            });
            // Added and removed likes share one observer, and both only refresh the tab titles.
            Observer<FeedLike> likeLoadListener = new Observer<FeedLike>() {
                @Override
                public void onChanged(@Nullable FeedLike feedLike) {
                    onMessageChanged();
                }
            };
            detailViewModel.getFeedManager().getAddedLike().observe(this, likeLoadListener);
            detailViewModel.getFeedManager().getRemovedLike().observe(this, likeLoadListener);

            // Pinned and selected comment groups share one observer that also only refreshes the
            // tab titles.
            Observer<FeedComment> commentLoadListener = new Observer<FeedComment>() {
                @Override
                public void onChanged(@Nullable FeedComment feedComment) {
                    onCommentChanged();
                }
            };
            detailViewModel.getFeedManager().getPinnedGroup().observe(this, commentLoadListener);
            detailViewModel.getFeedManager().getSelectedGroup().observe(this, commentLoadListener);

            detailViewModel.getFeedManager().getLatestItem().observe(this, new Observer<FeedEntity>() {
                @Override
                public void onChanged(@Nullable FeedEntity feedEntity) {
                    refreshPanel();
                }
            });
            detailViewModel.getFeedManager().getNewestItem().observe(this, new Observer<FeedEntity>() {
                @Override
                public void onChanged(@Nullable FeedEntity feedEntity) {
                    refreshPanel();
                }
            });
        }
        // The origin display is bound only once, to the first non-null origin; a later origin
        // leaves the existing display as it is.
        if (origin == null) {
            originFeedLayout.setVisibility(View.GONE);
        } else {
            originFeedLayout.setVisibility(View.VISIBLE);
            if (originDisplay == null) {
                originDisplay = new FeedOriginDisplay(originFeedLayout, origin);
                originDisplay.bindFeed(getDefaultViewModel(), this, true);
            }
        }
        // The listener is replaced on every call. A GONE view receives no clicks, so it only fires
        // while origin is non-null.
        originFeedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFeed(FeedDetailActivity.this, origin);
            }
        });
    }

    private void setupContent() {
        // Re-checks deletion because id-based and refreshed loads can deliver a feed that was
        // deleted after the activity was opened.
        if (!canOpenFeed(this, feed)){
            finish();
            return;
        }
        origin = detailViewModel.getFeedManager().getItemById(feed.getOrigin());
        // The panel is created once and starts hidden. A hint change from the panel is handled as
        // a send of the hint's text, and returning true marks it as handled.
        if (replyPanel == null) {
            replyPanel = new ReplyEditPanel((YXReplyPanelLayout) findViewById(R.id.widget_layout_reply), new ReplyPanelController.EmptyReplyPanelListener() {
                @Override
                public boolean onHintChanging(ReplyHint hint) {
                    sendComment(hint.getText());
                    return true;
                }
            });
            replyPanel.setCurrentHint(new ReplyHint());
            replyPanel.adjustSoftInput(getWindow());
            replyPanel.hidePanel();
        }
        // The order matters: the reply panel must exist before applyInitialScroll shows or hides
        // it, and the pager must exist before setupTabs can update its titles.
        setupPager();
        observeData();
        loadAuthor();
        bindFeedContent();
        setupTabs(feed.getStat());
        applyInitialScroll();
    }

    /**
     * Refreshed feeds only rebind the visible content; the pager, observers and initial scroll are
     * left as set up.
     */
    private void reloadContent() {
        bindFeedContent();
    }

    private void setupPager() {
        if (pagerAdapter == null) {
            // The offscreen limit of 3 keeps pages up to three positions from the current one
            // alive, and page 1 is selected first.
            pagerAdapter = new FeedDetailPagerAdapter(getSupportFragmentManager(), feed);
            dataPager.setAdapter(pagerAdapter);
            dataPager.setOffscreenPageLimit(0x3);
            tabIndicator.setViewPager(dataPager);
            dataPager.setCurrentItem(0x1);
        }
    }

    /**
     * Ensures the header collapse for types 2 and 3 happens only on the first setupContent call;
     * their tab switch still repeats on later calls.
     */
    public boolean firstLoad = true;

    /**
     * Collapses the app bar by feeding its behavior a nested pre-scroll equal to the total scroll
     * range, e.g. a range of 400 px consumes 400 px and fully collapses it. The 50 ms delay lets
     * the layout be measured first.
     */
    private void applyInitialScroll() {
        if (pageType == 0x2 || pageType == 0x3) {
            if (firstLoad) {
                firstLoad = false;
                appBarLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int scrollRange = appBarLayout.getTotalScrollRange();
                        CoordinatorLayout.Behavior appBehavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                        appBehavior.onNestedPreScroll(coordinatorLayout, appBarLayout, nestedScrollView, 0, scrollRange, new int[]{0, 0}, 0);
                    }
                }, 50);
            }
            // After 200 ms the comment page is selected. The panel and keyboard open only when the
            // stat reports zero comments; a null stat or a count such as 5 hides the panel.
            if (pageType == 0x2) {
                dataPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataPager.setCurrentItem(0x1);
                        if (feed.getStat() != null && feed.getStat().getCommentCount() == 0) {
                            replyPanel.showPanel();
                            replyPanel.showKeyboard();
                        } else {
                            replyPanel.hidePanel();
                        }
                    }
                }, 0xc8);
            } else if (pageType == 0x3) {
                // Type 3 always opens the panel and keyboard after 200 ms, whatever the comment
                // count.
                dataPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataPager.setCurrentItem(0x1);
                        replyPanel.showPanel();
                        replyPanel.showKeyboard();
                    }
                }, 0xc8);
            } else {
                replyPanel.hidePanel();
            }
        } else if (pageType == 0x4) {
            // Type 4 collapses the header on every call, since firstLoad does not guard it. It
            // selects page 2 once the collapse has run, while the panel is hidden at once.
            appBarLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int scrollRange = appBarLayout.getTotalScrollRange();
                    CoordinatorLayout.Behavior appBehavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                    appBehavior.onNestedPreScroll(coordinatorLayout, appBarLayout, nestedScrollView, 0, scrollRange, new int[]{0, 0}, 0);
                    dataPager.setCurrentItem(0x2);
                }
            }, 50);
            replyPanel.hidePanel();
        } else if (pageType == 0x5) {
            // Type 5 does the same collapse but selects page 0.
            appBarLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int scrollRange = appBarLayout.getTotalScrollRange();
                    CoordinatorLayout.Behavior appBehavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                    appBehavior.onNestedPreScroll(coordinatorLayout, appBarLayout, nestedScrollView, 0, scrollRange, new int[]{0, 0}, 0);
                    dataPager.setCurrentItem(0);
                }
            }, 50);
            replyPanel.hidePanel();
        }
    }

    private void bindFeedContent() {
        // Set timestamp
        String time = TimeUtil.getTimeShowString(feed.getEventTime(), TimeUtil.Style.ADAPTIVE);
        timeView.setText(time);

        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        // Null or empty text becomes "", so the whole text view is hidden.
        CharSequence content = TextUtils.isEmpty(feed.getText()) ? "" : ContentFormatter.format(context, feed.getText());
        contentBuilder.append(content);
        if (TextUtils.isEmpty(contentBuilder.toString())) {
            contentTextView.setVisibility(View.GONE);
        } else {
            contentTextView.setVisibility(View.VISIBLE);
            // The repost chain, joined with "//", is appended only when the feed has its own text.
            // A repost with empty text therefore shows no text view even when the chain is
            // non-empty.
            if (feed.getRepostContentList() != null && feed.getRepostContentList().size() > 0) {
                CharSequence cc = FeedTextBuilder.buildMentionList(feed.getRepostContentList(), "//");
                contentBuilder.append(cc);
            }
            contentTextView.setText(contentBuilder);
        }

        List<Media> medias = feed.getMedias();
        switch (feed.getEventType()) {
            case 0x2:  // Image
                videoLayout.setVisibility(View.GONE);
                if (medias != null && medias.size() > 0) {
                    imageGridLayout.setVisibility(View.VISIBLE);
                    imageGridLayout.setData(medias, feed);
                } else {
                    imageGridLayout.setVisibility(View.GONE);
                }
                break;
            case 0x3:  // Video
                imageGridLayout.setVisibility(View.GONE);
                if (medias != null && medias.size() > 0) {
                    // The video box takes the full display width and derives its height from the
                    // media's ratio. For example, a width of 1080 and a ratio of 1.5 give a height
                    // of 720.
                    float ratio = GridSpecs.getClampedRatio(medias.get(0));
                    int width = ScreenUtil.getDisplayWidth(context);
                    ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = (int)(width / ratio);
                    videoLayout.setLayoutParams(layoutParams);
                    videoLayout.setVisibility(View.VISIBLE);

                    // Builds the player on the first bind only; rebinding a refreshed video feed
                    // keeps the existing helper and playback.
                    setupVideo(medias);
                } else {
                    videoLayout.setVisibility(View.GONE);
                }
                break;
            case 0x4:  // Article
                videoLayout.setVisibility(View.GONE);
                imageGridLayout.setVisibility(View.GONE);
                articleCard.setVisibility(View.VISIBLE);
                // The article card is filled from the feed's built content through
                // ShareCardBinder.
                ShareCardBinder.bindShareCard(articleCard, feed.buildContent());
                break;
            default:
                videoLayout.setVisibility(View.GONE);
                imageGridLayout.setVisibility(View.GONE);
                break;
        }

        // Set bottom buttons
        bottomContainer.setVisibility(feed.isLocalDraft() ? View.GONE : View.VISIBLE);
        transmitButton.setVisibility(feed.isOriginal() ? View.VISIBLE : View.GONE);
        likeButton.setSelected(feed.hasLikeFrom(detailViewModel.getAccid()));
        // The location row is hidden when the display location is empty and shown with its text
        // otherwise.
        if (TextUtils.isEmpty(feed.getDisplayLocation())) {
            locView.setVisibility(View.GONE);
        } else {
            locView.setText(feed.getDisplayLocation());
            locView.setVisibility(View.VISIBLE);
        }
    }

    private void setupVideo(List<Media> medias) {
        // Nothing happens while a helper exists. A new helper plays the first media and prefers
        // the remote URL over a downloaded local path. If neither is available, the helper is
        // still created but nothing plays.
        if (videoHelper == null) {
            videoHelper = new VideoPlayerHelper(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    if (timeline != null) {
                        int windowCount = timeline.getWindowCount();
                        for (int i = 0; i < windowCount; ++i) {
                            Timeline.Window window = new Timeline.Window();
                            timeline.getWindow(i, window);
                        }
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Once ready, the cover and play overlay give way to the player view.
                    if (playbackState == 3) {  // ready
                        imageViewVideoCover.setVisibility(View.GONE);
                        playTextView.setVisibility(View.GONE);
                    } else if (playbackState == 4) {  // ended
                        // At the end, the cover and play icon return, and tapping the overlay
                        // (video_status) seeks back to the start through onClick.
                        imageViewVideoCover.setVisibility(View.VISIBLE);
                        playTextView.setVisibility(View.VISIBLE);
                        playTextView.setText("");
                        playTextView.setBackgroundResource(R.drawable.icon_feed_video_play);
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // The play icon is removed so the overlay shows only the load-error text.
                    playTextView.setBackground(null);
                    playTextView.setText(R.string.video_load_error);
                }
            });
            videoLayout.setVisibility(View.VISIBLE);
            currentVideo = medias.get(0);
            if (currentVideo.hasUrl()) {
                BMImageLoader.displayVideo(imageViewVideoCover, currentVideo.getUrl());
                videoHelper.play(this, mPlayerView, currentVideo.getUrl(), true, true);
            } else if (currentVideo.isDownloaded()) {
                BMImageLoader.displayVideo(imageViewVideoCover, currentVideo.getLocalPath());
                videoHelper.play(this, mPlayerView, currentVideo.getLocalPath(), true, true);
            }
            // ExoPlayer's Util formats the value as milliseconds, so 75000 becomes 1:15.
            duration.setText(Util.getStringForTime(new StringBuilder(), new Formatter(Locale.getDefault()), currentVideo.duration));
        }
    }

    private void loadAuthor() {
        // Uses the cached account when it exists; otherwise it binds on every emission of the user
        // LiveData, including null ones, which blank the header.
        FeedUser user = feedRepository.findAccount(feed.getAccount());
        if (user != null) {
            bindAuthorView(user);
        } else {
            feedRepository.observeUser(feed.getAccount()).observe(this, new Observer<FeedUser>() {
                @Override
                public void onChanged(@Nullable FeedUser user) {
                    bindAuthorView(user);
                }
            });
        }
    }

    private void bindAuthorView(@Nullable FeedUser user) {
        // A null user leaves an empty nickname and passes an empty icon string to the avatar
        // loader.
        nickView.setText(user != null ? user.getNick() : "");
        BMImageLoader.displayAvatar40(avatarView, user != null ? user.getIcon() : "");
    }

    private void setupTabs(FeedStat stat) {
        // Does nothing before setupPager has created the adapter, which happens when the first
        // stats arrive ahead of setupContent.
        if (pagerAdapter != null) {
            pagerAdapter.updateTabTitles(tabIndicator, stat);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.transmit_btn) {
            trackEvent("tcontent_forward_clk", "tcontent");
            PostFeedActivity.startRepost(this, feed);
        } else if (id == R.id.comment_btn) {
            trackEvent("tcontent_comment_clk", "tcontent");
            onReplyClick(null);
        } else if (id == R.id.like_btn) {
            // Liking needs no stat call here; toggleLike chooses the like or cancel event from the
            // current state.
            toggleLike();
        } else if (id == R.id.imageViewHead) { // Friend header icon
            // Records both the profile click and the homepage exposure before opening the author's
            // homepage.
            trackEvent("tcontent_profile_clk", "tcontent");
            Map<String, String> extra = new HashMap<>();
            extra.put("sourcepage", "from_timeline");
            StatTracker.trackEventWithMap("hpage_exp", "homepage", extra);
            BimaRouter.MainRouter.openHomepage(feed.getAccount(), new FriendSourceInfo(13));
        } else if (id == R.id.video_layout) {
            if (currentVideo != null) {
                FeedVideoActivity.launch(context, currentVideo);
            }
        } else if (id == R.id.feed_layout) {
            // Only feeds of event type 0x5 with a resolved origin react to a tap on the body, and
            // they open the origin feed.
            if (feed.getEventType() == 0x5 && origin != null) {
                openFeed(FeedDetailActivity.this, origin);
            }
        } else if (id == R.id.video_status) {
            // The overlay tap replays from the beginning; before a player exists it does nothing.
            if (videoHelper != null) {
                videoHelper.seekToStart();
            }
        } else if (id == R.id.moreAction) {
            // The stat uses an account comparison, while the menu choice below uses
            // feed.isOwnedByCurrentUser().
            if (isOwnFeed()) {
                trackEvent("tcontent_mymore_clk", "tcontent");
            } else {
                trackEvent("tcontent_othmore_clk", "tcontent");
            }
            showMoreMenu();
        }

    }

    private void showMoreMenu() {
        if (feed.isOwnedByCurrentUser()) {
            showOwnMoreMenu();
        } else {
            showOtherMoreMenu();
        }
    }

    private void showOtherMoreMenu() {
        // An unknown follow state (null) is treated as not followed, so the menu offers to follow.
        Boolean followStatus = getDefaultViewModel().getBuddyRepository().queryFollowState(feed.getAccount());
        boolean followed = followStatus == null ? false : followStatus;
        final ActionSheetDialog dialog = new ActionSheetDialog(context);
        // Item 0 switches the follow state and its label reflects the state when the menu opened;
        // item 1 is the complaint entry.
        if (followed) {
            dialog.addColoredItem(0, context.getString(R.string.unfollow), R.color.black);
        } else {
            dialog.addColoredItem(0, context.getString(R.string.follow), R.color.black);
        }
        dialog.addColoredItem(1, context.getString(R.string.complain), R.color.black);
        // The follow state is captured once, so the action matches the label shown even if the
        // state changes while the menu is open.
        final boolean isFollowed = followed;
        dialog.setItemClickListener(new ItemClickListener2() {
            @Override
            public void onClick(View view, int position, Object item) {
                handleActionClick(view, position, (ActionSheetDialog.ActionItem) item);
            }

            @Override
            public boolean onLongClick(View view, int position, Object item) {
                return handleActionLongClick(view, position, (ActionSheetDialog.ActionItem) item);
            }

            public void handleActionClick(View view, int position, ActionSheetDialog.ActionItem actionItem) {
                // The sheet is dismissed before the action runs, so confirmation dialogs appear on
                // their own.
                dialog.dismiss();
                if (actionItem.id == 0) {
                    if (isOwnFeed()) {
                        trackEvent("tcontent_mymore_delete_clk", "tcontent");
                    } else {
                        trackEvent("tcontent_otmore_delete_clk", "tcontent");
                    }
                    // Unfollowing asks for confirmation first, while following is sent at once.
                    // For both, success or code 920 shows the success toast and anything else
                    // shows the failure toast.
                    if (isFollowed) {
                        StatTracker.trackEventWithCategory("othpage_timelinemore_cancelfol_clk", "other_hpage", null, new StatTracker.Builder().put("frdid", feed.getAccount()).getParams());
                        DialogHelper.confirmWithButton(context, "", context.getString(R.string.feed_unfollow_desc), R.string.unfollow).observe(FeedDetailActivity.this, new Observer<Boolean>() {
                            @Override
                            public void onChanged(@Nullable Boolean aBoolean) {
                                if (aBoolean != null && aBoolean) {
                                    getDefaultViewModel().getBuddyRepository().unfollowUser(feed.getAccount()).observe(FeedDetailActivity.this, new Observer<Resource>() {
                                        @Override
                                        public void onChanged(@Nullable Resource resource) {
                                            if (resource != null && (resource.isSuccess() || resource.getCode() == 920)) {
                                                ToastUtil.showLongToast(context, R.string.unfollow_success);
                                            } else {
                                                ToastUtil.showLongToast(context, R.string.cancel_follow_fail);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        getDefaultViewModel().getBuddyRepository().followUser(feed.getAccount()).observe(FeedDetailActivity.this, new Observer<Resource>() {
                            @Override
                            public void onChanged(@Nullable Resource resource) {
                                if (resource != null && (resource.isSuccess() || resource.getCode() == 920)) {
                                    ToastUtil.showLongToast(context, R.string.follow_success);
                                } else {
                                    ToastUtil.showLongToast(context, R.string.follow_fail);
                                }
                            }
                        });
                    }
                } else if (actionItem.id == 1) {
                    trackEvent("tcontent_otmore_complain_clk", "tcontent");
                    // Passes the feed's account, id, type and content to the complaint screen,
                    // then records the complaint stat with the details page as source.
                    BimaRouter.ComplainRouter.openComplainFeed(feed.getAccount(), feed.getEventId(), feed.getEventType(), feed.buildContent(), new FriendSourceInfo(13));
                    Map<String, String> extra = new HashMap<>();
                    extra.put("sourcepage", "from_details");
                    StatTracker.trackEventWithMap("tcontent_otmore_cancel_clk", "complain", extra);
                }
            }

            public boolean handleActionLongClick(View view, int position, ActionSheetDialog.ActionItem actionItem) {
                return false;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing the sheet without a choice records its own stat.
                trackEvent("tcontent_otmore_delete_clk", "tcontent");
            }
        });
        dialog.show();

    }

    private void showOwnMoreMenu() {
        final ActionSheetDialog dialog = new ActionSheetDialog(context);
        // The permission item (id 1) is offered only when the feed's privilege is not fixed;
        // delete (id 0) is always present.
        if (!feed.isPrivilegeFixed()) {
            dialog.addColoredItem(1, context.getString(R.string.check_permission), R.color.red);
        }
        dialog.addColoredItem(0, context.getString(R.string.delete), R.color.red);
        dialog.setItemClickListener(new ItemClickListener2() {
            @Override
            public void onClick(View view, int position, Object item) {
                handleActionClick(view, position, (ActionSheetDialog.ActionItem) item);
            }

            @Override
            public boolean onLongClick(View view, int position, Object item) {
                return handleActionLongClick(view, position, (ActionSheetDialog.ActionItem) item);
            }

            public void handleActionClick(View view, int position, ActionSheetDialog.ActionItem actionItem) {
                if (actionItem.id == 0) {
                    trackEvent("tcontent_mymore_delete_clk", "tcontent");
                    // A null or false answer from the confirmation LiveData counts as a cancel and
                    // only records the cancel stat.
                    LiveData<Boolean> resultLiveData = DialogHelper.confirm(context, null, context.getString(R.string.confirm_delete));
                    resultLiveData.observe(FeedDetailActivity.this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(@Nullable Boolean aBoolean) {
                            // This stat fires on every answer, before the answer is checked.
                            StatTracker.trackEventWithParams("tcontent_mymore_delconfirm_clk", "tcontent");
                            if (aBoolean != null && aBoolean) {
                                getDefaultViewModel().getHomeViewModel().deleteFeedEvent(feed).observe(FeedDetailActivity.this, new Observer<Resource<HomeViewModel.ErrorInfo>>() {
                                    @Override
                                    public void onChanged(@Nullable Resource<HomeViewModel.ErrorInfo> errorInfoResource) {
                                        // Deletion counts as done only when the status is success,
                                        // the data is present and its error code equals 200; the
                                        // activity then closes.
                                        if (errorInfoResource.getStatus() != null && errorInfoResource.getStatus().isSuccess() && errorInfoResource.getData() != null && errorInfoResource.getData().getErrorCode() == 200) {
                                            ToastUtil.showSingleToast(context, "动态删除成功");
                                            finish();
                                        } else {
                                            ToastUtil.showSingleToast(context, "动态删除失败");
                                        }
                                    }
                                });
                            } else {
                                StatTracker.trackEventWithParams("tcontent_mymore_delcancel_clk", "tcontent");
                            }
                        }
                    });
                } else if (actionItem.id == 1) {
                    // Opens the permission screen with the feed's current privilege.
                    FeedPostPermissionActivity.start(context, feed.getPrivilege(), true);
                    trackEvent("tcontent_mymore_range_clk", "tcontent");
                }
                // The sheet closes after either action has started.
                dialog.dismiss();
            }

            public boolean handleActionLongClick(View view, int position, ActionSheetDialog.ActionItem actionItem) {
                return false;
            }
        });

        dialog.show();
    }

    /**
     * Null until setupContent first runs; onBackPressed checks for null because back can be
     * pressed before the feed has loaded.
     */
    protected ReplyEditPanel replyPanel;

    /**
     * The comment being replied to, or null for a top-level comment. It is set on every reply
     * click and cleared after a successful post.
     */
    private FeedComment replyTarget;

    /**
     * A null comment opens the default comment hint. Otherwise the hint names the commenter, whose
     * account is resolved from the cache or observed until it loads.
     */
    public void onReplyClick(FeedComment comment) {
        replyTarget = comment;
        if (comment != null) {
            trackEvent("tcontent_reply_clk", "tcontent");
            FeedUser replyUser = feedRepository.findAccount(comment.getAccount());
            if (replyUser != null) {
                showReplyTo(replyUser);
            } else {
                getDefaultViewModel().getHomeViewModel().observeUser(comment.getAccount()).observe(this, new Observer<FeedUser>() {
                    @Override
                    public void onChanged(@Nullable FeedUser user) {
                        showReplyTo(user);
                    }
                });
            }
        } else {
            showReplyHint(getString(R.string.post_comment_hint));
        }
    }

    private void showReplyTo(@Nullable FeedUser user) {
        // A null user opens nothing, so the panel stays as it was.
        if (user != null) {
            showReplyHint("回复 " + user.getNick());
        }
    }

    private void showReplyHint(CharSequence replyHint) {
        // The hint is set before the keyboard is requested, so the panel is open when input
        // starts.
        replyPanel.openWithHint(replyHint);
        replyPanel.showKeyboard();
    }

    @Override
    protected void onPause() {
        // The player is torn down and the helper dropped, so background playback stops and
        // onResume rebuilds it.
        super.onPause();
        if (videoHelper != null) {
            videoHelper.release();
            videoHelper.stop();
            videoHelper = null;
        }
        if (originDisplay != null) {
            originDisplay.releaseVideo();
        }
    }

    @Override
    public void onBackPressed() {
        // The reply panel gets the first chance to consume back, e.g. to close itself; only when
        // it returns false does the activity handle back.
        if (replyPanel == null || !replyPanel.handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Holds the comment while its post is in flight and is cleared on success.
     */
    private FeedComment pendingComment;

    private void sendComment(final String content) {
        // The send stat is recorded before validation, so empty attempts are tracked too;
        // whitespace-only text is then rejected with a toast.
        trackEvent("tcontent_comment_send_clk", "tcontent",null, new StatTracker.Builder().put("content", content).put("cid", feedId + "").getParams());
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.showLongToast(this, getString(R.string.content_is_empty));
            return;
        }
        // Builds the comment as a new entity by the current account, with this feed as both parent
        // and origin, tier 101 and event type 1. A reply target adds its account and event id as
        // the correlation.
        FeedEntity.FeedEntityBuilder builder = FeedEntity.builder();
        builder.setAccount(getDefaultViewModel().getAccid());
        builder.setParent(feedId);
        builder.setOrigin(feedId);
        //If we're replying to a comment
        if (replyTarget != null) {
            builder.setCorrelationAccount(replyTarget.getAccount());
            builder.setCorrelation(replyTarget.getEventId());
            builder.setEventTier(101);
        } else {
            builder.setEventTier(101);
        }
        builder.setEventTime(TimeUtil.getNow_millisecond());
        // Spaces are trimmed through FeedTextBuilder before storing, although the emptiness check
        // above used plain trim().
        builder.setText(FeedTextBuilder.trimSpaces(content));
        builder.setEventType(0x1);

        pendingComment = new FeedComment(builder);
        detailViewModel.postComment(pendingComment).observe(this, new Observer<Resource<FeedComment>>() {
            @Override
            public void onChanged(@Nullable Resource<FeedComment> commentResource) {
                // The panel closes on any result. On success, the pending comment and reply target
                // are cleared, while a failure keeps the target for another attempt.
                replyPanel.hidePanel();
                if (commentResource.getStatus().isSuccess()) {
                    ToastUtil.showSingleToast(context, R.string.comment_success);
                    pendingComment = null;
                    replyTarget = null;
                } else {
                    // A missing feed gets a deleted-feed message; every other failure gets the
                    // generic publish-failure toast.
                    if (commentResource.getStatus().getCode() == ResponseCode.FEED_NOT_FOUND.getCode()){
                        ToastUtil.showLongToast(FeedDetailActivity.this, getString(R.string.sorry_feed_already_delete));
                    }else {
                        ToastUtil.showLongToast(FeedDetailActivity.this, getString(R.string.comment_publish_fail));
                    }
                }
            }
        });
    }

    private void toggleLike() {
        // The expected new state only selects which stat to record; switchLike itself flips the
        // like on the feed.
        final boolean newLiked = !feed.hasLikeFrom(getDefaultViewModel().getAccid());
        if (newLiked) {
            trackEvent("tcontent_like_clk", "tcontent", null, new StatTracker.Builder().put("cid", feedId + "").getParams());
        } else {
            trackEvent("tcontent_like_cancel_clk", "tcontent", null, new StatTracker.Builder().put("cid", feedId + "").getParams());
        }
        detailViewModel.switchLike(feed).observe(this, new Observer<Resource<Long>>() {
            @Override
            public void onChanged(@Nullable Resource<Long> result) {
                // On success or code 920, the button is re-read from the feed's like list rather
                // than set from newLiked.
                if (result.getStatus().isSuccess() || result.getStatus().getCode() == 920) {
                    likeButton.setSelected(feed.hasLikeFrom(detailViewModel.getAccid()));
                }
            }
        });
    }
    /**
     * Like changes only need fresh tab titles.
     */
    private void onMessageChanged() {
        refreshPanel();
    }

    private void onCommentChanged() {
        refreshPanel();
    }

    /**
     * Every data change funnels here, and it only re-applies the current feed's stats to the tab
     * titles.
     */
    private void refreshPanel() {
        setupTabs(feed.getStat());
    }

    private boolean isOwnFeed() {
        // False when there is no feed or no account; otherwise the feed's account is compared with
        // the current account id.
        return feed != null && feed.getAccount() != null && feed.getAccount().equals(getDefaultViewModel().getAccid());
    }

}
