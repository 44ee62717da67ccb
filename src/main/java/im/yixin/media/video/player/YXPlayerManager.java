/*
 * Connects one attached YXVideoModel at a time to a lazily created player; the constructor flag
 * picks either the ExoPlayer implementation or the other one. The model asks for play, pause,
 * seek, start and stop through its Callback, and this class turns those requests into player
 * calls, dropping them when no model is attached. Player status, progress and size events come
 * back through the observer methods and are written onto the attached model. Surface availability
 * from the model is passed to the player and triggers a physical play or pause on the model.
 */
package im.yixin.media.video.player;

import android.content.Context;
import android.view.Surface;

import im.yixin.media.R;
import im.yixin.media.video.YXVideoModel;
import im.yixin.util.ToastUtil;
import im.yixin.util.log.LogUtil;

public class YXPlayerManager
        implements YXVideoModel.Callback,
        YXAbsVideoPlayer.PlayerObserver {
    private static final String TAG = "YXPlayerManager";
    private final boolean exo;
    private YXAbsVideoPlayer player;
    private YXVideoModel attachedVideoModel;
    private Context context;

    public YXPlayerManager(boolean exo) {
        this.exo = exo;
    }

    /**
     * Attaching the same model again only asks it to play. A different model first detaches the
     * old one, then is reset, hooked to this manager and asked to attach its surface before
     * playing. The context is stored before ensurePlayer because the ExoPlayer implementation
     * needs it at construction.
     */
    public void attach(final Context context, final YXVideoModel videoModel) {
        this.context = context;
        ensurePlayer();
        if (attachedVideoModel == videoModel) {
            attachedVideoModel.userPlay();
        } else {
            detach();
            attachedVideoModel = videoModel;
            attachedVideoModel.reset();
            videoModel.setCallback(this);
            videoModel.fireAttachSurface();
            videoModel.userPlay();
        }
    }

    /**
     * The old model is stopped and then unhooked; the player itself is kept for the next model.
     */
    public void detach() {
        if (attachedVideoModel != null) {
            attachedVideoModel.userStop();
            attachedVideoModel.setCallback(null);
        }
        attachedVideoModel = null;
    }

    /**
     * Builds the player once and registers this manager as its observer. It is rebuilt only after
     * the 512 status clears it.
     */
    private void ensurePlayer() {
        if (player == null) {
            player = exo ? new YXExoPlayerImpl(context) : new YXMediaPlayerImpl();
            player.create();
            // Player Observer
            player.addObserver(this);
        }
    }

    /**
     * A full restart at the given position: the player is stopped, reset, given the model's URI
     * and seek target, then prepared. With the ExoPlayer implementation, the seek waits until
     * preparation lets it apply.
     */
    private void play(long position) {
        if (attachedVideoModel != null) {
            ensurePlayer();
            player.stop();
            player.reset();
            player.setDataSource(context, attachedVideoModel.getUri());
            player.pendingSeek(position);
            player.prepare();
        }
    }

    private void seekTo(long position) {
        if (attachedVideoModel != null) {
            ensurePlayer();
            player.pendingSeek(position);
        }
    }

    private void start() {
        if (attachedVideoModel != null) {
            ensurePlayer();
            player.start();
        }
    }

    private void pause() {
        if (attachedVideoModel != null) {
            ensurePlayer();
            player.pause();
        }
    }

    /**
     * Pausing before stopping means the ExoPlayer implementation reports 64 and then 128.
     */
    private void stop() {
        if (attachedVideoModel != null) {
            ensurePlayer();
            player.pause();
            player.stop();
        }
    }

    @Override
    public void onModelTextureAvailable(YXVideoModel model, Surface surface) {
        ensurePlayer();
        player.setSurface(surface);
        if (attachedVideoModel != null) {
            attachedVideoModel.physicalPlay();
        }
    }

    @Override
    public void onModelTextureDestroy(YXVideoModel model) {
        ensurePlayer();
        player.setSurface(null);
        if (attachedVideoModel != null) {
            attachedVideoModel.physicalPause();
        }
    }

    @Override
    public void onNeedPlay(long position) {
        play(position);
    }

    @Override
    public void onNeedStop() {
        stop();
    }

    @Override
    public void onNeedPause() {
        pause();
    }

    @Override
    public void onNeedStart() {
        start();
    }

    @Override
    public void onNeedSeek(long position) {
        seekTo(position);
    }

    @Override
    public void onPlaySizeChanged(int width, int height) {
        if (attachedVideoModel != null) {
            attachedVideoModel.setVideoSize(width, height);
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        LogUtil.i(TAG, TAG + " onStateChanged:" + state);
        // Codes with no case here, such as 1 after reset or 8 on ready, are ignored.
        switch (state) {
            // error
            case 0:
                if (attachedVideoModel != null) {
                    // The network toast appears only if the model was playing or loading; the
                    // model is marked as errored either way. Resetting the player reports 1, which
                    // this switch ignores.
                    if (attachedVideoModel.isPlayerPlay() ||
                            attachedVideoModel.isPlayerLoading()) {
                        ToastUtil.showToast(context, R.string.video_network_not_good);
                    }
                    player.reset();
                    attachedVideoModel.setPlayerError();
                }
                break;
            // playing
            case 16:
                if (attachedVideoModel != null) {
                    attachedVideoModel.setPlayerPlay();
                }
                break;
            // paused
            case 64:
                if (attachedVideoModel != null) {
                    attachedVideoModel.setPlayerPaused();
                }
                break;
            // stopped
            case 128:
                if (attachedVideoModel != null) {
                    attachedVideoModel.setPlayerStop();
                }
                break;
            // loading
            case 4:
            case 32:
                if (attachedVideoModel != null) {
                    attachedVideoModel.setPlayerLoading();
                }
                break;
            // completed
            case 256:
                if (attachedVideoModel != null) {
                    // Completion sets the model's shown position to 0, which matches start seeking
                    // an ended player back to 0.
                    attachedVideoModel.setPlayCurrent(0);
                    attachedVideoModel.setPlayerComplete();
                }
                break;
            // release the player
            case 512:
                // Observers are removed before destroy so that the release sends nothing back
                // here. Clearing the player makes the next ensurePlayer build a fresh one.
                player.removeObservers();
                player.destroy();
                player = null;
                if (attachedVideoModel != null) {
                    attachedVideoModel.setPlayCurrent(0);
                    attachedVideoModel.setPlayerStop();
                }
                break;
        }
    }

    @Override
    public void onPlayProgressChanged(long current, long duration) {
        if (attachedVideoModel != null) {
            // Each progress tick updates the model's position and duration, then asks the model to
            // refresh once.
            attachedVideoModel.setPlayCurrent(current);
            attachedVideoModel.setPlayDuration(duration);
            attachedVideoModel.notifyModelChanged();
        }
    }
}
