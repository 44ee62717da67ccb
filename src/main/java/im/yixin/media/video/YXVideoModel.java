/*
 * Holds the playback state of one video and turns user and surface events into orders for the
 * player set as its callback. User methods record the wish in userPlaying and send the order.
 * physicalPlay acts only when that wish and a callback are both present, and it chooses between
 * resuming and a fresh play from currentMs by the last reported state. The player reports back
 * through the setPlayer* methods, each of which notifies the observers; setPlayCurrent,
 * setPlayDuration and userSeek change values without notifying. With no callback set, orders are
 * dropped, so the callback has to be in place before user or surface events count.
 */
package im.yixin.media.video;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

/**
 * One video on screen: its source, the surface it is drawn on, what the user asked for (play or
 * stop) and what the player reports (loading, playing, paused, stopped, complete, error), plus
 * position and duration in ms. The bound player (YXPlayerManager) gets its orders through
 * Callback; views watch the model through ModelObserver.
 */
public class YXVideoModel {
    public interface Callback {
        void onModelTextureAvailable(YXVideoModel model, Surface surface);

        void onModelTextureDestroy(YXVideoModel model);

        void onNeedPlay(long position);

        void onNeedStop();

        void onNeedPause();

        void onNeedStart();

        void onNeedSeek(long position);
    }

    public interface ModelObserver {
        void onModelChanged(YXVideoModel model);
    }

    /**
     * playerState is changed only through setState, which also notifies the observers.
     */
    public static final int PLAYER_IDLE = 0;
    public static final int PLAYER_LOADING = 1;
    public static final int PLAYER_PLAY = 2;
    public static final int PLAYER_PAUSED = 3;
    public static final int PLAYER_STOP = 4;
    public static final int PLAYER_COMPLETE = 5;
    public static final int PLAYER_ERROR = 6;

    private final Uri uri;
    private final boolean loop;
    private final List<ModelObserver> observers = new ArrayList<>();
    private Callback callback;
    private Surface surface;
    /**
     * What the user asked for, kept apart from playerState, which holds what the player reported.
     */
    private boolean userPlaying;
    private int playerState = PLAYER_IDLE;
    /**
     * Last known position, written by the player and by userSeek; a fresh play order starts from
     * it.
     */
    private long currentMs;
    private long durationMs;
    private int videoWidth;
    private int videoHeight;

    public YXVideoModel(Uri uri, long durationMs, boolean loop) {
        this.uri = uri;
        this.durationMs = durationMs;
        this.loop = loop;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Back to idle; the position is kept, so the next play resumes there. */
    public void reset() {
        playerState = PLAYER_IDLE;
        // userPlaying is cleared as well, so physicalPlay does nothing until userPlay is called
        // again.
        userPlaying = false;
        notifyModelChanged();
    }

    // ------------------------------------------------------------------ surface

    public void attachTexture(SurfaceTexture texture) {
        // The surface goes to the player at once when a callback is set; otherwise
        // fireAttachSurface can hand it over later.
        surface = new Surface(texture);
        fireAttachSurface();
    }

    public void detachTexture() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // The callback is told even when no surface was held.
        if (callback != null) {
            callback.onModelTextureDestroy(this);
        }
    }

    /** Hands an existing surface to the bound player. */
    public void fireAttachSurface() {
        if (surface != null && callback != null) {
            callback.onModelTextureAvailable(this, surface);
        }
    }

    public boolean hasSurface() {
        return surface != null;
    }

    // ------------------------------------------------------------------ user orders

    public void userPlay() {
        userPlaying = true;
        // Without a surface only userPlaying is set, and a later physicalPlay acts on it.
        if (surface != null) {
            physicalPlay();
        }
    }

    public void userPause() {
        userPlaying = false;
        if (callback != null) {
            callback.onNeedPause();
        }
    }

    public void userStop() {
        userPlaying = false;
        if (callback != null) {
            callback.onNeedStop();
        }
    }

    public void userSeek(long position) {
        // The position is stored before the order is sent, so a later play starts there even if no
        // callback exists yet.
        currentMs = position;
        if (callback != null) {
            callback.onNeedSeek(position);
        }
    }

    /** The surface is there: a paused video resumes, any other starts from currentMs. */
    public void physicalPlay() {
        if (!userPlaying || callback == null) {
            return;
        }
        // Example: in state PAUSED this sends onNeedStart. From IDLE, STOP, COMPLETE or ERROR it
        // sends onNeedPlay(currentMs). In PLAY or LOADING nothing is sent, so repeated calls do
        // not restart the video.
        if (playerState == PLAYER_PAUSED) {
            callback.onNeedStart();
        } else if (playerState != PLAYER_PLAY && playerState != PLAYER_LOADING) {
            callback.onNeedPlay(currentMs);
        }
    }

    /**
     * Unlike userPause, this leaves userPlaying set, so a later physicalPlay resumes playback.
     */
    public void physicalPause() {
        if (callback != null) {
            callback.onNeedPause();
        }
    }

    // ------------------------------------------------------------------ player reports

    public boolean isPlayerPlay() {
        return playerState == PLAYER_PLAY;
    }

    public boolean isPlayerLoading() {
        return playerState == PLAYER_LOADING;
    }

    public int getPlayerState() {
        return playerState;
    }

    public void setPlayerLoading() {
        setState(PLAYER_LOADING);
    }

    public void setPlayerPlay() {
        setState(PLAYER_PLAY);
    }

    public void setPlayerPaused() {
        setState(PLAYER_PAUSED);
    }

    public void setPlayerStop() {
        setState(PLAYER_STOP);
    }

    public void setPlayerError() {
        setState(PLAYER_ERROR);
    }

    /** A looping video starts again from the beginning while the user still wants it playing. */
    public void setPlayerComplete() {
        setState(PLAYER_COMPLETE);
        // The COMPLETE state is set and the observers notified before the restart order. Without
        // loop, or once the user has paused, the video stays COMPLETE.
        if (loop && userPlaying && callback != null) {
            callback.onNeedPlay(0);
        }
    }

    private void setState(int state) {
        playerState = state;
        notifyModelChanged();
    }

    public void setPlayCurrent(long currentMs) {
        this.currentMs = currentMs;
    }

    public long getCurrentMs() {
        return currentMs;
    }

    public void setPlayDuration(long durationMs) {
        // Zero or negative reports are ignored, so the duration from the intent is kept.
        if (durationMs > 0) {
            this.durationMs = durationMs;
        }
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        notifyModelChanged();
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    // ------------------------------------------------------------------ observers

    public void addObserver(ModelObserver observer) {
        // Duplicate observers are ignored, so each observer is called once per change.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(ModelObserver observer) {
        observers.remove(observer);
    }

    public void notifyModelChanged() {
        // Iterates over a copy, so observers can add or remove themselves during a notification.
        for (ModelObserver observer : new ArrayList<>(observers)) {
            observer.onModelChanged(this);
        }
    }
}
