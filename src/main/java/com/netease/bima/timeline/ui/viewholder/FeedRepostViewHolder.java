/*
 * Binds a repost: the repost's own text plus an embedded view of the original feed, which may
 * carry a video. bind looks the original up in the home view model; on a miss, it loads the
 * original and binds it when the result arrives, and bindToken lets only the newest bind's result
 * through. bindMoreAction fills originFeedLayout and may create the ViewHolderVideoPlayer. The
 * Playable methods forward to that player and, when there is none, do nothing or return null,
 * false or 0.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.message.Media;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.helper.FeedOriginDisplay;
import com.netease.bima.timeline.ui.activity.FeedDetailActivity;
import com.netease.bima.timeline.ui.adapter.ViewHolderVideoPlayer;
import com.netease.bima.timeline.b.FeedTextBuilder;

import im.ene.toro.Playable;
import im.ene.toro.PlaybackListener;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

/**
 * 转发
 */
public class FeedRepostViewHolder extends FeedViewHolderBase implements Playable {

    @BindView(R.id.origin_feed_layout)
    public View originFeedLayout;
    /**
     * Created only by bindMoreAction; released or recycled and set to null before it is replaced.
     */
    private ViewHolderVideoPlayer videoPlayer;
    /**
     * Identifies the latest bind; a load result from an earlier bind is ignored.
     */
    private Object bindToken;

    public FeedRepostViewHolder(ViewGroup parent, BMFragment fragment, FeedActions actions, int resId) {
        super(parent, R.layout.item_feed_timeline_repost, fragment, actions, resId);
    }

    @Override
    public void findViews() {
        super.findViews();
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void bind(final FeedEntity feed) {
        super.bind(feed);
        // The previous feed's player is released before this bind can create another one.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        videoPlayer = null;
        // A fresh object per bind, compared by identity in the callback: bind A, bind B, then A's
        // origin arrives, and that result is ignored.
        final Object token = new Object();
        bindToken = token;
        FeedEntity origin = fragment.dispatchVisible().getHomeViewModel().getItemById(feed.getOrigin());
        // When the origin is not in the view model, it is loaded and bound once the result is
        // delivered, possibly after bind has returned.
        if (origin == null) {
            fragment.dispatchVisible().getHomeViewModel().loadFeed(feed.getOrigin(), true, true).observe(this, new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    if (token != bindToken) {
                        return;
                    }
                    bindOrigin((FeedEntity) o);
                }

                public void bindOrigin(@Nullable FeedEntity originFeed) {
                    bindMoreAction(originFeed);
                }
            });
        } else {
            bindMoreAction(origin);
        }

        // The text is replaced only when the repost carries earlier repost content: the feed text
        // followed by the mention list that buildMentionList builds with a "//" separator.
        if (feed.getRepostContentList() != null && feed.getRepostContentList().size() > 0) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(feed.getText());
            sb.append(FeedTextBuilder.buildMentionList(feed.getRepostContentList(), "//"));

            feedText.setText(sb);
        }
    }

    private void bindMoreAction(@Nullable final FeedEntity feed) {
        // A null origin, e.g. when the load delivers null, hides the embedded view and creates no
        // player.
        if (feed == null) {
            originFeedLayout.setVisibility(View.GONE);
            return;
        }

        // Only event type 3 with at least one media gets a player, built from the first media with
        // audio on and in-view set.
        if (feed.getEventType() == 3) {
            if (feed.getMedias() != null && feed.getMedias().size() > 0) {
                Media media = feed.getMedias().get(0);
                videoPlayer = new ViewHolderVideoPlayer(fragment, this, media);
                videoPlayer.setAudioOn(true);
                videoPlayer.setInView(true);
            }
        }
        originFeedLayout.setVisibility(View.VISIBLE);
        new FeedOriginDisplay(originFeedLayout, feed).bindFeed(viewModel, this, false);
        // A tap opens the detail page of the original feed, not of the repost.
        originFeedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedDetailActivity.openFeed(context, feed);
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        if (videoPlayer != null) {
            // The player gets the recycle call and is dropped, so isPlayable is false until a
            // qualifying origin is bound again.
            videoPlayer.onRecycled(viewHolder);
            videoPlayer = null;
        }
    }

    @NonNull
    @Override
    public View getPlayerView() {
        return videoPlayer == null ? null : videoPlayer.getPlayerView();
    }

    @NonNull
    @Override
    public PlaybackInfo getCurrentPlaybackInfo() {
        return videoPlayer == null ? null : videoPlayer.getCurrentPlaybackInfo();
    }

    @Override
    public void initialize(@NonNull Container container, @Nullable PlaybackInfo playbackInfo) {
        if (videoPlayer != null) {
            videoPlayer.initialize(container, playbackInfo);
        }
    }

    @Override
    public void play(PlaybackListener playbackListener) {
        if (videoPlayer != null) {
            videoPlayer.play(playbackListener);
        }
    }

    @Override
    public void pause() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    @Override
    public void release() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    public boolean wantsToPlay() {
        return videoPlayer != null && videoPlayer.wantsToPlay();
    }

    @Override
    public int getPlayerOrder() {
        return videoPlayer == null ? 0 : videoPlayer.getPlayerOrder();
    }

    @Override
    public boolean isPlayable() {
        return videoPlayer != null;
    }

    @Override
    public void onSettled(Container container) {
        if (videoPlayer != null) {
            videoPlayer.onSettled(container);
        }
    }
}
