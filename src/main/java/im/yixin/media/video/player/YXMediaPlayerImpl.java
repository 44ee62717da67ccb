/*
 * Drives the platform MediaPlayer and reports its state through mStatus and notifyChanged. Callers
 * run create() first, then setDataSource and, if needed, setSurface, then prepare(), which starts
 * asynchronous preparation. When preparation finishes, onPrepared starts playback unless pause()
 * or stop() came first. A seek requested before preparation is held in pendingSeek and applied in
 * onPrepared. While the status is 16, a main-looper Handler reposts a progress callback every 500
 * ms, and the chain ends on its own when the status changes.
 */
package im.yixin.media.video.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

/**
 * The platform MediaPlayer behind the same states as YXExoPlayerImpl: 1 reset, 4 preparing,
 * 16 playing (progress every 500 ms), 64 paused, 128 stopped, 256 completed, 0 error.
 */
public class YXMediaPlayerImpl extends YXAbsVideoPlayer {
    private static final String TAG = "YXMediaPlayerImpl";

    /**
     * Ticks posted here run on the main thread; only the first tick, called directly from start(),
     * runs on the caller's thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears any queued tick first, so calling run() from start() on an already running
            // player does not leave two 500 ms chains posted.
            handler.removeCallbacks(progressRunnable);
            // Not reposting ends the chain once the status leaves 16 or destroy() drops the
            // player.
            if (mStatus == 16 && mPlayer != null) {
                notifyProgress(mPlayer.getCurrentPosition(), mPlayer.getDuration());
                handler.postDelayed(progressRunnable, 500);
            }
        }
    };

    private MediaPlayer mPlayer;
    private Context context;
    private Uri uri;
    private Surface surface;
    /**
     * Position in ms to apply after preparation; 0 doubles as "nothing pending".
     */
    private long pendingSeek;
    /**
     * Set in onPrepared and cleared by reset() and stop(); start(), pause() and pendingSeek()
     * check it before touching the MediaPlayer, because those calls are invalid on an unprepared
     * player.
     */
    private boolean prepared;

    @Override
    public void setDataSource(Context context, Uri uri) {
        // Only stored here; prepare() hands these to MediaPlayer, so this call must come before
        // it.
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void create() {
        mStatus = -1;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // A pause() or stop() during preparation has already set 64 or 128; keeping that
                // status here also skips the auto-start below.
                if (mStatus != 64 && mStatus != 128) {
                    mStatus = 8;
                    notifyChanged();
                }
                // A seek stored by pendingSeek() while unprepared is applied here, before start().
                if (pendingSeek != 0) {
                    mp.seekTo((int) pendingSeek);
                    pendingSeek = 0;
                }
                if (mStatus == 8) {
                    start();
                }
            }
        });
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Zero sizes are skipped; MediaPlayer reports them when there is no video or the
                // size is not yet known.
                if (width != 0 && height != 0) {
                    notifySizeChanged(width, height);
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mStatus = 256;
                notifyChanged();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "onError:" + what + "," + extra);
                // Repeated errors notify listeners only once.
                if (mStatus != 0) {
                    mStatus = 0;
                    notifyChanged();
                }
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener, and the status stays 0 instead of 256.
                return true;
            }
        });
    }

    @Override
    public void destroy() {
        if (mPlayer != null) {
            handler.removeCallbacks(progressRunnable);
            mPlayer.release();
            mPlayer = null;
            mStatus = -1;
        }
    }

    @Override
    public void prepare() {
        if (mPlayer != null && uri != null) {
            try {
                // setDataSource is only valid on an idle player, so a second prepare() needs
                // reset() first; otherwise it throws and the catch sets status 0.
                mPlayer.setDataSource(context, uri);
                mPlayer.setSurface(surface);
                mPlayer.prepareAsync();
                mStatus = 4;
                notifyChanged();
            } catch (Exception e) {
                Log.e(TAG, "prepare:" + e);
                mStatus = 0;
                notifyChanged();
            }
        }
    }

    @Override
    public void reset() {
        if (mPlayer != null) {
            // Returns the player to idle so prepare() can set the data source again; start() does
            // nothing until the next onPrepared.
            mPlayer.reset();
            prepared = false;
            mStatus = 1;
            notifyChanged();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mPlayer != null) {
            // The stored surface is applied again in prepare(), so a surface set before create()
            // still reaches the player.
            mPlayer.setSurface(surface);
        }
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            if (prepared && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            // Status 64 is set even before preparation, which keeps onPrepared from auto-starting.
            mStatus = 64;
            notifyChanged();
        }
    }

    @Override
    public void stop() {
        if (mPlayer != null) {
            if (prepared) {
                mPlayer.stop();
            }
            prepared = false;
            mStatus = 128;
            notifyChanged();
        }
    }

    @Override
    public void start() {
        if (mPlayer != null && prepared) {
            // Replaying after completion rewinds to 0 first, so playback restarts from the
            // beginning.
            if (mStatus == 256) {
                mPlayer.seekTo(0);
            }
            mPlayer.start();
            mStatus = 16;
            notifyChanged();
            progressRunnable.run();
        }
    }

    @Override
    public void pendingSeek(long position) {
        if (mPlayer != null) {
            // The player seeks at once only while playing or paused; otherwise the position is
            // stored. Example: pendingSeek(30000) while preparing stores 30000, and onPrepared
            // seeks there and then starts.
            if (prepared && (mStatus == 16 || mStatus == 64)) {
                mPlayer.seekTo((int) position);
            } else {
                pendingSeek = position;
            }
        }
    }
}
