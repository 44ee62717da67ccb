/*
 * ViewPager adapter that shows remote images as zoomable pages. Each page is loaded through
 * BMImageLoader.displayRemotePreview with the placeholder and error resources given to the
 * constructor. The loading view is hidden whether the load succeeds or fails, but a long-press
 * handler is attached only after a successful load. That handler reports the item's name as the
 * URL. Taps are passed to the inherited listener in the same way as in the local adapter.
 */
package im.yixin.media.imagepicker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.media.MediaItem;

import im.yixin.media.BMImageLoader;
import im.yixin.media.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class RemoteImagePageAdapter extends ImagePageAdapter {

    /**
     * The same placeholder and error resources are used for every page.
     */
    private int placeResId;
    private int errorResId;

    public RemoteImagePageAdapter(Activity activity, ArrayList<MediaItem> images, int placeResId, int errorResId) {
        super(activity, images);

        this.placeResId = placeResId;
        this.errorResId = errorResId;
    }

    /**
     * Returning true from onLongClick consumes the long press, so no other long-click handling
     * runs, even when no listener is set.
     */
    private void listenLongClick(final PhotoView photoView, final String url) {
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onPhotoLongListener(photoView, url);
                }
                return true;
            }
        });
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_preview_item, container, false);
        final PhotoView photoView = (PhotoView) itemView.findViewById(R.id.pv_preview);
        final View loading = itemView.findViewById(R.id.pb_loading);

        // This is final so that the load callback can read its name later.
        final MediaItem yixinImage = images.get(position);
        BMImageLoader.displayRemotePreview(photoView, yixinImage, new BMImageLoader.LoadListener() {
            @Override
            public void onLoadSuccess() {
                loading.setVisibility(View.GONE);
                // The long-press handler is attached only here, so a page still loading or one
                // that failed gives no long-press callback.
                listenLongClick(photoView, yixinImage.getName());
            }

            @Override
            public void onLoadFailed() {
                // The loading view is also hidden on failure; a long-press handler is not
                // attached.
                loading.setVisibility(View.GONE);
            }
        }, placeResId, errorResId);
        // This forwards taps the same way as the local adapter, whether or not the image has
        // loaded.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (listener != null) {
                    listener.OnPhotoTapListener(view, x, y);
                }
            }
        });
        // The page is added to the container and returned as its own key, as ViewPager expects.
        container.addView(itemView);
        return itemView;
    }
}
