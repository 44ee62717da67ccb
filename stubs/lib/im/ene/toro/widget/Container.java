// Stand-in for Toro (im.ene.toro, not served on Maven Central): a RecyclerView that plays the Playable rows it shows.
package im.ene.toro.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import im.ene.toro.Playable;
import im.ene.toro.PlaybackListener;
import im.ene.toro.media.PlaybackInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each time scrolling settles (and after rows come or go, or a playback completes), the visible
 * rows that want to play are ordered by player order; the first one plays and every other pauses.
 * A row leaving the screen is paused and released, and its playback info is kept by player order
 * for when it comes back.
 */
public class Container extends RecyclerView {

    private final PlayableSet playables = new PlayableSet(this);
    private final Set<Playable> initialized = new HashSet<>();
    private final SparseArray<PlaybackInfo> savedInfos = new SparseArray<>();

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            dispatchUpdate();
        }
    };

    private final PlaybackListener completionListener = new PlaybackListener() {
        @Override
        public void onCompleted() {
            dispatchUpdateSoon();
        }
    };

    public Container(Context context) {
        super(context);
    }

    public Container(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Container(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Saved info of the row with this player order, or the start when there is none.
     */
    @NonNull
    public PlaybackInfo getPlaybackInfo(int order) {
        PlaybackInfo info = savedInfos.get(order);
        return info != null ? info : new PlaybackInfo();
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof Playable) {
            playables.add((Playable) holder);
            dispatchUpdateSoon();
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof Playable && playables.contains((Playable) holder)) {
            Playable playable = (Playable) holder;
            if (initialized.remove(playable) && playable.isPlayable()) {
                savedInfos.put(playable.getPlayerOrder(), playable.getCurrentPlaybackInfo());
                if (playable.isPlaying()) {
                    playables.pause(playable);
                }
                playables.release(playable);
            }
            playables.remove(playable);
            dispatchUpdateSoon();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            dispatchUpdateSoon();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updater);
        for (Playable playable : playables.getItems()) {
            if (initialized.remove(playable) && playable.isPlayable()) {
                savedInfos.put(playable.getPlayerOrder(), playable.getCurrentPlaybackInfo());
                playables.release(playable);
            }
        }
        super.onDetachedFromWindow();
    }

    private void dispatchUpdateSoon() {
        removeCallbacks(updater);
        post(updater);
    }

    private void dispatchUpdate() {
        if (getScrollState() != SCROLL_STATE_IDLE) {
            return;
        }
        List<Playable> items = playables.getItems();
        List<Playable> candidates = new ArrayList<>();
        for (Playable playable : items) {
            if (!playable.isPlayable()) {
                continue;
            }
            if (initialized.add(playable)) {
                playables.bind(playable);
            }
            playable.onSettled(this);
            if (ToroUtils.isItemVisible(playable)) {
                candidates.add(playable);
            }
        }
        Collections.sort(candidates, ToroUtils.ascending);
        Playable chosen = candidates.isEmpty() ? null : candidates.get(0);
        for (Playable playable : items) {
            if (playable != chosen && initialized.contains(playable) && playable.isPlayable() && playable.isPlaying()) {
                playables.pause(playable);
            }
        }
        if (chosen != null && !chosen.isPlaying()) {
            playables.initPlayback(chosen, completionListener);
        }
    }
}
