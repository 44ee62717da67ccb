/*
 * Plays the GIFs in a media list one after another, each in the image view bound to it, and
 * reports progress to a playback callback. play starts a Choreographer frame loop and asks Glide
 * to load the first GIF that has a view, with its loop count set to one. On each frame, once
 * loading is done, onFrame checks whether that GIF has stopped, puts its thumbnail back, advances
 * index and starts the next GIF. index, loading and stopped are shared by these steps. setItems
 * and bindView must come before play; stop2 ends the loop, resets index to 0 and posts
 * onCompleted.
 */
package com.netease.bima.timeline.ui.widget.sudoku.gif;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.Choreographer;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.netease.bima.core.message.Media;
import com.netease.bima.timeline.TimelineImageLoader;
import com.netease.bima.timeline.ui.adapter.SudokuPlayable.PlaybackCallback;
import com.netease.bima.util.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GifPlayer {
    private static final String TAG = GifPlayer.class.getSimpleName();
    /**
     * Playback order; play, pause, isPlaying and currentIndex all read its size, so it must be set
     * first.
     */
    public List<Media> items;

    /**
     * Starts true so isPlaying is false before the first play.
     */
    private boolean stopped = true;
    private int index = 0;
    /**
     * True from the moment a GIF load is requested until Glide reports success or failure; onFrame
     * does nothing while it is set.
     */
    private boolean loading;
    private PlaybackCallback callback;

    /**
     * Keyed by Media, so lookups depend on Media's equals and hashCode; reset clears it.
     */
    private Map<Media, ImageView> imageViews = new HashMap<>();

    private Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            AppLog.w(TAG, "doFrame:" + frameTimeNanos);
            // Reposts itself before handling the frame, so the loop runs every frame until stop2
            // removes it.
            Choreographer.getInstance().postFrameCallback(this);
            onFrame();
        }
    };
    private RequestListener loadListener = new RequestListener() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            // Clearing the flag on failure lets the next frame move past this item instead of
            // waiting on it.
            loading = false;
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
        }

        public boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            loading = false;

            // A loop count of 1 makes the GIF stop by itself, which onFrame detects through
            // isRunning; returning false lets Glide still put the drawable into the view.
            if (resource instanceof GifDrawable) {
                GifDrawable drawable = (GifDrawable) resource;
                drawable.setLoopCount(1);
            }
            return false;
        }
    };
    private Handler handler = new Handler(Looper.getMainLooper());

    public void setItems(List<Media> items) {
        this.items = items;
    }

    public void bindView(Media media, ImageView view) {
        imageViews.put(media, view);
    }

    public void reset() {
        AppLog.w(TAG, "reset");
        imageViews.clear();
        stop2();
    }

    public void play(int index, final PlaybackCallback playbackCallback) {
        AppLog.w(TAG, "playGif");
        // When the stored index is already past the list, the callback only gets onCompleted on
        // the next main-loop turn and no frame loop is started.
        if (this.index >= items.size()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playbackCallback != null) {
                        playbackCallback.onCompleted();
                    }
                }
            });
        } else {
            this.callback = playbackCallback;
            Choreographer.getInstance().postFrameCallback(frameCallback);
            stopped = false;
            this.index = index;
            startNextGif();
        }
    }

    public void pause() {
        AppLog.w(TAG, "pause");
        // Stops the current GIF, or cancels its load if one is pending, and shows its thumbnail
        // again before ending playback.
        if (index < items.size()) {
            Media media = items.get(index);
            ImageView imageView = imageViews.get(media);

            if (imageView != null) {
                if (imageView.getDrawable() instanceof GifDrawable) {
                    ((GifDrawable) imageView.getDrawable()).stop();
                } else if (loading) {
                    Glide.with(imageView.getContext()).clear(imageView);
                }
                TimelineImageLoader.displayThumbnail(imageView, media);
            }
        }
        stop2();
    }

    public boolean isPlaying() {
        return !stopped && index < items.size();
    }

    public int currentIndex() {
        // After onPlaybackEnded, index must be zero
        return index >= items.size() ? 0 : index;
    }

    private void startNextGif() {
        // Skips non-GIF items and GIFs without a view. index is moved to the GIF started here;
        // onFrame advances it.
        for (int i = index; i < items.size(); i++) {
            Media media = items.get(i);
            if (media.isGif()) {
                ImageView imageView = imageViews.get(media);
                if (imageView != null) {
                    index = i;
                    loading = true;

                    TimelineImageLoader.displayGif(imageView, media, loadListener);
                    return;
                }
            }
        }

        // No gif, but we can't be sure if glide is still loading
        if (!loading) {
            stop2();
        }
    }

    /**
     * callback is not cleared here, so a later reset or pause posts onCompleted again to the last
     * callback given to play.
     */
    private void stop2() {
        stopped = true;
        index = 0;
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted();
                }
            });
        }
    }

    /**
     * Example with items [GIF A, photo B, GIF C]: frames return early while A runs; once it stops,
     * its thumbnail returns, index becomes 1, the callback is told 1, and startNextGif skips B and
     * starts C at index 2.
     */
    private void onFrame() {
        if (!loading) {
            if (index >= items.size()) {
                stop2();
                return;
            }
            AppLog.w(TAG, "scheduleGif");
            Media media = items.get(index);
            ImageView imageView = imageViews.get(media);
            if (imageView == null) {
                stop2();
                return;
            }

            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof GifDrawable) {
                GifDrawable gif = (GifDrawable) drawable;
                if (gif.isRunning()) {
                    // Gif still running, just skip this frame
                    return;
                } else {
                    // Gif animation over, display cover, move to next index
                    TimelineImageLoader.displayThumbnail(imageView, media);
                    ++index;
                }
            } else {
                // Not a gif, is gif already loaded? Move to next index.
                ++index;
            }

            // Update sudoku view, since index changed
            this.callback.onPlaybackStateChanged(index);

            startNextGif();
        }
    }
}
