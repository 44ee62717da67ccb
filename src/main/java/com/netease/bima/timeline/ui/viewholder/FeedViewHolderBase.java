/*
 * Binds one feed entry in a RecyclerView list: author, text, time, location, recommendation
 * reason, send status, the like/comment/repost actions and the like, comment and repost summaries,
 * plus the action sheets for own feeds, other users' feeds and comments. The holder is its own
 * LifecycleOwner. Each bind() ends the previous LifecycleRegistry and starts a fresh RESUMED one,
 * so every LiveData observed with this holder as owner is dropped on rebind, on recycling or when
 * the owning fragment is destroyed. Data comes from the fragment's DefaultViewModel, its
 * HomeViewModel and a FeedViewModel, whose stat, comment and like maps are observed so the counts
 * refresh while the row is on screen. User actions are reported to StatTracker and then forwarded
 * to the FeedActions callback or the repositories, and their results are shown as toasts.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.ItemHolder;
import com.netease.bima.appkit.ui.dialog.AlertListDialog;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.ui.helper.TextLinkSpan;
import com.netease.bima.appkit.util.ClipboardUtil;
import com.netease.bima.appkit.util.ContentFormatter;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.FeedComment;
import com.netease.bima.core.db.entity.FeedCommentAttach;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedLikeAttach;
import com.netease.bima.core.db.entity.FeedStat;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.db.entity.RecommendFeed;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.core.viewmodel.DefaultViewModel;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.R2;
import com.netease.bima.timeline.b.FeedTextBuilder;
import com.netease.bima.timeline.b.TimeFormatter;
import com.netease.bima.timeline.ui.activity.FeedDetailActivity;
import com.netease.bima.timeline.ui.activity.FeedPostPermissionActivity;
import com.netease.bima.timeline.ui.activity.PostFeedActivity;
import com.netease.bima.timeline.ui.fragment.FeedListHomePageFragment;
import com.netease.bima.timeline.ui.fragment.FeedListTimelineFragment;
import com.netease.bima.timeline.viewmodel.FeedViewModel;
import com.netease.bima.util.AppLog;
import com.netease.bima.widget.ExpandableTextLayout;

import im.yixin.aacex.LiveDatas;
import im.yixin.app.AppProfile;
import im.yixin.media.BMImageLoader;
import im.yixin.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generic over the bound feed subtype. Because of erasure, onBindViewHolder's cast to T is checked
 * at runtime only against FeedEntity, so a holder subclass can receive a FeedEntity of the wrong
 * subtype without an immediate cast error.
 */
public class FeedViewHolderBase<T extends FeedEntity> extends BaseViewHolder implements LifecycleOwner,
        RecyclerView.RecyclerListener, ItemHolder {
    /**
     * Tag for the AppLog lines that trace the comment, like and repost counts each time the
     * summaries are drawn.
     */
    private static final String logTag = FeedViewHolderBase.class.getSimpleName();
    public @BindView(R2.id.iv_head)
    ImageView head;
    public @BindView(R2.id.tv_name)
    TextView name;
    public @BindView(R2.id.tv_time)
    TextView time;
    /**
     * Expandable body text; its inner TextView, reached through getContent(), controls the max
     * lines and supplies the text that the copy menu copies.
     */
    public @BindView(R2.id.tv_content)
    ExpandableTextLayout feedText;

    /**
     * Summary rows under the action bar; bindCommentCount, bindLikes and bindRepostCount hide each
     * one whenever the matching FeedStat count is zero.
     */
    public
    @BindView(R2.id.tv_comment_count_layout)
    ViewGroup commentCountLayout;
    public
    @BindView(R2.id.tv_like_count_layout)
    ViewGroup likeCountLayout;
    public
    @BindView(R2.id.tv_repost_count_layout)
    ViewGroup repostCountLayout;
    /**
     * Replaced on every bind and null until the first one, so getLifecycle() returns null before
     * then. Marking it DESTROYED makes LiveData remove every observer registered with this holder
     * as owner, which is how all per-feed observers below are cleaned up.
     */
    protected LifecycleRegistry lifecycleRegistry;
    /**
     * Owning list fragment. Its concrete type (home page list versus timeline) selects the
     * StatTracker event names and the FriendSourceInfo codes used when opening screens.
     */
    protected final BMFragment fragment;
    /**
     * Taken from owner.dispatchVisible() once in the constructor; it also supplies the
     * HomeViewModel kept in repository.
     */
    protected final DefaultViewModel viewModel;
    protected final FeedViewModel feedViewModel;
    /**
     * Explicit LiveData/Observer pairs that onViewRecycled detaches and then clears. This list is
     * separate from the lifecycle-based cleanup that the registry provides.
     */
    protected List<Pair<LiveData, Observer>> liveDataObservers = new ArrayList<>();
    /**
     * Feed currently bound. It is set in bind() and read later by bindLikes, bindLikeText and the
     * log lines, so those always refer to the latest bind.
     */
    protected T feed;
    /**
     * A container of comment views, not a number. bindCommentCount empties it and
     * FeedTextBuilder.fillCommentViews refills it with one view per comment.
     */
    public @BindView(R2.id.tv_comment_count)
    LinearLayout commentCount;
    public @BindView(R2.id.ic_comment)
    ImageView commentAction;
    public @BindView(R2.id.ic_like)
    ImageView likeAction;
    /**
     * Holds the spannable list of likers' names followed by the like-count text. Its link span
     * only reacts to taps because bindLikeText sets LinkMovementMethod.
     */
    public @BindView(R2.id.tv_like_count)
    TextView likeCount;
    public @BindView(R2.id.ic_repost)
    ImageView repostAction;
    public @BindView(R2.id.tv_repost_count)
    TextView repostCount;
    /**
     * Shows either the delete label for local drafts or only the more icon. bindMoreAction resets
     * both the text and the drawable on each bind because the holder is reused.
     */
    public @BindView(R2.id.tv_more)
    TextView moreAction;
    public @BindView(R2.id.tv_recommend_reason)
    TextView recommendReason;
    /**
     * Filled with the feed's display location and hidden when that is empty.
     */
    public @BindView(R2.id.tv_author)
    TextView location;
    /**
     * Send-status row. States 1 and 2 show the rotating sending icon, state 3 shows the failed
     * icon and a retry tap, and any other state hides the row.
     */
    @BindView(R2.id.cell_status)
    protected View statusLayout;
    @BindView(R2.id.status_icon)
    protected ImageView statusIcon;
    @BindView(R2.id.status_text)
    protected TextView statusText;
    @BindView(R2.id.like_merged)
    protected View likeMerged;
    /**
     * Created in findViews around the likeMerged view and rebound with each feed in bind().
     */
    private LikeMergedViewHolder likeHelper;
    /**
     * On-screen like state. The like button toggles from this flag rather than from the feed, so
     * repeated taps flip it before any server reply; bindActions recomputes it from the feed on
     * each bind.
     */
    private boolean liked = false;

    private final FeedActions callback;
    /**
     * Added to the fragment's lifecycle. On the fragment's ON_DESTROY it ends the current
     * registry, so pending observers stop together with the screen.
     */
    private final GenericLifecycleObserver destroyObserver;
    /**
     * The layout's original status drawable, captured in findViews so the sending state can
     * restore it after the failed icon has replaced it.
     */
    private Drawable sendingIcon;
    /**
     * HomeViewModel taken once in the constructor and used for the author and liker/commenter
     * lookups. Other paths fetch a HomeViewModel again through dispatchVisible().
     */
    protected HomeViewModel repository;
    protected int position;

    @Override
    protected void onBindViewHolder(Object item) {
        bind((T) item);
    }

    /**
     * View models are resolved once here and shared by every later bind, so a holder stays tied to
     * this one fragment for its whole life.
     */
    public FeedViewHolderBase(ViewGroup itemView, int layoutId, BMFragment owner, FeedActions callback, int position) {
        super(itemView, layoutId);
        // FOCUS_AFTER_DESCENDANTS lets child views such as the action icons take focus first; the
        // row itself gets focus only when no child wants it.
        if (this.itemView instanceof ViewGroup) {
            ((ViewGroup) this.itemView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }

        fragment = owner;
        // dispatchVisible() supplies the DefaultViewModel here and is called again later to get
        // the viewer's account id and the buddy and home repositories.
        viewModel = owner.dispatchVisible();
        feedViewModel = owner.getViewModel(FeedViewModel.class);
        this.callback = callback;
        this.repository = viewModel.getHomeViewModel();
        destroyObserver = new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
                // Only ON_DESTROY matters here. Other fragment events leave the row's registry
                // RESUMED, so its observers stay active while the fragment is merely paused or
                // stopped.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    if (lifecycleRegistry != null) {
                        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
                    }
                }
            }
        };
        // Registered at construction so that a holder destroyed before any recycle still ends its
        // registry when the fragment goes away.
        owner.getLifecycle().addObserver(destroyObserver);
        this.position = position;
    }

    @Override
    public void findViews() {
        // Binds every @BindView field. The fields stay null until this runs, so bind() depends on
        // it having run first.
        ButterKnife.bind(this, itemView);
        // The failed state replaces this icon with setImageResource, so keeping the original
        // drawable lets a later bind to a sending feed put the spinner icon back.
        sendingIcon = statusIcon.getDrawable();
        // The helper wraps the likeMerged view found just above, so it can only be created after
        // ButterKnife has run.
        likeHelper = new LikeMergedViewHolder(likeMerged);
    }

    /**
     * Rebinds every view for a new feed. Because holders are reused, each branch sets both its
     * visible and its hidden case and replaces the listeners, so nothing shown or wired for the
     * previous feed stays behind. The registry is replaced first, so the observers created in
     * loadAuthor and bindActions belong to this feed only.
     */
    protected void bind(T feed) {
        // Ending the old registry detaches all observers left from the previous feed, so late
        // results such as user lookups or server replies cannot write into views that now show
        // another feed.
        if (lifecycleRegistry != null) {
            lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        }
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        // Re-adds the observer that onViewRecycled removed. If it is still registered,
        // LifecycleRegistry ignores the duplicate add.
        fragment.getLifecycle().addObserver(destroyObserver);
        this.feed = feed;
        if (TextUtils.isEmpty(feed.getText())) {
            feedText.setVisibility(View.GONE);
        } else {
            feedText.setVisibility(View.VISIBLE);
            // Text source 1 gets the paste background, a single line and no expansion. Any other
            // source gets no background and the normal expandable body capped at 6 lines.
            if (feed.getTextSource() == 1) {
                feedText.setBackgroundResource(R.drawable.timeline_feed_paste_text_background);
                feedText.setEnableExpandable(false);
                feedText.getContent().setMaxLines(1);
            } else {
                feedText.setBackgroundResource(0);
                feedText.setEnableExpandable(true);
                feedText.getContent().setMaxLines(6);
            }
            feedText.setText(ContentFormatter.format(context, feed.getText(), R.color.color_5A98FF));
            // The long-press copies the inner TextView's current text through toString(), i.e. the
            // formatted text as displayed, without its spans.
            feedText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showCopyMenu(context, feedText.getContent().getText().toString());
                    return true;
                }
            });
        }
        time.setText(TimeFormatter.formatTimestamp(feed.getEventTime()));
        if (TextUtils.isEmpty(feed.getDisplayLocation())) {
            location.setVisibility(View.GONE);
        } else {
            location.setText(feed.getDisplayLocation());
            location.setVisibility(View.VISIBLE);
        }
        // Only RecommendFeed carries a reason. Other feed types, and recommended feeds with an
        // empty reason, hide the row.
        if (feed instanceof RecommendFeed) {
            if (!TextUtils.isEmpty(((RecommendFeed) feed).getReason())) {
                recommendReason.setVisibility(View.VISIBLE);
                recommendReason.setText(((RecommendFeed) feed).getReason());
            } else {
                recommendReason.setVisibility(View.GONE);
            }
        } else {
            recommendReason.setVisibility(View.GONE);
        }
        loadAuthor(feed);
        bindActions(feed);
        // Avatar taps are tracked with the callback's channel id before the author is opened; name
        // taps open the same author without tracking.
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatTracker.trackEventWithCategory("timeline_profile_clk", "timeline", null, new StatTracker.Builder()
                        .put("pagename", callback.getChannelId()).getParams());

                callback.onAuthorClick(feed.getAccount());
            }
        });
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAuthorClick(feed.getAccount());
            }
        });
        // Opening the detail screen: the home page list uses source 18 and picks the event by
        // whether the feed is the viewer's own, while any other fragment uses source 17 and the
        // timeline event with the channel id.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendSourceInfo fromSourceInfo;
                if (fragment instanceof FeedListHomePageFragment) {
                    fromSourceInfo = new FriendSourceInfo(18);

                    if (feed.getAccount().equals(feedViewModel.getAccid())) {
                        StatTracker.trackEventWithCategory("hpage_detail_clk", "homepage", null, new StatTracker.Builder()
                                .put("cid", "" + feed.getEventId()).getParams());
                    } else {
                        StatTracker.trackEventWithCategory("othpage_detail_clk", "other_hpage", null, new StatTracker.Builder()
                                .put("cid", "" + feed.getEventId()).getParams());
                    }

                } else {
                    fromSourceInfo = new FriendSourceInfo(17);
                    StatTracker.trackEventWithCategory("timeline_content_clk", "timeline", null, new StatTracker.Builder()
                            .put("cid", "" + feed.getEventId())
                            .put("pagename", callback.getChannelId()).getParams());
                }
                FeedDetailActivity.openFeedFrom(context, feed, fromSourceInfo);
            }
        });
        // The merged-like helper is rebound with the same feed so its view follows the row's
        // content.
        likeHelper.bind(feed);

        // 1 and 2: still sending, 3: sending failed
        if (feed.getState() == 1 || feed.getState() == 2) {
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.setOnClickListener(null);
            statusIcon.setImageDrawable(sendingIcon);
            // A fresh rotation is loaded on each bind; setAnimation plus startAnimation restarts
            // it on the reused icon.
            Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.icon_sending_rotate);
            statusIcon.setAnimation(rotateAnimation);
            statusIcon.startAnimation(rotateAnimation);
            statusText.setText(R.string.sending_tip);
        } else if (feed.getState() == 3) {
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a failed item posts the same feed again through the group
                    // repository.
                    viewModel.getHomeViewModel().postFeed(feed);
                }
            });
            // Stops any sending rotation that a previous bind started on this reused icon.
            statusIcon.clearAnimation();
            statusIcon.setImageResource(R.drawable.icon_feed_send_fail);
            statusText.setText(R.string.send_failed_tip);
        } else {
            // Also clears the retry listener, so a recycled row that showed a failed feed cannot
            // post it again.
            statusLayout.setVisibility(View.GONE);
            statusLayout.setOnClickListener(null);
        }
        bindMoreAction(feed);
    }

    /**
     * Chooses the more control and the row long-press by ownership. Local drafts only offer
     * delete, the viewer's own published feed gets the permission/delete sheet, and anyone else's
     * feed gets the follow/complain sheet. Ownership compares the feed account with the visible
     * view model's account id.
     */
    private void bindMoreAction(final FeedEntity feed) {
        if (feed.isLocalDraft()) {
            moreAction.setText(R.string.delete);
            // Removes the more icon that a previous non-draft bind may have set on this reused
            // view.
            moreAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            moreAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(feed);
                }
            });
        } else {
            // Clears the delete label left by a previous draft bind before showing the more icon
            // alone.
            moreAction.setText("");
            moreAction.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_feed_item_more_action, 0, 0, 0);
            if (TextUtils.equals(feed.getAccount(), fragment.dispatchVisible().getAccid())) {
                moreAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOwnFeedMenu(feed);
                        if (fragment instanceof FeedListHomePageFragment) {
                            StatTracker.trackEventWithParams("hpage_more_clk", "homepage");
                        } else {
                            StatTracker.trackEventWithCategory("timeline_mymore_clk", "timeline", null, new StatTracker.Builder()
                                    .put("pagename", callback.getChannelId()).getParams());
                        }
                    }
                });
                // The long-press opens the same sheet as the more button but without the
                // StatTracker event; showOwnFeedMenu returns true, so the press is consumed.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return showOwnFeedMenu(feed);
                    }
                });
            } else {
                moreAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragment instanceof FeedListHomePageFragment) {
                            StatTracker.trackEventWithParams("othpage_timelinemore_clk", "other_hpage");
                        } else {
                            StatTracker.trackEventWithCategory("timeline_othmore_clk", "timeline", null, new StatTracker.Builder()
                                    .put("pagename", callback.getChannelId()).getParams());
                        }
                        showFollowMenu(feed);
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return showFollowMenu(feed);
                    }
                });
            }
        }
    }

    /**
     * Builds the follow/complain sheet. isFollowing may return null when the relation is unknown;
     * the timeline fragment then assumes the user is followed and any other fragment assumes not.
     * For example, on the timeline with an unknown relation, item 0 reads unfollow. The method
     * always returns true so a long-press is consumed.
     */
    private boolean showFollowMenu(final FeedEntity feed) {
        Boolean followFlag = fragment.dispatchVisible().getBuddyRepository().isFollowing(feed.getAccount());
        boolean defaultValue = fragment instanceof FeedListTimelineFragment;
        final boolean followed = followFlag == null ? defaultValue : followFlag;

        // Items are identified by id, not position: 0 is the follow toggle and 1 is the complaint.
        // handleClick switches on item.id.
        final ActionSheetDialog dialog = new ActionSheetDialog(context);
        if (followed) {
            dialog.addColoredItem(0, context.getString(R.string.unfollow), R.color.black);
        } else {
            dialog.addColoredItem(0, context.getString(R.string.follow), R.color.black);
        }
        dialog.addColoredItem(1, context.getString(R.string.complain), R.color.black);

        dialog.setItemClickListener(new ItemClickListener2() {
            @Override
            public void onClick(View v, int which, Object item) {
                handleClick(v, which, (ActionSheetDialog.ActionItem) item);
            }

            @Override
            public boolean onLongClick(View v, int which, Object item) {
                return handleLongClick(v, which, (ActionSheetDialog.ActionItem) item);
            }

            public void handleClick(View v, int which, ActionSheetDialog.ActionItem item) {
                if (item.id == 0) {
                    if (followed) {
                        StatTracker.trackEventWithCategory("othpage_timelinemore_cancelfol_clk", "other_hpage", null, new StatTracker.Builder()
                                .put("frdid", feed.getAccount()).getParams());
                        // Unfollowing needs a confirmation first, while following is sent at once.
                        // Both replies are observed with this holder as owner, so a rebind before
                        // the reply arrives drops the toast.
                        DialogHelper.showConfirmDialog(context, "",
                                context.getString(R.string.feed_unfollow_desc),
                                R.string.unfollow).observe(FeedViewHolderBase.this, new Observer<Boolean>() {
                            @Override
                            public void onChanged(@Nullable Boolean confirmed) {
                                if (confirmed != null && confirmed) {
                                    if (defaultValue) {

                                    }

                                    fragment.dispatchVisible().getBuddyRepository().unfollowUser(feed.getAccount()).observe(FeedViewHolderBase.this, new Observer<Resource>() {
                                        @Override
                                        public void onChanged(@Nullable Resource result) {
                                            // A null result counts as a failure; code 920 is
                                            // handled the same as success.
                                            if (result != null && (result.isSuccess() || result.getCode() == 920)) {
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
                        fragment.dispatchVisible().getBuddyRepository().followUser(feed.getAccount()).observe(FeedViewHolderBase.this, new Observer<Resource>() {
                            @Override
                            public void onChanged(@Nullable Resource result) {
                                if (result != null && (result.isSuccess() || result.getCode() == 920)) {
                                    ToastUtil.showLongToast(context, R.string.follow_success);
                                } else {
                                    ToastUtil.showLongToast(context, R.string.follow_fail);
                                }
                            }
                        });
                    }
                } else if (item.id == 1) {
                    // The complaint source is 17 when the fragment is the timeline fragment and 18
                    // otherwise. Note that the detail click above instead tests for the home page
                    // fragment to choose 18.
                    BimaRouter.ComplainRouter.openComplainFeed(feed.getAccount(), feed.getEventId(), feed.getEventType(), feed.buildContent(),
                            new FriendSourceInfo(defaultValue ? 17 : 18));

                    if (fragment instanceof FeedListHomePageFragment) {
                        StatTracker.trackEventWithParams("othpage_timelinemore_complaints_clk", "other_hpage");
                    } else {
                        StatTracker.trackEventWithCategory("timeline_otmore_complain_clk", "timeline", null, new StatTracker.Builder()
                                .put("pagename", callback.getChannelId()).getParams());
                    }
                }
                // The sheet is dismissed after any item, including an unknown id.
                dialog.dismiss();
            }

            // Returning false leaves long-presses on sheet items unconsumed.
            public boolean handleLongClick(View v, int which, ActionSheetDialog.ActionItem item) {
                return false;
            }
        });
        // Dismissing the sheet by cancelling is tracked separately from picking an item.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (fragment instanceof FeedListHomePageFragment) {
                    StatTracker.trackEventWithParams("othpage_timelinemore_cancel_clk", "other_hpage");
                } else {
                    StatTracker.trackEventWithCategory("timeline_otmore_cancel_clk", "timeline", null, new StatTracker.Builder()
                            .put("pagename", callback.getChannelId()).getParams());
                }
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Permission (id 1) is added before delete (id 0), so ids do not follow display order;
     * handleClick dispatches on id. The sheet is dismissed first, before the confirm dialog or the
     * permission screen opens. Returns true so a row long-press is consumed.
     */
    private boolean showOwnFeedMenu(final FeedEntity feed) {
        final ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.addColoredItem(1, context.getString(R.string.check_permission), R.color.black);
        dialog.addColoredItem(0, context.getString(R.string.delete_feed), R.color.red);
        dialog.setItemClickListener(new ItemClickListener2() {
            @Override
            public void onClick(View v, int which, Object item) {
                handleClick(v, which, (ActionSheetDialog.ActionItem) item);
            }

            @Override
            public boolean onLongClick(View v, int which, Object item) {
                return handleLongClick(v, which, (ActionSheetDialog.ActionItem) item);
            }

            public void handleClick(View v, int which, ActionSheetDialog.ActionItem item) {
                dialog.dismiss();
                if (item.id == 0) {
                    if (fragment instanceof FeedListHomePageFragment) {
                        StatTracker.trackEventWithParams("hpage_more_del_clk", "homepage");
                    } else {
                        StatTracker.trackEventWithCategory("timeline_mymore_delete_clk", "timeline", null, new StatTracker.Builder()
                                .put("pagename", callback.getChannelId()).getParams());
                    }
                    confirmDelete(feed);
                } else if (item.id == 1) {
                    // Opens the permission screen with the feed's privilege value; nothing is
                    // changed here and no result is read back.
                    FeedPostPermissionActivity.start(context, feed.getPrivilege(), true);

                    if (fragment instanceof FeedListHomePageFragment) {
                        StatTracker.trackEventWithParams("hpage_more_auth_clk", "homepage");
                    } else {
                        StatTracker.trackEventWithCategory("timeline_mymore_range_clk", "timeline", null, new StatTracker.Builder()
                                .put("pagename", callback.getChannelId()).getParams());
                    }
                }
            }

            public boolean handleLongClick(View v, int which, ActionSheetDialog.ActionItem item) {
                return false;
            }
        });
        dialog.show();
        return true;
    }

    /**
     * Static so it needs no holder state. The feed text long-press in bind() uses it, and it
     * offers a single copy item that writes the given text to the clipboard.
     */
    public static void showCopyMenu(Context context, final String text) {
        final ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.addColoredItem(0, context.getString(R.string.copy), R.color.black);
        dialog.setItemClickListener(new ItemClickListener2() {
            @Override
            public void onClick(View v, int which, Object item) {
                handleClick(v, which, (ActionSheetDialog.ActionItem) item);
            }

            @Override
            public boolean onLongClick(View v, int which, Object item) {
                return handleLongClick(v, which, (ActionSheetDialog.ActionItem) item);
            }

            public void handleClick(View v, int which, ActionSheetDialog.ActionItem item) {
                if (item.id == 0) {
                    ClipboardUtil.copy(context, text);
                }
                dialog.dismiss();
            }

            public boolean handleLongClick(View v, int which, ActionSheetDialog.ActionItem item) {
                return false;
            }
        });
        dialog.show();
    }

    /**
     * A cached user is bound synchronously. Otherwise the user LiveData is observed and every
     * emission rebinds the name and avatar until this feed's registry ends.
     */
    private void loadAuthor(FeedEntity feed) {
        FeedUser user = repository.findAccount(feed.getAccount());
        if (user != null) {
            bindAuthor(user);
        } else {
            repository.observeUser(feed.getAccount()).observe(FeedViewHolderBase.this, new Observer<FeedUser>() {
                @Override
                public void onChanged(@Nullable FeedUser user) {
                    bindAuthor(user);
                }
            });
        }
    }

    /**
     * Sets the nick and the 40-size avatar; it is called from both the cached and the observed
     * path of loadAuthor.
     */
    private void bindAuthor(@Nullable FeedUser user) {
        name.setText(user.getNick());
        BMImageLoader.displayAvatar40(head, user.getIcon());
    }

    /**
     * The only place that changes liked, keeping the flag and the icon in step. It is final, so
     * subclasses cannot split that pairing.
     */
    public final void setLiked(boolean liked) {
        if (liked) {
            this.liked = true;
            likeAction.setImageResource(R.drawable.icon_feed_item_like);
        } else {
            this.liked = false;
            likeAction.setImageResource(R.drawable.icon_feed_item_unlike);
        }
    }

    /**
     * Binds the action icons and the three summaries. Each summary is drawn once from the view
     * model's current data and then redrawn whenever the matching map LiveData changes. These
     * observers use this holder as owner, so they stop at the next bind or recycle.
     */
    private void bindActions(FeedEntity feed) {
        final long eventId = feed.getEventId();
        feed.getAccount();
        // Reposting is offered only on original feeds; comment and like are hidden for local
        // drafts.
        repostAction.setVisibility(feed.isOriginal() ? View.VISIBLE : View.GONE);
        commentAction.setVisibility(feed.isLocalDraft() ? View.GONE : View.VISIBLE);
        likeAction.setVisibility(feed.isLocalDraft() ? View.GONE : View.VISIBLE);
        // The initial state comes from whether the viewer's account is among the feed's likes.
        setLiked(feed.hasLikeFrom(feedViewModel.getAccid()));
        likeAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon flips at once and the server call follows. On failure only a toast is
                // shown, and liked keeps the new value until the next bind recomputes it from the
                // feed.
                final boolean liking = !liked;
                setLiked(liking);

                // Home page events do not distinguish liking from unliking; the timeline sends
                // separate like and cancel events.
                if (fragment instanceof FeedListHomePageFragment) {
                    if (feed.getAccount().equals(feedViewModel.getAccid())) {
                        StatTracker.trackEventWithCategory("hpage_like_clk", "homepage", null, new StatTracker.Builder()
                                .put("cid", "" + feed.getEventId()).getParams());

                    } else {
                        StatTracker.trackEventWithCategory("othpage_like_clk", "other_hpage", null, new StatTracker.Builder()
                                .put("cid", "" + feed.getEventId()).getParams());
                    }

                } else {
                    if (liking) {
                        StatTracker.trackEventWithCategory("timeline_like_clk", "timeline", null, new StatTracker.Builder()
                                .put("cid", "" + eventId)
                                .put("pagename", callback.getChannelId()).getParams());
                    } else {
                        StatTracker.trackEventWithCategory("timeline_like_cancel_clk", "timeline", null, new StatTracker.Builder()
                                .put("cid", "" + eventId)
                                .put("pagename", callback.getChannelId()).getParams());
                    }
                }

                callback.setLike(feed, liking).observe(FeedViewHolderBase.this, new Observer<Resource<Long>>() {
                    @Override
                    public void onChanged(@Nullable Resource<Long> resource) {
                        // Code 920 is handled as success, so it shows no toast.
                        if (!resource.isSuccess() && resource.getCode() != 920) {
                            ToastUtil.showToast(AppProfile.getContext(), "点赞失败");
                        }
                    }
                });
            }
        });
        repostAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment instanceof FeedListHomePageFragment) {
                    if (feed.getAccount().equals(feedViewModel.getAccid())) {
                        StatTracker.trackEventWithCategory("hpage_forward_clk", "homepage", null, new StatTracker.Builder()
                                .put("cid", "" + feed.getEventId()).getParams());
                    } else {
                        StatTracker.trackEventWithCategory("othpage_forward_clk", "other_hpage", null, new StatTracker.Builder()
                                .put("cid", "" + feed.getEventId()).getParams());
                    }
                } else {
                    StatTracker.trackEventWithCategory("timeline_forward_clk", "timeline", null, new StatTracker.Builder()
                            .put("cid", "" + feed.getEventId())
                            .put("pagename", callback.getChannelId()).getParams());
                }
                PostFeedActivity.startRepost(context, feed);
            }
        });
        commentAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment instanceof FeedListHomePageFragment) {
                    if (feed.getAccount().equals(feedViewModel.getAccid())) {
                        StatTracker.trackEventWithCategory("hpage_comment_clk", "homepage", null, new StatTracker.Builder()
                                .put("cid", "" + feed.getEventId()).getParams());

                    } else {
                        StatTracker.trackEventWithCategory("othpage_comment_clk", "other_hpage", null, new StatTracker.Builder()
                                .put("cid", "" + feed.getEventId()).getParams());
                    }
                } else {
                    StatTracker.trackEventWithCategory("timeline_comment_clk", "timeline", null, new StatTracker.Builder()
                            .put("cid", "" + feed.getEventId())
                            .put("pagename", callback.getChannelId()).getParams());
                }
                // The comment icon uses the same callback entry as replying to a comment, with
                // null comment and view meaning a comment on the feed itself.
                callback.onItemClick(feed, itemView, null, null);
            }
        });

        // The record is dereferenced right away in the log line below, so getFeedRecord must
        // return a record for every bound event id.
        FeedStat feedStat = feedViewModel.getFeedRecord(eventId);
        bindRepostCount(feed, feedStat);
        // The observer ignores the map it receives and re-reads the record for this feed's id
        // through the view model.
        LiveDatas.initAware(feedViewModel.getStatsMap()).observe(FeedViewHolderBase.this, new Observer<Map<Long, FeedStat>>() {
            @Override
            public void onChanged(@Nullable Map<Long, FeedStat> statMap) {
                FeedStat latest = feedViewModel.getFeedRecord(feed.getEventId());
                bindRepostCount(feed, latest);
            }
        });

        AppLog.i(logTag, String.format("FeedStat @%d %d %d %d", eventId, feedStat.getCommentCount(), feedStat.getLikeCount(), feedStat.getRepostCount()));
        Collection<FeedCommentAttach> feedCommentAttachList = feedViewModel.getFeedComments(eventId);
        bindCommentCount(feed, feedStat, feedCommentAttachList);
        // Unlike the stats observer, this one takes the comments from the received map entry for
        // eventId and skips null maps.
        LiveDatas.initAware(feedViewModel.getCommentsMap()).observe(FeedViewHolderBase.this, new Observer<Map<Long, Set<FeedCommentAttach>>>() {
            @Override
            public void onChanged(@Nullable Map<Long, Set<FeedCommentAttach>> commentsMap) {
                if (commentsMap != null) {
                    FeedStat latest = feedViewModel.getFeedRecord(feed.getEventId());
                    Collection<FeedCommentAttach> comments = commentsMap.get(eventId);
                    bindCommentCount(feed, latest, comments);
                }
            }
        });

        Collection<FeedLikeAttach> likeAttachList = feedViewModel.getFeedLikes(eventId);
        bindLikes(feedStat, likeAttachList);
        // Only checks that the map is non-null, then re-reads both the likes and the stat record
        // through the view model.
        LiveDatas.initAware(feedViewModel.getLikesMap()).observe(FeedViewHolderBase.this, new Observer<Map<Long, Set<FeedLikeAttach>>>() {
            @Override
            public void onChanged(@Nullable Map<Long, Set<FeedLikeAttach>> likesMap) {
                if (likesMap != null) {
                    final Collection<FeedLikeAttach> likes = feedViewModel.getFeedLikes(eventId);
                    FeedStat latest = feedViewModel.getFeedRecord(feed.getEventId());
                    bindLikes(latest, likes);
                }
            }
        });

    }

    /**
     * Zero likes hides the row. Otherwise likers found in the local cache are used at once, and
     * the rest are fetched in one batch by account id, with the text built once the fetch returns.
     * Cached users come first and fetched users are appended after them, so names need not follow
     * the order of the like attachments.
     */
    private void bindLikes(final FeedStat feedStat, final Collection<FeedLikeAttach> likeAttachList) {
        if (feedStat.getLikeCount() == 0) {
            AppLog.i(logTag, String.format("handleLikeAttach GONE @%d %d %d %d", feed.getEventId(), feedStat.getCommentCount(), feedStat.getLikeCount(), feedStat.getRepostCount()));

            likeCountLayout.setVisibility(View.GONE);
        } else {
            AppLog.i(logTag, String.format("handleLikeAttach VISIBLE @%d %d %d %d", feed.getEventId(), feedStat.getCommentCount(), feedStat.getLikeCount(), feedStat.getRepostCount()));

            likeCountLayout.setVisibility(View.VISIBLE);
            // Clears the previous feed's names before the new text is built.
            likeCount.setText("");

            final SpannableStringBuilder builder = new SpannableStringBuilder();
            if (likeAttachList != null && likeAttachList.size() != 0) {
                final List<FeedUser> users = new ArrayList<>();
                Set<String> needFetched = new HashSet<>();
                for (FeedLikeAttach attach : likeAttachList) {
                    FeedUser user = repository.findAccount(attach.getAccount());
                    if (user != null) {
                        users.add(user);
                    } else {
                        needFetched.add(attach.getAccount());
                    }
                }

                if (needFetched.size() > 0) {
                    repository.getAccountsByIds(needFetched).observe(FeedViewHolderBase.this, new Observer<List<FeedUser>>() {
                        @Override
                        public void onChanged(@Nullable List<FeedUser> users1) {
                            users.addAll(users1);
                            bindLikeText(users, feedStat, builder);
                            AppLog.i(logTag, String.format("handleLikeAttach Observer onGotFeedUsers @%d %d %d %d", feed.getEventId(), feedStat.getCommentCount(), feedStat.getLikeCount(), feedStat.getRepostCount()));
                            likeCountLayout.setVisibility(View.VISIBLE);

                        }
                    });
                    // Set right away, before the fetch returns, so the row shows the still-empty
                    // builder until bindLikeText fills it.
                    likeCount.setText(builder);
                } else {
                    AppLog.i(logTag, String.format("handleLikeAttach onGotFeedUsers @%d %d %d %d", feed.getEventId(), feedStat.getCommentCount(), feedStat.getLikeCount(), feedStat.getRepostCount()));

                    likeCountLayout.setVisibility(View.VISIBLE);
                    bindLikeText(users, feedStat, builder);
                }
            } else {
                // With a positive count but no loaded like attachments, the row stays visible with
                // empty text.
                AppLog.w(logTag, "feedStat.getLikeCount() is %d && likeAttach is empty");
            }
            // This click only tracks, and only on the home page. size counts the loaded
            // attachments, which may be fewer than the like count.
            likeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int size = likeAttachList != null ? likeAttachList.size() : 0;
                    if (fragment instanceof FeedListHomePageFragment) {
                        if (feed.getAccount().equals(feedViewModel.getAccid())) {
                            StatTracker.trackEventWithCategory("hpage_viewlike_clk", "homepage", null, new StatTracker.Builder()
                                    .put("allzans", "" + size).getParams());
                        } else {
                            StatTracker.trackEventWithCategory("othpage_viewlike_clk", "other_hpage", null, new StatTracker.Builder()
                                    .put("allzans", "" + size).getParams());
                        }
                    }

                }
            });

        }
    }

    /**
     * Hides the row for zero reposts; otherwise it formats the count into the repost-count string,
     * for example 3 reposts with that format string.
     */
    private void bindRepostCount(final FeedEntity feed, final FeedStat feedStat) {
        if (feedStat.getRepostCount() == 0) {
            repostCountLayout.setVisibility(View.GONE);
        } else {
            repostCountLayout.setVisibility(View.VISIBLE);
            repostCount.setText(String.format(AppProfile.getContext().getString(R.string.feed_repost_count_format), feedStat.getRepostCount()));
            // This click only tracks. It picks the event by ownership alone, without checking the
            // fragment type.
            repostCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int repost = feedStat.getRepostCount();
                    if (feed.getAccount().equals(feedViewModel.getAccid())) {
                        StatTracker.trackEventWithCategory("hpage_viewforward_clk", "homepage", null, new StatTracker.Builder()
                                .put("allforwards", "" + repost).getParams());
                    } else {
                        StatTracker.trackEventWithCategory("othpage_viewforward_clk", "other_hpage", null, new StatTracker.Builder()
                                .put("allforwards", "" + repost).getParams());
                    }

                }
            });
        }
    }

    /**
     * Like bindLikes, but a reply (correlation > 0) also needs the user it answers. needFetched is
     * a set, so each missing account is fetched once, while users may hold one cached user several
     * times. Example: two comments by cached A plus a reply by B to C, both unknown, give users
     * [A, A] and needFetched {B, C}.
     */
    private void bindCommentCount(final FeedEntity feed, final FeedStat feedStat, final Collection<FeedCommentAttach> feedComments) {
        if (feedStat.getCommentCount() == 0) {
            commentCountLayout.setVisibility(View.GONE);
            AppLog.i(logTag, String.format("handleFeedCommentAttach GONE @%d %d %d %d", feed.getEventId(), feedStat.getCommentCount(), feedStat.getLikeCount(), feedStat.getRepostCount()));

        } else {
            commentCountLayout.setVisibility(View.VISIBLE);
            // Old comment views are removed before the empty check, so even the early return
            // leaves the container empty rather than showing the previous feed's comments.
            commentCount.removeAllViews();
            AppLog.i(logTag, String.format("handleFeedCommentAttach VISIBLE @%d %d %d %d", feed.getEventId(), feedStat.getCommentCount(), feedStat.getLikeCount(), feedStat.getRepostCount()));

            if (feedComments == null || feedComments.size() == 0) {
                AppLog.w(logTag, "feedStat.getCommentCount() is %d && commentAttach is empty");
                return;
            }

            final List<FeedUser> users = new ArrayList<>();
            Set<String> needFetched = new HashSet<>();
            for (FeedCommentAttach attach : feedComments) {
                FeedUser user = repository.findAccount(attach.getAccount());
                if (user != null) {
                    users.add(user);
                } else {
                    needFetched.add(attach.getAccount());
                }

                // a reply also needs the user it replies to
                if (attach.getCorrelation() > 0) {
                    FeedUser u = repository.findAccount(attach.getCorrelationAccount());
                    if (u != null) {
                        users.add(u);
                    } else {
                        needFetched.add(attach.getCorrelationAccount());
                    }
                }
            }

            if (needFetched.size() > 0) {
                repository.getAccountsByIds(needFetched).observe(FeedViewHolderBase.this, new Observer<List<FeedUser>>() {
                    @Override
                    public void onChanged(@Nullable List<FeedUser> users1) {
                        // Fetched users are appended after the cached ones collected in the loop.
                        users.addAll(users1);
                        bindComments(feedComments, users, feed, feedStat);
                        bindComments(feedComments, users, feed, feedStat);

                        AppLog.i(logTag, String.format("handleFeedCommentAttach Observer handleComment @%d %d %d %d", feed.getEventId(), feedStat.getCommentCount(), feedStat.getLikeCount(), feedStat.getRepostCount()));

                    }
                });
            } else {
                bindComments(feedComments, users, feed, feedStat);

                AppLog.i(logTag, String.format("handleFeedCommentAttach handleComment @%d %d %d %d", feed.getEventId(), feedStat.getCommentCount(), feedStat.getLikeCount(), feedStat.getRepostCount()));

            }
        }
    }

    /**
     * Hands the viewer's account, the container, the comments, the resolved users, a newline
     * string, the stats and the feed to FeedTextBuilder together with the two listeners. Both
     * listeners act only on views whose tag is a FeedCommentAttach and ignore all others.
     */
    private void bindComments(Collection<FeedCommentAttach> feedComments, List<FeedUser> users, final FeedEntity feed, FeedStat feedStat) {
        FeedTextBuilder.fillCommentViews(fragment.getActivity(), feedViewModel.getAccid(), commentCount,
                feedComments, users, "\n", feedStat, feed, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof FeedCommentAttach) {
                            // Tapping another user's comment goes straight to the reply path
                            // through the callback; tapping one's own comment opens the menu
                            // instead.
                            final FeedComment comment = FeedComment.copyOf((FeedCommentAttach) v.getTag());

                            if (!TextUtils.equals(comment.getAccount(), fragment.dispatchVisible().getAccid())) {
                                callback.onItemClick(feed, itemView, comment, v);
                            } else {
                                showCommentMenu(v, feed);
                            }
                        }
                    }
                }, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (v.getTag() instanceof FeedCommentAttach) {
                            return showCommentMenu(v, feed);
                        }
                        return false;
                    }
                });
    }

    /**
     * Builds a list dialog from the tagged comment. Reply appears only for other users' comments,
     * copy always appears, and the last item is delete for one's own comments or complain for
     * others'. Returns true so a long-press is consumed.
     */
    private boolean showCommentMenu(final View v, final FeedEntity feed) {
        final FeedComment comment = FeedComment.copyOf((FeedCommentAttach) v.getTag());
        AlertListDialog dialog = new AlertListDialog(context, false);
        if (!TextUtils.equals(comment.getAccount(), fragment.dispatchVisible().getAccid())) {
            dialog.addItem(R.string.reply, new AlertListDialog.ItemClickListener() {
                @Override
                public void onItemClick(String s) {
                    // The reply runs 300 ms later on the view's message queue, and it re-checks
                    // that the comment is not the viewer's own before calling back.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.equals(comment.getAccount(), fragment.dispatchVisible().getAccid())) {
                                callback.onItemClick(feed, itemView, comment, v);
                            }
                        }
                    }, 300);
                }
            });
        }

        dialog.addItem(R.string.copy, new AlertListDialog.ItemClickListener() {
            @Override
            public void onItemClick(String s) {
                ClipboardUtil.copy(context, comment.getText());
            }
        });

        if (TextUtils.equals(comment.getAccount(), fragment.dispatchVisible().getAccid())) {
            dialog.addItem(R.string.delete, new AlertListDialog.ItemClickListener() {
                @Override
                public void onItemClick(String s) {
                    fragment.dispatchVisible().getHomeViewModel().deleteFeedEvent(comment).observe(FeedViewHolderBase.this, new Observer<Resource<HomeViewModel.ErrorInfo>>() {
                        @Override
                        public void onChanged(@Nullable Resource<HomeViewModel.ErrorInfo> result) {
                            // Anything but a successful status with data carrying error code 200
                            // shows the failure toast.
                            if (!result.getStatus().isSuccess() || result.getData() == null ||
                                    result.getData().getErrorCode() != 200) {
                                ToastUtil.showSingleToast(context, "评论删除失败");
                            }
                        }
                    });
                }
            });
        } else {
            dialog.addItem(R.string.complain, new AlertListDialog.ItemClickListener() {
                @Override
                public void onItemClick(String s) {
                    // Comment complaints use source 13 and pass the feed's author with the
                    // comment's own event id.
                    BimaRouter.ComplainRouter.openComplainTarget(feed.getAccount(), comment.getEventId(),
                            comment.buildContent(), new FriendSourceInfo(13));
                }
            });
        }
        dialog.show();
        return true;
    }

    /**
     * Appends the liker names and then the like-count text, making only that appended text a link
     * to the replies screen. The flag is true when there are more likes than resolved users, e.g.
     * 12 likes and 3 users. If the names take 5 characters and likeText 4, the span covers 5 to 9.
     * A null list leaves the builder and the view unchanged.
     */
    private void bindLikeText(@Nullable List<FeedUser> entityList, final FeedStat feedStat, SpannableStringBuilder builder) {
        if (entityList != null) {
            builder.append(FeedTextBuilder.buildNameList(
                    entityList, feedStat.getLikeCount() > entityList.size(), "、"));
            String likeText = AppProfile.getContext().getString(R.string.feed_like_count_format);
            builder.append(likeText);
            builder.setSpan(new TextLinkSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    super.onClick(widget);
                    FeedDetailActivity.openRepliesFeed(context, feed);
                }
            }, builder.length() - likeText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            likeCount.setText(builder);
            // Without a movement method the TextView would not pass taps to the span's onClick.
            likeCount.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Shared by the draft delete button and the own-feed sheet. The confirmation and the delete
     * reply are both observed with this holder as owner. Codes 200 and FEED_CANCELED count as done
     * with no toast, two known codes get their own message, and anything else, including a null or
     * unsuccessful result, shows the generic failure.
     */
    protected void confirmDelete(final FeedEntity feed) {
        DialogHelper.showConfirmDialog(context, null,
                context.getString(R.string.confirm_delete))
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean confirmed) {
                        if (confirmed != null && confirmed) {
                            if (fragment instanceof FeedListHomePageFragment) {
                                StatTracker.trackEventWithParams("hpage_more_del_ver_clk", "homepage");
                            } else {
                                StatTracker.trackEventWithCategory("timeline_mymore_delconfirm_clk", "timeline", null, new StatTracker.Builder()
                                        .put("pagename", callback.getChannelId()).getParams());
                            }
                            callback.deleteFeed(feed).observe(FeedViewHolderBase.this, new Observer<Resource<HomeViewModel.ErrorInfo>>() {
                                @Override
                                public void onChanged(@Nullable Resource<HomeViewModel.ErrorInfo> result) {
                                    if (result != null && result.isSuccess() && result.getData() != null) {
                                        HomeViewModel.ErrorInfo info = result.getData();
                                        if (info.getErrorCode() == 200 || info.getErrorCode() == ResponseCode.FEED_CANCELED.getCode()) {
                                        } else if (info.getErrorCode() == ResponseCode.FEED_CORRELATION_ID_NOT_EXIST.getCode()) {
                                            ToastUtil.showSingleToast(context, "动态不存在");
                                        } else if (info.getErrorCode() == ResponseCode.FEED_PERMISSION_DENY.getCode()) {
                                            ToastUtil.showSingleToast(context, "权限不足");
                                        } else {
                                            ToastUtil.showSingleToast(context, "动态删除失败");
                                        }
                                    } else {
                                        ToastUtil.showSingleToast(context, "动态删除失败");
                                    }
                                }
                            });
                        } else {
                            // A cancelled delete is tracked with the timeline event even when the
                            // fragment is the home page list.
                            StatTracker.trackEventWithCategory("timeline_mymore_delcancel_clk", "timeline", null, new StatTracker.Builder()
                                    .put("pagename", callback.getChannelId()).getParams());
                        }
                    }
                });
    }

    /**
     * Cleans up this holder itself; the holder argument is not read. Removing destroyObserver
     * drops the fragment lifecycle's reference to it, and marking the registry DESTROYED removes
     * every LiveData observer owned by this row. bind() reverses both steps for the next feed.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        for (Pair<LiveData, Observer> livePair : liveDataObservers) {
            livePair.first.removeObserver(livePair.second);
        }
        liveDataObservers.clear();
        fragment.getLifecycle().removeObserver(destroyObserver);
        if (lifecycleRegistry != null) {
            lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        }
    }


    /**
     * Returns the per-bind registry, or null before the first bind.
     */
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * The attach and detach hooks are left empty; observer cleanup happens only through the
     * lifecycle and onViewRecycled.
     */
    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }
}
