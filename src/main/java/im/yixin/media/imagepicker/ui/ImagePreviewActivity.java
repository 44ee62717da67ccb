/*
 * Builds on ImagePreviewBaseActivity and reuses the delete layout's button as a done button, with
 * a position counter in the title. The base onCreate loads the list and the pager first, so
 * mYixinImages, mTitleCount and mViewPager are already set when this onCreate continues.
 */
package im.yixin.media.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import im.yixin.media.BMImageLoader;
import im.yixin.media.R;

/**
 * Preview of the chosen local pictures; "done" hands them back as "extra_result_items"
 * (RESULT_OK), back returns without a result.
 */
public class ImagePreviewActivity extends ImagePreviewBaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_image_preview_delete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's delete button is relabelled and shown as the done button.
        TextView done = (TextView) findViewById(R.id.btn_del);
        done.setText(R.string.done);
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Hands back the same list the screen received; nothing on this screen removes
                // items from it.
                intent.putExtra("extra_result_items", mYixinImages);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller gets the default result and no
                // items.
                finish();
            }
        });
        // Example: opening at position 2 of 5 items shows the count formatted with 3 and 5. The
        // listener below keeps it current as pages change.
        mTitleCount.setText(getString(R.string.preview_image_count, mCurrentPosition + 1, mYixinImages.size()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                mTitleCount.setText(getString(R.string.preview_image_count, mCurrentPosition + 1, mYixinImages.size()));
            }
        });
    }

    @Override
    protected void onImageLongTap(View view, String url) {
    }

    @Override
    public void onImageSingleTap() {
        // A single tap on a picture toggles the top bar.
        topBar.setVisibility(topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void clearRequest() {
    }

    @Override
    public void clearMemoryCache() {
        BMImageLoader.clearMemoryCache();
    }
}
