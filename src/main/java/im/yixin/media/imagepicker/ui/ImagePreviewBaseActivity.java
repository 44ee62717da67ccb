/*
 * onCreate sets the subclass's layout, reads the list and start position from the intent, and
 * binds them to a LocalImagePageAdapter inside the pager. The adapter's photo taps and long
 * presses are forwarded to the abstract onImageSingleTap and onImageLongTap. Subclasses must call
 * super.onCreate before using the protected fields, because they are assigned only there.
 */
package im.yixin.media.imagepicker.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.bima.media.MediaItem;

import im.yixin.media.R;
import im.yixin.media.imagepicker.adapter.ImagePageAdapter;
import im.yixin.media.imagepicker.adapter.LocalImagePageAdapter;
import im.yixin.media.imagepicker.view.ViewPagerFixed;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages through local pictures given as "extra_image_items", starting at
 * "selected_image_position". Subclasses give the layout (with content, top_bar, tv_des and
 * viewpager) and handle taps.
 */
public abstract class ImagePreviewBaseActivity extends ImageBaseActivity {
    protected ArrayList<MediaItem> mYixinImages;
    /**
     * Index of the page being shown; subclasses keep it current as pages change.
     */
    protected int mCurrentPosition = 0;
    protected TextView mTitleCount;
    protected ImagePageAdapter mAdapter;
    protected ViewPagerFixed mViewPager;
    protected View content;
    protected View topBar;

    public abstract int getLayoutResId();

    protected abstract void onImageLongTap(View view, String url);

    public abstract void onImageSingleTap();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because the view lookups below search it.
        setContentView(getLayoutResId());
        mCurrentPosition = getIntent().getIntExtra("selected_image_position", 0);
        mYixinImages = (ArrayList<MediaItem>) getIntent().getSerializableExtra("extra_image_items");
        // A missing extra becomes an empty list, so the adapter and subclasses never see null.
        if (mYixinImages == null) {
            mYixinImages = new ArrayList<>();
        }
        content = findViewById(R.id.content);
        topBar = findViewById(R.id.top_bar);
        mTitleCount = (TextView) findViewById(R.id.tv_des);
        mViewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        mAdapter = new LocalImagePageAdapter(this, mYixinImages);
        mAdapter.setPhotoViewClickListener(new ImagePageAdapter.PhotoViewClickListener() {
            @Override
            public void OnPhotoTapListener(View view, float v, float v1) {
                onImageSingleTap();
            }

            @Override
            public void onPhotoLongListener(PhotoView imageView, String url) {
                onImageLongTap(imageView, url);
            }
        });
        mViewPager.setAdapter(mAdapter);
        // Passing false turns off the scroll animation, so the pager opens directly on the start
        // page.
        mViewPager.setCurrentItem(mCurrentPosition, false);
    }
}
