/*
 * ViewPager adapter that shows local images as zoomable pages. Each page is inflated from
 * adapter_preview_item, and the image is loaded through the ImagePicker singleton's loader, using
 * the item's name as its source and the screen size as the target size. The loading view is hidden
 * once the image loads, and photo taps are passed to the inherited listener.
 */
package im.yixin.media.imagepicker.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.media.MediaItem;

import im.yixin.media.BMImageLoader;
import im.yixin.media.R;
import im.yixin.media.imagepicker.ImagePicker;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class LocalImagePageAdapter extends ImagePageAdapter {

    public LocalImagePageAdapter(Activity activity, ArrayList<MediaItem> images) {
        super(activity, images);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated without being attached, then added to the container by hand before
        // it is returned, as instantiateItem requires.
        final View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_preview_item, container, false);
        PhotoView photoView = (PhotoView) itemView.findViewById(R.id.pv_preview);
        final View loading = itemView.findViewById(R.id.pb_loading);

        // position must be a valid index into images, otherwise get throws.
        MediaItem mediaItem = images.get(position);
        ImagePicker.getInstance().getImageLoader().displayImage(mActivity, mediaItem.getName(), photoView, getScreenWidth(), getScreenHeight(), new BMImageLoader.LoadListener() {
            @Override
            public void onLoadSuccess() {
                loading.setVisibility(View.GONE);
            }

            // Nothing happens on failure, so the loading view stays visible.
            @Override
            public void onLoadFailed() {

            }
        });
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // The listener may not be set, so taps are dropped until it is.
                if (listener != null) {
                    listener.OnPhotoTapListener(view, x, y);
                }
            }
        });
        container.addView(itemView);
        // The page view itself is returned as the key for this position.
        return itemView;
    }
}
