// Stand-in for Toro (im.ene.toro, not served on Maven Central): visibility helper for Playables.
package im.ene.toro;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewParent;

public final class ToroUtil {

    private ToroUtil() {
    }

    /**
     * Fraction (0..1) of the player view's area that is visible on screen. Zero when the view is
     * not attached under the given parent, has no size or is off screen.
     */
    public static float visibleAreaOffset(@NonNull Playable player, ViewParent parent) {
        View view = player.getPlayerView();
        if (parent == null || view.getParent() == null) {
            return 0f;
        }
        float area = (float) view.getWidth() * view.getHeight();
        if (area <= 0) {
            return 0f;
        }
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible, new Point())) {
            return 0f;
        }
        return Math.min(1f, visible.width() * (float) visible.height() / area);
    }
}
