/*
 * Plays a video URI through ExoPlayer, turns its playback states into the base class's integer
 * status codes and notifies observers on each change. create builds the player and its listeners,
 * setDataSource stores the URI, and prepare turns that URI into a media source: local files are
 * read directly and other schemes go through a shared disk cache. While the status is 16, a
 * main-thread runnable reports position and duration every 500 ms. A seek is held in pendingSeek,
 * applied only while preparing, paused or playing, retried when the timeline changes, and cleared
 * once ExoPlayer processes it.
 */
package im.yixin.media.video.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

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
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.netease.bima.timeline.helper.VideoPlayerHelper;

import im.yixin.media.R;

import java.io.File;

public class YXExoPlayerImpl extends YXAbsVideoPlayer {
    private static final String TAG = "YXExoPlayerImpl";
    /**
     * Indexed directly by ExoPlayer's playback state in the state-change log line. Those states
     * run from 1 for idle to 4 for ended, so slot 0 only pads the array.
     */
    private static final String[] sStateName = new String[]{
            "NOP",
            "STATE_IDLE",
            "STATE_BUFFERING",
            "STATE_READY",
            "STATE_ENDED"
    };
    private final Context context;
    /**
     * Bound to the main looper, so progress callbacks run on the main thread whichever thread
     * calls start.
     */
    private final Handler handler;
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing any queued copy first keeps a single polling chain, even when start runs
            // this again while one is already scheduled.
            handler.removeCallbacks(progressRunnable);
            // Position and duration are read in any state, but the chain continues only while the
            // status is 16. A pause, stop, end or error therefore stops polling until start runs
            // it again.
            long current = getCurrentPosition();
            long duration = getDuration();
            // keep reporting progress while playing
            if (mStatus == 16) {
                notifyProgress(current, duration);
                handler.postDelayed(progressRunnable, 500);
            }
        }
    };
    private Uri uri;
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer mPlayer;
    /**
     * Target position in milliseconds for the next seek, where 0 means none. A request to seek to
     * the very start is therefore never applied through this path.
     */
    private long pendingSeek;
    /**
     * The last reported video size is cached so that observers only hear of real size changes.
     */
    private int playerWidth;
    private int playerHeight;

    public YXExoPlayerImpl(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        // Used only for file URIs in prepare; other URIs get a separate cache-backed factory from
        // getMediaSource.
        this.dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "yx_video_player"));
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        // Only stores the URI: the context argument is not used, and nothing is loaded until
        // prepare.
        this.uri = uri;
    }

    @Override
    public void create() {
        Log.d(TAG, "create");
        // The status goes back to -1 without notifying, so observers keep the last status they saw
        // until the next player event.
        mStatus = -1;
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        mPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        mPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // A zero width or height is ignored entirely. A size equal to the cached one is
                // only logged and not sent to observers.
                if (width != 0 && height != 0) {
                    if (playerWidth != width || playerHeight != height) {
                        playerWidth = width;
                        playerHeight = height;
                        notifySizeChanged(playerWidth, playerHeight);
                    }
                    Log.d(TAG, "onVideoSizeChanged:" + width + "," + height);
                }
            }

            @Override
            public void onRenderedFirstFrame() {
                Log.d(TAG, "onRenderedFirstFrame");
            }
        });
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                // Retries a seek that was requested before the media was ready; seekTo still
                // applies it only in status 4, 64 or 16.
                if (pendingSeek != 0) {
                    seekTo();
                }
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.d(TAG, "onTracksChanged");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d(TAG, "onLoadingChanged:" + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d(TAG, "onPlayerStateChanged: playWhenReady=" + playWhenReady + ", playbackState=" + sStateName[playbackState]);
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        mStatus = 4;
                        notifyChanged();
                        break;
                    case Player.STATE_READY:
                        // Ready is first reported as 8 and then replaced at once. With
                        // playWhenReady true, start sets 16 and begins progress polling. Otherwise
                        // the current position is pushed once and pause sets 64.
                        mStatus = 8;
                        notifyChanged();
                        if (playWhenReady) {
                            start();
                        } else {
                            notifyProgress(getCurrentPosition(), getDuration());
                            pause();
                        }
                        break;
                    case Player.STATE_ENDED:
                        // Ended maps to 256, which start checks so it can rewind to 0 before
                        // playing again.
                        mStatus = 256;
                        notifyChanged();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Log.d(TAG, "onShuffleModeEnabledChanged:" + shuffleModeEnabled);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // An error is reported once: further errors while the status is already 0 send no
                // notification.
                if (mStatus != 0) {
                    mStatus = 0;
                    notifyChanged();
                }
                Log.e(TAG, "onPlayerError:" + error);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.e(TAG, "onPositionDiscontinuity:" + reason);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.d(TAG, "onPlaybackParametersChanged.");
            }

            @Override
            public void onSeekProcessed() {
                Log.d(TAG, "onSeekProcessed.");
                // Clears the request once ExoPlayer handles any seek, so a later timeline change
                // does not jump back to the same position.
                pendingSeek = 0;
            }
        });
    }

    @Override
    public void destroy() {
        if (mPlayer != null) {
            Log.d(TAG, "destroy");
            // After release, mPlayer is null, so every guarded method here does nothing until
            // create builds a new player. The status drops to -1 without notifying anyone.
            mPlayer.release();
            mPlayer = null;
            mStatus = -1;
        }
    }

    @Override
    public void prepare() {
        if (mPlayer != null) {
            Log.d(TAG, "prepare");
            MediaSource mediaSource;
            // Expects setDataSource to have stored a URI. File URIs use the constructor's factory;
            // any other scheme, including a missing one, goes through getMediaSource and the
            // cache.
            if (TextUtils.equals(uri.getScheme(), "file")) {
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                        .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
            } else {
                mediaSource = getMediaSource(context, uri);
            }
            mPlayer.prepare(mediaSource);
            // With playWhenReady true, the ready callback calls start rather than pause. Status 4
            // is announced right away, before ExoPlayer reports buffering itself.
            mPlayer.setPlayWhenReady(true);
            mStatus = 4;
            notifyChanged();
        }
    }

    @NonNull
    private MediaSource getMediaSource(final Context context,
                                       final Uri uri) {
        // Network reads use a default data source that wraps an HTTP factory with the app name as
        // user agent; both share one bandwidth meter.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory httpDataSourceFactory = new DefaultDataSourceFactory(
                context, bandwidthMeter, new DefaultHttpDataSourceFactory(context.getString(R.string.app_name), bandwidthMeter));
        // Cache loaded media in the app's movies directory without eviction.
        File downloadDirectory = VideoPlayerHelper.getMediaCacheDir(context);
        CacheDataSinkFactory cacheSinkFactory;
        SimpleCache cache;
        DataSource.Factory dataSourceFactory;
        // The folder's cache may be opened only once per process, so this shares the one the feed
        // players use. It never evicts, so the directory grows with every streamed video.
        // Long.MAX_VALUE keeps each cached span in a single file.
        cache = VideoPlayerHelper.getMediaCache(downloadDirectory);
        cacheSinkFactory = new CacheDataSinkFactory(cache, Long.MAX_VALUE);
        // Reads are served from the shared cache and fall back to the HTTP factory for data that
        // is not cached. Cached spans are read through a file data source, and fetched data is
        // written through the sink.
        dataSourceFactory = new CacheDataSourceFactory(cache, httpDataSourceFactory, new FileDataSourceFactory(), cacheSinkFactory, 3, null);
        return new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
    }

    @Override
    public void reset() {
        if (mPlayer != null) {
            Log.d(TAG, "reset");
            // Stops playback but keeps the player instance, so prepare can be called on it again.
            mPlayer.stop();
            mStatus = 1;
            notifyChanged();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mPlayer != null) {
            Log.d(TAG, "setSurface");
            mPlayer.setVideoSurface(surface);
        }
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            Log.d(TAG, "pause");
            mPlayer.setPlayWhenReady(false);
            // Sets 64 even if nothing was playing; the progress runnable sees the change and stops
            // reposting.
            mStatus = 64;
            notifyChanged();
        }
    }

    @Override
    public void stop() {
        if (mPlayer != null) {
            Log.d(TAG, "stop");
            mPlayer.stop();
            mStatus = 128;
            notifyChanged();
        }
    }

    @Override
    public void start() {
        if (mPlayer != null) {
            if (mStatus == 256) {
                // playback ended, restart from the beginning
                mPlayer.seekTo(0);
            }
            // 16 must be set before progressRunnable runs, because the runnable only reports and
            // reschedules while the status is 16.
            mPlayer.setPlayWhenReady(true);
            Log.d(TAG, "start");
            mStatus = 16;
            notifyChanged();
            progressRunnable.run();
        }
    }

    @Override
    public void pendingSeek(final long pendingSeek) {
        // Example: after the manager's reset (status 1), pendingSeek(5000) stores 5000 but seekTo
        // skips it. prepare then sets 4, and the next timeline change seeks to 5000.
        if (mPlayer != null) {
            Log.e(TAG, "pendingSeek:" + pendingSeek);
            this.pendingSeek = pendingSeek;
            if (this.pendingSeek != 0) {
                seekTo();
            }
        }
    }

    /**
     * Applies the pending seek only while preparing, paused or playing.
     */
    private void seekTo() {
        if (mPlayer != null && (mStatus == 4 ||
                mStatus == 64 ||
                mStatus == 16)) {
            mPlayer.seekTo(pendingSeek);
        }
    }

    /**
     * Both getters return 0 when there is no player, so progress read before create or after
     * destroy shows 0.
     */
    private long getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    private long getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }
}
