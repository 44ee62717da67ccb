// Stand-in for Toro's ExoPlayer extension (im.ene.toro, not served on Maven Central): one ExoPlayer for one Playable's PlayerView.
package im.ene.toro.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;

import im.ene.toro.Playable;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

/**
 * Builds a SimpleExoPlayer for the uri on the first initialize, shows it in the playable's
 * PlayerView and keeps the latest playback info across release.
 */
public class ExoPlayerViewHelper {

    /**
     * Player events with empty defaults, to override only what is needed.
     */
    public static class EventListener implements Player.EventListener {
    }

    private final Container container;
    private final Playable playable;
    private final Uri uri;

    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private Player.EventListener eventListener;
    private PlaybackInfo playbackInfo = new PlaybackInfo();

    public ExoPlayerViewHelper(@NonNull Container container, @NonNull Playable playable, @NonNull Uri uri) {
        this.container = container;
        this.playable = playable;
        this.uri = uri;
    }

    /**
     * Prepares the player (once) and seeks to the given info; null keeps the last known one.
     */
    public void initialize(@Nullable PlaybackInfo info) {
        if (info != null) {
            playbackInfo = info;
        }
        if (player == null) {
            Context context = container.getContext();
            trackSelector = new DefaultTrackSelector(context);
            player = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
            if (eventListener != null) {
                player.addListener(eventListener);
            }
            View view = playable.getPlayerView();
            if (view instanceof PlayerView) {
                ((PlayerView) view).setPlayer(player);
            }
            player.setMediaItem(MediaItem.fromUri(uri));
            player.prepare();
        }
        player.seekTo(playbackInfo.getResumeWindow(), playbackInfo.getResumePosition());
    }

    /**
     * Replaces the player event listener; null removes it.
     */
    public void setEventListener(@Nullable Player.EventListener listener) {
        if (player != null && eventListener != null) {
            player.removeListener(eventListener);
        }
        eventListener = listener;
        if (player != null && listener != null) {
            player.addListener(listener);
        }
    }

    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady();
    }

    @NonNull
    public PlaybackInfo getLatestPlaybackInfo() {
        if (player != null) {
            playbackInfo = new PlaybackInfo(player.getCurrentWindowIndex(), player.getCurrentPosition());
        }
        return playbackInfo;
    }

    /**
     * The player's track selector (a DefaultTrackSelector), null before initialize.
     */
    @Nullable
    public TrackSelector getTrackSelector() {
        return trackSelector;
    }

    public void release() {
        if (player != null) {
            getLatestPlaybackInfo();
            View view = playable.getPlayerView();
            if (view instanceof PlayerView) {
                ((PlayerView) view).setPlayer(null);
            }
            player.release();
            player = null;
            trackSelector = null;
        }
    }
}
