/*
 * Helpers that order playables by player order and decide whether a playable's view is on screen.
 * The two comparators differ only in argument order, so ascending puts the lowest order first and
 * descending the highest.
 */
package im.ene.toro.widget;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.v7.widget.RecyclerView;

import im.ene.toro.Playable;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ToroUtils {

  @RestrictTo(RestrictTo.Scope.LIBRARY) static Comparator<Playable> ascending = new Comparator<Playable>() {
    @Override public int compare(Playable o1, Playable o2) {
      return compareInts(o1.getPlayerOrder(), o2.getPlayerOrder());
    }
  };

  @RestrictTo(RestrictTo.Scope.LIBRARY) static Comparator<Playable> descending = new Comparator<Playable>() {
    @Override public int compare(Playable o1, Playable o2) {
      return compareInts(o2.getPlayerOrder(), o1.getPlayerOrder());
    }
  };

  /**
   * Gives the same -1, 0 or 1 result as Integer.compare, for example compareInts(2, 5) gives -1.
   */
  static int compareInts(int x, int y) {
    return (x < y) ? -1 : ((x == y) ? 0 : 1);
  }

  /**
   * Calling it with no arguments makes Collections.max throw NoSuchElementException.
   */
  static long maxOf(Long... numbers) {
    List<Long> list = Arrays.asList(numbers);
    return Collections.max(list);
  }

  // A playable counts as visible only if it is an attached ViewHolder whose player view is on screen.
  @RestrictTo(RestrictTo.Scope.LIBRARY) static boolean isItemVisible(@NonNull Playable playable) {

    // Each later check runs only while result is still true, so the cast below is reached only for
    // a ViewHolder.
    boolean result = (playable != null) && (playable instanceof RecyclerView.ViewHolder);
    if (result) result = playable.wantsToPlay();
    if (result) result = ((RecyclerView.ViewHolder) playable).itemView.getParent() != null;
    if (result) {
      Point point = new Point();
      // getGlobalVisibleRect returns false when no part of the player view is visible on screen.
      result = playable.getPlayerView().getGlobalVisibleRect(new Rect(), point);
    }

    return result;
  }
}
