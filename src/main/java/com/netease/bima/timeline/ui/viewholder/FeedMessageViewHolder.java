/*
 * Binds one row of the feed notification list: who acted, what they did, when, and a thumbnail or
 * text preview of the feed or linked article involved. The holder is its own LifecycleOwner, so
 * LiveData lookups for users and feeds that are not yet cached can fill the row later. Each bind
 * starts a new registry in RESUMED, and recycling marks it DESTROYED. bindData picks the content
 * by message type, then either observes the related feed for a preview or, for the two notify
 * types, reads ext through bindNotify. bindAuthor and bindComment fill the name, avatar and action
 * lines.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ListItem;
import com.netease.bima.appkit.ui.helper.HasItemView;
import com.netease.bima.appkit.util.UriRouter;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedMessage;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.message.Media;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.core.viewmodel.DefaultViewModel;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.TimelineImageLoader;
import com.netease.bima.timeline.b.FeedTextBuilder;
import com.netease.bima.timeline.ui.activity.FeedDetailActivity;
import com.netease.bima.timeline.ui.activity.GLRemotePreviewActivity;
import com.netease.bima.timeline.viewmodel.FeedViewModel;

import im.yixin.media.BMImageLoader;
import im.yixin.media.video.GLVideoActivity;
import im.yixin.util.SchemeUtils;
import im.yixin.util.TimeUtil;

import java.util.Map;

public class FeedMessageViewHolder extends BaseViewHolder implements LifecycleOwner, RecyclerView.RecyclerListener, HasItemView {
    private Context             context;
    private final BMFragment    fragment;
    private final DefaultViewModel viewModel;
    private final FeedViewModel feedViewModel;
    /**
     * Home view model used both for cached user lookups (findAccount) and for observable users and
     * feeds.
     */
    private HomeViewModel feedStore;

    private TextView    timeView;
    private ImageView headView;
    private TextView    nameView;
    private TextView    contentView;
    private TextView attachTextView;
    private ImageView   attachImageView;
    private View videoMaskView;
    /**
     * Line that names the user shown with a comment; filled only by bindComment.
     */
    private TextView    actionView;

    private View foregroundView;

    /**
     * Replaced on every bind and returned by getLifecycle, so each observer registered during a
     * bind is tied to that bind's registry.
     */
    LifecycleRegistry lifecycleRegistry;

    @Override
    protected void onBindViewHolder(Object data) {
        bindData((ListItem) data);
    }

    public FeedMessageViewHolder(ViewGroup parent, BMFragment fragment) {
        super(parent, R.layout.item_feed_message);
        this.context = parent.getContext();
        this.fragment = fragment;
        this.viewModel = fragment.getDefaultViewModel();
        this.feedViewModel = fragment.getViewModel(FeedViewModel.class);
        this.feedStore = viewModel.getHomeViewModel();
    }

    @Override
    public void findViews() {
        foregroundView = itemView.findViewById(R.id.viewForeground);
        headView = (ImageView) itemView.findViewById(R.id.user_head);
        nameView = (TextView) itemView.findViewById(R.id.user_name);
        contentView = (TextView) itemView.findViewById(R.id.content);
        timeView = (TextView) itemView.findViewById(R.id.time);
        attachTextView = (TextView) itemView.findViewById(R.id.attachTextView);
        attachImageView = (ImageView) itemView.findViewById(R.id.attachImageView);
        videoMaskView = itemView.findViewById(R.id.video_mask);

        actionView = (TextView) itemView.findViewById(R.id.user_action);
    }


    protected void bindData(ListItem item) {
        // Must be created before any observe call below, because observe reads getLifecycle;
        // marking it RESUMED lets the observers receive values at once.
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
        final FeedMessage message = (FeedMessage) item.getData();
        // The cached author is used when present; otherwise the user is observed and the author
        // line is filled whenever the LiveData emits.
        final FeedUser user = feedStore.findAccount(message.getAccount());
        if (user != null) {
            bindAuthor(user);
        } else {
            feedStore.observeUser(message.getAccount()).observe(this, new Observer<FeedUser>() {
                @Override
                public void onChanged(@Nullable FeedUser account) {
                    bindAuthor(account);
                }
            });
        }
        // Holders are reused, so text, left drawable and background left by a previous message are
        // cleared before the type branch sets new ones.
        resetContent();
        // The branches are tested in this order and only the first match applies; a type that
        // matches none simply shows the message text.
        if (message.isRepost()) {
            contentView.setText("转发了你的圈圈");
        } else if (message.isType102()) {
            // Type 102 shows only a small icon at the left of an otherwise empty content line.
            contentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_feed_item_unlike_samll, 0, 0, 0);
        } else if (message.isTypeLive() || message.isLiveWithCorrelation()) {
            // A positive delete time marks the comment as deleted: the row shows a fixed deleted
            // notice on the location-style background instead of the comment and its user.
            if (message.getDeleteTime() > 0) {
                contentView.setText("该评论已被删除");
                contentView.setBackground(context.getResources().getDrawable(R.drawable.timeline_feed_location_background));
            } else {
                FeedUser user2;
                // The user shown on the action line is the correlation account for correlated live
                // messages and the current account for plain live messages.
                if (message.isLiveWithCorrelation()) {
                    user2 = feedStore.findAccount(message.getCorrelationAccount());
                } else {
                    user2 = feedStore.findAccount(fragment.getDefaultViewModel().getAccid());
                }
                // A cached user binds at once; otherwise the matching account is observed and
                // bindComment runs on each emission, possibly with a null user.
                if (user2 != null) {
                    bindComment(user2, message, "");
                } else {
                    if (message.isLiveWithCorrelation()) {
                        feedStore.observeUser(message.getCorrelationAccount()).observe(this, new Observer<FeedUser>() {
                            @Override
                            public void onChanged(@Nullable FeedUser account2) {
                                bindComment(account2, message, "");
                            }
                        });
                    } else {
                        feedStore.observeUser(fragment.getDefaultViewModel().getAccid()).observe(this, new Observer<FeedUser>() {
                            @Override
                            public void onChanged(@Nullable FeedUser account2) {
                                bindComment(account2, message, "");
                            }
                        });
                    }
                }
            }
        } else if (message.isType10202()) {
            contentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_feed_item_unlike_samll, 0, 0, 0);
        } else if (message.isType10201()) {
            // A deleted 10201 comment hides both attachment views here, though the shared reset
            // further down sets them back to INVISIBLE.
            if (message.getDeleteTime() > 0) {
                attachTextView.setVisibility(View.GONE);
                attachImageView.setVisibility(View.GONE);
                contentView.setText("该评论已被删除");
                contentView.setBackground(context.getResources().getDrawable(R.drawable.timeline_feed_location_background));
            } else {
                FeedUser user2 = feedStore.findAccount(fragment.getDefaultViewModel().getAccid());
                if (user2 != null) {
                    bindComment(user2, message, "");
                } else {
                    feedStore.observeUser(fragment.getDefaultViewModel().getAccid()).observe(this, new Observer<FeedUser>() {
                        @Override
                        public void onChanged(@Nullable FeedUser account2) {
                            bindComment(account2, message, "");
                        }
                    });
                }
                // bindNotify also runs again after the attachment reset below, and that later call
                // decides the final preview visibility.
                bindNotify(message.getExt());
            }
        } else {
            contentView.setText(message.getText());
        }

        // Every attachment starts hidden for each bind, with INVISIBLE keeping its space in the
        // layout; the feed observer or bindNotify then reveals the one that applies.
        attachImageView.setVisibility(View.INVISIBLE);
        attachTextView.setVisibility(View.INVISIBLE);
        this.videoMaskView.setVisibility(View.INVISIBLE);
        if (!message.isType10202() && !message.isType10201()) {
            // The preview comes from the parent feed when one is set, otherwise from the origin.
            // Example: parent 0 and origin 42 observe feed 42; with both 0 no feed is observed and
            // the attachments stay hidden.
            long feed_id = message.getParent() > 0 ? message.getParent() : message.getOrigin();
            if (feed_id > 0) {
                viewModel.getHomeViewModel().observeItemById(feed_id).observe(this, new Observer<FeedEntity>() {
                    @Override
                    public void onChanged(@Nullable FeedEntity entity) {
                        bindMedia(entity);
                    }

                    // Only the first media is previewed: a video opens the video player, any other
                    // media the remote image preview. A feed with no media shows its text instead,
                    // and a null entity leaves the row unchanged.
                    public void bindMedia(@Nullable final FeedEntity entity) {
                        if (entity != null) {
                            if (entity.getMedias() != null && entity.getMedias().size() > 0) {
                                final Media media = entity.getMedias().get(0);
                                TimelineImageLoader.displayMedia(attachImageView, media);
                                attachImageView.setVisibility(View.VISIBLE);
                                if (media.isVideo()) {
                                    attachImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            GLVideoActivity.start(context,media.getUrl(),media.getDuration());
                                        }
                                    });
                                } else {
                                    attachImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            GLRemotePreviewActivity.launch2(context,media.toUploadItem());
                                        }
                                    });
                                }
                            } else {
                                attachTextView.setVisibility(View.VISIBLE);
                                attachTextView.setText(entity.getText());
                            }
                        }
                    }
                });
            }
            // Type checks here run live first, then 102, then repost, an order that differs from
            // the content branch above; every case opens the parent feed id in a different detail
            // mode.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (message.isTypeLive()) {
                        FeedDetailActivity.openByIdWithMode(context, message.getParent(), false);
                    } else if (message.isType102()) {
                        FeedDetailActivity.openRepliesById(context, message.getParent());
                    } else if (message.isRepost()) {
                        FeedDetailActivity.openTopById(context, message.getParent());
                    } else {
                        FeedDetailActivity.openById(context, message.getParent());
                    }
                }
            });
        } else {
            // The two notify types take their preview from the message's ext JSON rather than from
            // an observed feed.
            bindNotify(message.getExt());
        }

        // The event time is shown with adaptive formatting.
        timeView.setText(TimeUtil.getTimeShowString(message.getEventTime(), TimeUtil.Style.ADAPTIVE));
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the avatar opens the homepage of the account that sent the message.
                BimaRouter.MainRouter.openHomepage(message.getAccount(), new FriendSourceInfo(14));
            }
        });
    }

    /**
     * Parses ext as JSON and, when it has a notify object, maps that object to FeedLinkInfo. A
     * non-empty source image wins, with the video mask shown for video sources; otherwise a
     * non-empty title shows as text; otherwise both previews hide. An empty ext, or one with no
     * notify key, changes nothing.
     */
    private void bindNotify(String ext){
            if(!TextUtils.isEmpty(ext)){
                JsonObject jsonObject = JsonUtils.parseObject(ext);
                if(jsonObject.has("notify")){
                    final FeedLinkInfo linkInfo = JsonUtils.fromJsonElement(jsonObject.get("notify"),FeedLinkInfo.class);
                    if(!TextUtils.isEmpty(linkInfo.getSource().getImage())){
                        attachTextView.setVisibility(View.INVISIBLE);
                        attachImageView.setVisibility(View.VISIBLE);
                        videoMaskView.setVisibility(linkInfo.getSource().isVideo() ? View.VISIBLE : View.INVISIBLE);
                        BMImageLoader.displayRoundImage(attachImageView, linkInfo.getSource().getImage());
                        // Clickable only when the source link is non-empty, yet the tap parses the
                        // outer link's query: a query holding articleId=7 opens article detail for
                        // "7", and a query without articleId makes the tap do nothing.
                        if(TextUtils.isEmpty(linkInfo.getSource().getLink())){
                            attachImageView.setOnClickListener(null);
                        }else {
                            attachImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Map<String, String> params = SchemeUtils.parseQuery(linkInfo.getLink());
                                    if (params != null && params.containsKey("articleId")) {
                                        UriRouter.getInstance().getNavigator().openArticleDetail(context,
                                                params.get("articleId"));
                                    }
                                }
                            });
                        }
                    }else if(!TextUtils.isEmpty(linkInfo.getSource().getTitle())){
                        attachImageView.setVisibility(View.INVISIBLE);
                        attachTextView.setVisibility(View.VISIBLE);
                        attachTextView.setText(linkInfo.getSource().getTitle());
                        // Same rule as the image preview: the source link decides clickability,
                        // while the outer link's articleId decides the target.
                        if(TextUtils.isEmpty(linkInfo.getSource().getLink())){
                            attachTextView.setOnClickListener(null);
                        }else {
                            attachTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Map<String, String> params = SchemeUtils.parseQuery(linkInfo.getLink());
                                    if (params != null && params.containsKey("articleId")) {
                                        UriRouter.getInstance().getNavigator().openArticleDetail(context,
                                                params.get("articleId"));
                                    }
                                }
                            });
                        }
                    }else {
                        attachImageView.setVisibility(View.INVISIBLE);
                        attachTextView.setVisibility(View.INVISIBLE);
                    }
                    // The whole row routes to the outer link whichever preview was chosen,
                    // replacing any row listener left by an earlier bind of this reused holder.
                    itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UriRouter.getInstance().route(context,linkInfo.getLink());
                            }
                        });
                }
            }
    }

    /**
     * The comment prefix goes before the user text on the action line; every call here passes an
     * empty prefix, so the line holds only the user's plain name text.
     */
    private void bindComment(@Nullable FeedUser user, FeedMessage message, String comment) {
        SpannableStringBuilder s2 = new SpannableStringBuilder();
        s2.append(message.getText());
        contentView.setText(s2);
        SpannableStringBuilder s = new SpannableStringBuilder();
        s.append(comment);
        s.append(FeedTextBuilder.buildPlainUserText(user, "", true));
        actionView.setText(s);
    }

    /**
     * Name comes from buildUserText; the avatar is loaded from the user's icon.
     */
    private void bindAuthor(@Nullable FeedUser user) {
        Spannable spannable = FeedTextBuilder.buildUserText(user, "", false);
        nameView.setText(spannable);
        BMImageLoader.displayAvatar40(headView, user.getIcon());
    }

    /**
     * Resource id 0 means no drawable and no background, so all three content decorations are
     * removed.
     */
    private void resetContent() {
        contentView.setText("");
        contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        contentView.setBackgroundResource(0);
    }

    /**
     * Returns the foreground child, not the root itemView, so HasItemView callers work on that
     * inner view.
     */
    @Override
    public View getItemView() {
        return foregroundView;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Moving to DESTROYED makes LiveData drop the observers tied to this registry, so late
        // user or feed updates stop reaching the recycled row.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
