/*
 * Keeps the set of playables registered with one container and forwards setup and playback calls
 * to individual playables. Membership, set by add and remove, is separate from the bind,
 * initPlayback, pause and release calls, which act on whatever playable is passed, listed or not.
 * The shared container supplies the playback info that bind hands to each playable.
 */
package im.ene.toro.widget;

import android.support.annotation.NonNull;
import android.support.v4.util.ArraySet;

import im.ene.toro.Playable;
import im.ene.toro.PlaybackListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * An object that encapsulates a collection of {@linkplain Playable}s.
 */
final class PlayableSet {

  private final Container container;
  /**
   * ArraySet compares with equals and hashCode, so adding a duplicate is rejected and add returns
   * false.
   */
  private final Set<Playable> items;

  PlayableSet(Container container) {
    this.items = new ArraySet<>();
    this.container = container;
  }

  boolean add(@NonNull Playable playable) {
    return items.add(playable);
  }

  boolean remove(@NonNull Playable playable) {
    return items.remove(playable);
  }

  boolean contains(@NonNull Playable playable) {
    return items.contains(playable);
  }

  @NonNull List<Playable> getItems() {
    // A copy, so callers can loop over it while adding or removing items here.
    return new ArrayList<>(items);
  }

  void bind(@NonNull Playable playable) {
    // The playable's player order is the key for looking up its saved playback info in the
    // container.
    playable.initialize(container, container.getPlaybackInfo(playable.getPlayerOrder()));
  }

  void initPlayback(@NonNull Playable playable, PlaybackListener listener) {
    playable.play(listener);
  }

  void pause(@NonNull Playable playable) {
    playable.pause();
  }

  void release(@NonNull Playable playable) {
    playable.release();
  }

  void clear() {
    items.clear();
  }
}
