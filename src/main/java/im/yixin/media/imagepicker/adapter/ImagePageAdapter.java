/*
 * The base pager adapter over a list of media items. It supplies the page count, page identity,
 * page removal and a click listener that subclasses wire to their picture views. Subclasses create
 * the pages.
 */
package im.yixin.media.imagepicker.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.media.MediaItem;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages of full-screen pictures; subclasses build each page. Taps and long presses on a picture
 * go to the PhotoViewClickListener.
 */
public abstract class ImagePageAdapter extends PagerAdapter {

    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View view, float v, float v1);

        void onPhotoLongListener(PhotoView imageView, String url);
    }

    protected Activity mActivity;
    protected ArrayList<MediaItem> images;
    protected PhotoViewClickListener listener;

    public ImagePageAdapter(Activity activity, ArrayList<MediaItem> images) {
        this.mActivity = activity;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.images = images != null ? images : new ArrayList<MediaItem>();
    }

    public void setData(ArrayList<MediaItem> images) {
        // Only swaps the list; the pager is not notified here.
        this.images = images != null ? images : new ArrayList<MediaItem>();
    }

    public void setPhotoViewClickListener(PhotoViewClickListener listener) {
        this.listener = listener;
    }

    protected int getScreenWidth() {
        // Read on each call, not cached.
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    protected int getScreenHeight() {
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view, as destroyItem's cast also assumes, so
        // instantiateItem must return the view it adds.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Pages are rebuilt after setData, so a deleted picture's page goes away. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
