/*
 * Plays one video url through ExoPlayer in a PlayerView, reading the data through a shared on-disk
 * cache and resuming from the position that the shared PlaybackInfoCache holds for the url. The
 * play method builds the player, seeks to any saved position, prepares the source and starts
 * playback, then starts a Handler loop that stores the current position under the url every 500
 * ms. Either release or stop frees the player and ends that loop. The Handler binds to the Looper
 * of the thread that constructs the helper, so the helper must be created on a Looper thread such
 * as the main thread.
 */
package com.netease.bima.timeline.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.netease.bima.timeline.PlaybackInfoCache;
import com.netease.bima.timeline.R;
import com.netease.bima.util.AppLog;

import im.ene.toro.media.PlaybackInfo;

import java.io.File;

public final class VideoPlayerHelper {

    private static final String TAG = VideoPlayerHelper.class.getSimpleName();


    /**
     * Written by release from the player's last position; not read anywhere in this class.
     */
    private long position = 0;
    private SimpleExoPlayer player;
    private Player.EventListener listener;
    private String mediaUrl;
    /**
     * Process-wide store of playback positions keyed by media url, shared with other helpers
     * playing the same url.
     */
    private PlaybackInfoCache timelineManager;
    private boolean muted;

    public VideoPlayerHelper(Player.EventListener listener) {
        this.listener = listener;
        timelineManager = PlaybackInfoCache.getInstance();
    }

    /**
     * Builds a new player on each call and overwrites the player field with it.
     */
    public void play(Context context, PlayerView playerView, String mediaUrl, boolean repeat, boolean muted) {
        this.mediaUrl = mediaUrl;

        player = new SimpleExoPlayer.Builder(context).setTrackSelector(buildTrackSelectorFactory()).build();
        player.addListener(listener);

        playerView.setPlayer(player);

        MediaSource video;
        PlaybackInfo playbackInfo = timelineManager.get(mediaUrl);
        if (playbackInfo != null) {
            // The seek is issued before prepare, so playback begins at the saved position instead
            // of 0.
            player.seekTo(playbackInfo.getResumePosition());
        }

        video = buildMediaSource(context, mediaUrl);

        player.prepare(video);

        player.setPlayWhenReady(true);
        // 1 is Player.REPEAT_MODE_ONE, which loops the single video; 0 is REPEAT_MODE_OFF.
        player.setRepeatMode(repeat ? 1 : 0);

        // This second listener only reapplies the volume on every state change; the caller's
        // listener, added earlier, receives the same events.
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                applyVolume();
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
        this.muted = muted;
        applyVolume();

        //开始定时记录播放进度
        progressHandler.sendEmptyMessage(1);
    }

    /**
     * Sets the volume to zero on every call, whatever value the muted field holds.
     */
    private void applyVolume() {
        if (player != null) {
            player.setVolume(0.f);
        }
    }

    @NonNull
    private MediaSource buildMediaSource(Context context, String mediaUrl) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(context,
                        bandwidthMeter,
                        new DefaultHttpDataSourceFactory(context.getString(R.string.app_name),
                                bandwidthMeter));

        File dir = getMediaCacheDir(context);
        SimpleCache simpleCache = getMediaCache(dir);
        CacheDataSinkFactory cacheEvictor = new CacheDataSinkFactory(simpleCache, Long.MAX_VALUE);
        CacheDataSourceFactory cacheDataSinkFactory = new CacheDataSourceFactory(simpleCache, dataSourceFactory, new FileDataSourceFactory(), cacheEvictor, 3, null);

        return new ProgressiveMediaSource.Factory(cacheDataSinkFactory, new DefaultExtractorsFactory())
                .createMediaSource(Uri.parse(mediaUrl));

    }

    private static SimpleCache mediaCache;

    /**
     * The cache of a folder may be opened only once in a process, so every player shares one.
     */
    public static synchronized SimpleCache getMediaCache(File dir) {
        if (mediaCache == null) {
            // NoOpCacheEvictor never removes entries, so the folder keeps growing as new videos
            // are played.
            mediaCache = new SimpleCache(dir, new NoOpCacheEvictor());
        }
        return mediaCache;
    }

    /**
     * Files go under the app's external Movies folder, or an internal Movies folder when external
     * storage is unavailable; the folder is created on first use.
     */
    public static File getMediaCacheDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_MOVIES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        AppLog.d(TAG, "getMediaCacheFile ====> " + dir.getAbsolutePath());
        return dir;
    }

    @NonNull
    private TrackSelector buildTrackSelectorFactory() {
        DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();
        return new DefaultTrackSelector(videoTrackSelectionFactory);
    }

    /**
     * Unlike stop, this records the current position in the position field before freeing the
     * player.
     */
    public void release() {
        if (player != null) {
            position = player.getCurrentPosition();
            player.stop();
            player.release();
            player = null;
        }
        progressHandler.removeMessages(1);
    }

    public void seekToStart() {
        if (player != null) {
            player.seekTo(0L);
        }
    }

    /**
     * Frees the player without recording its position, and cancels the saving loop.
     */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        progressHandler.removeMessages(1);
    }

    //每500毫秒保存一次当前播放进度
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A non-null player stores its current position, for example PlaybackInfo(0, 12340) at
            // 12.34 s; with no player, a default PlaybackInfo replaces whatever was saved for the
            // url. The message is then posted again after 500 ms, so the loop runs until release
            // or stop removes message 1.
            if (msg.what == 1) {
                PlaybackInfo info;
                if (player != null) {
                    info = new PlaybackInfo(0, player.getCurrentPosition());
                } else {
                    info = new PlaybackInfo();
                }

                timelineManager.put(mediaUrl, info);
                progressHandler.sendEmptyMessageDelayed(1, 500);
            }
        }
    };
}
