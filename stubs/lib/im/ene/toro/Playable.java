// Stand-in for Toro (im.ene.toro, not served on Maven Central): the player role a RecyclerView row takes in a Container.
package im.ene.toro;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

/**
 * A row (ViewHolder) of a {@link Container} that can play media. The container calls the other
 * methods only while {@link #isPlayable()} is true.
 */
public interface Playable {

    /** Whether this row currently has something to play. */
    boolean isPlayable();

    @NonNull View getPlayerView();

    @NonNull PlaybackInfo getCurrentPlaybackInfo();

    /** Prepares playback, resuming from the given info where there is one. */
    void initialize(@NonNull Container container, @Nullable PlaybackInfo playbackInfo);

    /** Starts playing; the listener hears when playback completes. */
    void play(PlaybackListener listener);

    void pause();

    boolean isPlaying();

    void release();

    /** Whether this row wants to play now (e.g. is visible enough and not finished). */
    boolean wantsToPlay();

    /** Called on each row once the container's scrolling has settled. */
    void onSettled(Container container);

    /** Lower orders are chosen first; normally the adapter position. */
    int getPlayerOrder();
}
