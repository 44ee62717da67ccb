/*
 * Plays inline video for one list row through Toro's Playable contract, wrapping an
 * ExoPlayerViewHelper around the row's PlayerView. The container calls initialize, then play,
 * pause and release. initialize only builds a player on Wi-Fi with a non-empty url, and resumes
 * from a position cached per url. While playing, a handler message repeats every 500 ms to save
 * the latest PlaybackInfo under that url, and player state callbacks swap the cover and status
 * views.
 */
package com.netease.bima.timeline.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.message.Media;
import com.netease.bima.timeline.PlaybackInfoCache;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.b.GridSpecs;

import im.ene.toro.Playable;
import im.ene.toro.PlaybackListener;
import im.ene.toro.ToroUtil;
import im.ene.toro.exoplayer.ExoPlayerViewHelper;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;
import im.yixin.util.NetworkUtil;
import im.yixin.util.log.LogUtil;

public class ViewHolderVideoPlayer implements Playable {

    private static final String tagName = ViewHolderVideoPlayer.class.getCanonicalName();

    /**
     * Set by setAudioOn and setInView. Only audioOn is read, by applyAudioSelection.
     */
    private boolean audioOn;
    private boolean inView;

    @BindView(R.id.player)
    PlayerView playerView;
    @BindView(R.id.video_cover_view)
    public ImageView videoView;
    @BindView(R.id.video_status)
    public TextView videoStatus;
    @BindView(R.id.video_duration)
    public TextView videoDuration;
    @BindView(R.id.video_layout)
    public FrameLayout videoLayout;

    private BMFragment fragment;
    private RecyclerView.ViewHolder viewHolder;
    private Media feed;
    private Context context;
    private PlaybackInfoCache playbackInfoCache;

    private ExoPlayerViewHelper player;
    private PlaybackListener playerCallback;

    /**
     * Set when playback reaches the ended state, and keeps wantsToPlay false until onRecycled
     * clears it.
     */
    private boolean videoEnded;

    public ViewHolderVideoPlayer(BMFragment fragment, RecyclerView.ViewHolder viewHolder, Media feed) {
        this.fragment = fragment;
        this.viewHolder = viewHolder;
        this.feed = feed;
        this.context = fragment.getContext();
        playbackInfoCache = PlaybackInfoCache.getInstance();
        // ButterKnife fills the @BindView fields from itemView through
        // ViewHolderVideoPlayer_ViewBinding. A missing view makes the binding throw.
        ButterKnife.bind(this, viewHolder.itemView);
        GridSpecs.getClampedRatio(feed);
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    @NonNull
    @Override
    public View getPlayerView() {
        return playerView;
    }

    @NonNull
    @Override
    public PlaybackInfo getCurrentPlaybackInfo() {
        PlaybackInfo playbackInfo;
        if (player != null) {
            playbackInfo = player.getLatestPlaybackInfo();
        } else {
            playbackInfo = new PlaybackInfo();
        }
        // Each call also overwrites the per-url cache. With no player, a fresh PlaybackInfo
        // replaces any saved position.
        playbackInfoCache.put(feed.url, playbackInfo);
        return playbackInfo;
    }

    @Override
    public void initialize(@NonNull Container container, @Nullable PlaybackInfo savedInfo) {
        // Off Wi-Fi, or with no url below, any existing player is released and nothing plays.
        if (!isOnWifi()) {
            if (player != null)
                release();
            return;
        }

        if (feed == null || TextUtils.isEmpty(feed.url)){
            if (player != null)
                release();
            return;
        }

        // An existing helper is kept and re-initialized. Its Uri was fixed from feed.url when it
        // was created.
        if (player == null) {
            Uri contentUri = Uri.parse(feed.url);
            player = new ExoPlayerViewHelper(container, this, contentUri);
        }
        /** Retrieve the cached playback position */
        PlaybackInfo savedPlaybackInfo = playbackInfoCache.get(feed.url);
        player.initialize(savedPlaybackInfo);

        // The listener is replaced on each initialize and removed again by onRecycled.
        player.setEventListener(new ExoPlayerViewHelper.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                super.onPlayerStateChanged(playWhenReady, playbackState);

                LogUtil.i("onPlayerStateChanged", "feed:" + feed.url + " playWhenReady:" + playWhenReady + " playbackState:" + playbackState);

                // Both helpers run on every state change, before the cover and status views are
                // updated.
                applyAudioSelection();
                applyPlayerState();
                if (playWhenReady) {
                    // 2: buffering, 3: ready, 4: ended
                    if (playbackState == 2) {
                        videoView.setVisibility(View.VISIBLE);
                        videoStatus.setVisibility(View.VISIBLE);
                        videoStatus.setBackgroundResource(R.drawable.icon_busy_indicator_v);
                        Animation anim = AnimationUtils.loadAnimation(context, R.anim.video_loading);
                        videoStatus.startAnimation(anim);
                    } else if (playbackState == 3) {
                        videoView.setVisibility(View.GONE);
                        videoStatus.clearAnimation();
                        videoStatus.setVisibility(View.GONE);
                    } else if (playbackState == 4) {
                        videoView.setVisibility(View.VISIBLE);
                        videoStatus.setVisibility(View.VISIBLE);
                        videoStatus.setBackgroundResource(R.drawable.icon_busy_indicator_v);
                        // Marks the row finished so wantsToPlay turns false, and tells the
                        // listener given to play that playback completed.
                        videoEnded = true;
                        if (playerCallback != null) playerCallback.onCompleted();
                    }
                }
            }
        });
    }

    public void setAudioOn(boolean on) {
        audioOn = on;
        applyAudioSelection();
    }
    public void setInView(boolean on) {
        inView = on;
        applyPlayerState();
    }
    /**
     * Does nothing without a helper or an attached player, or while audioOn is false. Otherwise it
     * walks every renderer and rebuilds the DefaultTrackSelector parameters with each audio
     * renderer disabled.
     */
    private void applyAudioSelection() {
        if (player != null) {
            if (playerView.getPlayer() != null) {
                if (!audioOn) return;
                for (int i = 0; i < ((ExoPlayer) playerView.getPlayer()).getRendererCount(); i++) {
                    // renderer type 1: audio
                    if (((ExoPlayer) playerView.getPlayer()).getRendererType(i) == 1 && player.getTrackSelector() instanceof DefaultTrackSelector) {
                        DefaultTrackSelector selector = (DefaultTrackSelector) player.getTrackSelector();
                        selector.setParameters(selector.buildUponParameters().setRendererDisabled(i, true));
                    }
                }
            }
        }
    }
    private void applyPlayerState() {
        // Applies repeat mode 1 to the player attached to the view, if there is one. It runs from
        // setInView and on every state change.
        if (playerView.getPlayer() != null) playerView.getPlayer().setRepeatMode(1);
    }

    @Override
    public void play(PlaybackListener listener) {
        // The listener is stored and the 500 ms save loop starts even when there is no player yet.
        if (player != null) player.play();
        this.playerCallback = listener;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void pause() {
        if (player != null) player.pause();
        // Stops the save loop, and the last saved position stays in the cache.
        handler.removeMessages(1);
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Dropping the helper means a later initialize builds a new one. The save loop also stops.
     */
    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        handler.removeMessages(1);
    }

    @Override
    public boolean wantsToPlay() {
        // True only if the video has not ended and more than half of the player view is visible
        // within its parent.
        return !videoEnded && ToroUtil.visibleAreaOffset(this, this.playerView.getParent()) > 0.5f;
    }

    @Override
    public void onSettled(Container container) { /* Nothing */ }

    @Override
    public int getPlayerOrder() {
        return viewHolder.getAdapterPosition();
    }

    @Override
    public String toString() {
        return "ExoPlayer{" + hashCode() + " " + viewHolder.getAdapterPosition() + "}";
    }

    /**
     * Message 1 saves the latest PlaybackInfo under feed.url and re-sends itself 500 ms later,
     * looping until pause or release removes it. The handler binds to the looper of the thread
     * that creates this object.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                PlaybackInfo playbackInfo;
                if (player != null) {
                    playbackInfo = player.getLatestPlaybackInfo();
                } else {
                    playbackInfo = new PlaybackInfo();
                }
                playbackInfoCache.put(feed.url, playbackInfo);
                handler.sendEmptyMessageDelayed(1, 500);
            }
        }
    };

    public boolean isOnWifi() {
        return NetworkUtil.isWifi(context);
    }

    public void onRecycled(RecyclerView.ViewHolder holder) {
        // Detaches the state listener so callbacks stop touching this row. It also clears
        // videoEnded so the row can play again, and resets the status view to the play icon with
        // no animation.
        if (player != null)
            player.setEventListener(null);
        videoEnded = false;
        videoStatus.setBackgroundResource(R.drawable.btn_play);
        videoStatus.clearAnimation();
    }
}
