/*
 * Defines the common contract for a video player backend and passes its state, progress and size
 * events on to registered observers. Subclasses write an integer status into mStatus and then call
 * the package-private notify methods. addObserver and removeObserver change the list that the
 * notify loops walk.
 */
package im.yixin.media.video.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.util.LinkedList;
import java.util.List;

public abstract class YXAbsVideoPlayer {

    public interface PlayerObserver {
        void onPlayStateChanged(int status);

        void onPlayProgressChanged(long position, long duration);

        void onPlaySizeChanged(int width, int height);
    }

    /**
     * Current status code, which subclasses set before calling notifyChanged. It is -1 until a
     * player reports a status, and each onPlayStateChanged call receives this value.
     */
    int mStatus = -1;
    /**
     * Observers are called in the order they were added. Adding the same observer twice makes it
     * receive each event twice.
     */
    private List<PlayerObserver> observers = new LinkedList<>();

    final void notifyChanged() {
        for (PlayerObserver observer : observers) {
            observer.onPlayStateChanged(mStatus);
        }
    }

    final void notifyProgress(long current, long duration) {
        for (PlayerObserver observer : observers) {
            observer.onPlayProgressChanged(current, duration);
        }
    }

    final void notifySizeChanged(int width, int height) {
        for (PlayerObserver observer : observers) {
            observer.onPlaySizeChanged(width, height);
        }
    }

    public abstract void setDataSource(final Context context, final Uri uri);

    public abstract void create();

    public abstract void destroy();

    public abstract void prepare();

    public abstract void reset();

    public abstract void setSurface(Surface surface);

    public abstract void pause();

    public abstract void stop();

    public abstract void start();

    public abstract void pendingSeek(long position);

    public final void addObserver(PlayerObserver observer) {
        observers.add(observer);
    }

    public final void removeObserver(PlayerObserver observer) {
        observers.remove(observer);
    }

    public final void removeObservers() {
        observers.clear();
    }
}
