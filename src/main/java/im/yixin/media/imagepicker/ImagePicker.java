package im.yixin.media.imagepicker;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.netease.bima.media.MediaItem;

import im.yixin.media.BMImageLoader;
import im.yixin.media.imagepicker.option.DefaultImagePickerOption;
import im.yixin.media.imagepicker.option.ImagePickerOption;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's shared state between its screens: the option of the current launch and the items
 * chosen so far, with the rules that decide whether one more item may be chosen.
 */
public class ImagePicker {
    /** Result of trying to choose an item. */
    public static final int SELECT_OK = 0;
    public static final int SELECT_OVER_LIMIT = 1;
    public static final int SELECT_TYPE_NOT_ALLOWED = 2;
    public static final int SELECT_VIDEO_TOO_LONG = 3;
    public static final int SELECT_NO_MIX = 4;

    /** Loads a local picture into a view at the given size. */
    public interface ImageLoader {
        void displayImage(Activity activity, String path, ImageView imageView, int width, int height, BMImageLoader.LoadListener listener);
    }

    private static ImagePicker instance;

    private ImagePickerOption option = DefaultImagePickerOption.getInstance();
    private final List<MediaItem> selected = new ArrayList<>();
    private ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void displayImage(Activity activity, String path, ImageView imageView, int width, int height,
                                 final BMImageLoader.LoadListener listener) {
            Glide.with(activity)
                    .load(new File(path))
                    .apply(new RequestOptions().override(width, height).fitCenter())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (listener != null) {
                                listener.onLoadFailed();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (listener != null) {
                                listener.onLoadSuccess();
                            }
                            return false;
                        }
                    })
                    .into(imageView);
        }
    };

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    /** A new launch: its option, and nothing chosen yet. */
    public void setOption(ImagePickerOption option) {
        this.option = option != null ? option : DefaultImagePickerOption.getInstance();
        selected.clear();
    }

    public ImagePickerOption getOption() {
        return option;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public List<MediaItem> getSelected() {
        return new ArrayList<>(selected);
    }

    public boolean isSelected(MediaItem item) {
        return selected.contains(item);
    }

    /**
     * Whether item may be chosen next to what is chosen already. In single mode a new item
     * replaces the chosen one, so only its type and length count.
     */
    public int checkSelect(MediaItem item, long videoDurationMs) {
        ImagePickerOption.PickType type = option.getPickType();
        if (item.isVideo() ? type == ImagePickerOption.PickType.Image : type == ImagePickerOption.PickType.Video) {
            return SELECT_TYPE_NOT_ALLOWED;
        }
        if (item.isVideo() && option.getMaxVideoDuration() > 0 && videoDurationMs > option.getMaxVideoDuration() * 1000L) {
            return SELECT_VIDEO_TOO_LONG;
        }
        if (!option.isMultiMode()) {
            return SELECT_OK;
        }
        if (selected.size() >= option.getSelectMax()) {
            return SELECT_OVER_LIMIT;
        }
        if (!option.isMixMode() && !selected.isEmpty()) {
            // without mixing, the choice is either images or a single video
            if (item.isVideo() || selected.get(0).isVideo()) {
                return SELECT_NO_MIX;
            }
        }
        return SELECT_OK;
    }

    /** Chooses item when checkSelect allows it; returns checkSelect's answer. */
    public int select(MediaItem item, long videoDurationMs) {
        if (selected.contains(item)) {
            return SELECT_OK;
        }
        int result = checkSelect(item, videoDurationMs);
        if (result == SELECT_OK) {
            if (!option.isMultiMode()) {
                selected.clear();
            }
            selected.add(item);
        }
        return result;
    }

    public void unselect(MediaItem item) {
        selected.remove(item);
    }

    public void clearSelected() {
        selected.clear();
    }
}
