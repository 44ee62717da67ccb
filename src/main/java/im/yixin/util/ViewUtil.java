/*
 * Geometry helpers for views, in window coordinates. The three find methods fill a shared two-int
 * buffer through getLocationInWindow and write the result into the caller's Point or Rect,
 * subtracting dy from every y value. Also holds an ancestor search by class and a listener-removal
 * call chosen by SDK level.
 */
package im.yixin.util;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

public class ViewUtil {

    /**
     * Scratch buffer for window x and y, allocated lazily and overwritten by each find call.
     */
    private static int[] sViewLocation;

    /**
     * Starts at the direct parent, so the view itself is never tested; returns the nearest
     * ancestor that is an instance of cls, or null when none matches.
     */
    public static ViewParent getParent(View view, Class cls) {
        ViewParent targetParent = null;

        ViewParent parent = view.getParent();
        while (parent != null) {

            if (cls.isInstance(parent)) {
                targetParent = parent;
                break;
            }

            parent = parent.getParent();
        }

        return targetParent;
    }

    public static void findPositionBottom(@NonNull View view, int dy, @NonNull Point out) {
        if (sViewLocation == null) {
            sViewLocation = new int[2];
        }

        int vw = view.getWidth();
        int vh = view.getHeight();

        view.getLocationInWindow(sViewLocation);

        // Horizontal centre of the view. Example: a view at (100,300), 80 wide and 40 tall, with
        // dy 20, gives x 140 and y 320.
        out.x = sViewLocation[0] + (vw >> 1);
        out.y = sViewLocation[1] - dy + vh;
    }

    public static void findPositionTop(@NonNull View view, int dy, @NonNull Point out) {
        if (sViewLocation == null) {
            sViewLocation = new int[2];
        }

        int vw = view.getWidth();

        view.getLocationInWindow(sViewLocation);

        out.x = sViewLocation[0] + (vw >> 1);
        // With the same example this gives (140,280), the top-centre point.
        out.y = sViewLocation[1] - dy;
    }

    public static void findRect(@NonNull View view, int dy, @NonNull Rect out) {
        if (sViewLocation == null) {
            sViewLocation = new int[2];
        }

        int vh = view.getHeight();
        int vw = view.getWidth();

        view.getLocationInWindow(sViewLocation);
        out.left = sViewLocation[0];
        // Same example: left 100, top 280, right 180, bottom 320.
        out.top = sViewLocation[1] - dy;
        out.right = out.left + vw;
        out.bottom = out.top + vh;
    }

    public static void removeLayoutListener(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // JELLY_BEAN is API 16, where removeOnGlobalLayoutListener was added; older devices only
        // have the deprecated name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            removeLayoutListenerPre16(vto, listener);
        } else {
            removeLayoutListenerPost16(vto, listener);
        }
    }

    @SuppressWarnings("deprecation")
    private static void removeLayoutListenerPre16(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
        vto.removeGlobalOnLayoutListener(listener);
    }

    @TargetApi(16)
    private static void removeLayoutListenerPost16(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
        vto.removeOnGlobalLayoutListener(listener);
    }
}
