/*
 * A preview screen that lets the user page through picked images and delete them, then hands the
 * remaining list back to the caller. The list, current index, adapter, pager and title view come
 * from ImagePreviewBaseActivity. A page listener keeps mCurrentPosition and the count title in
 * step with the pager. Deleting removes the entry at mCurrentPosition, and once the list is empty
 * the screen leaves. Every exit goes through onBackPressed, which puts the current list in the
 * result.
 */
package im.yixin.media.imagepicker.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.netease.bima.dialog.CommonDialog;
import com.netease.bima.dialog.DialogMaker;

import im.yixin.media.R;

public class ImagePreviewDelActivity extends ImagePreviewBaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_image_preview_delete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mBtnDel = findViewById(R.id.btn_del);
        mBtnDel.setOnClickListener(this);
        mBtnDel.setVisibility(View.VISIBLE);
        findViewById(R.id.btn_back).setOnClickListener(this);

        // The title shows the position one-based: index 0 of 3 images passes 1 and 3 to the format
        // string.
        mTitleCount.setText(getString(R.string.preview_image_count, mCurrentPosition + 1, mYixinImages.size()));

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stored so that deleteImpl removes the page now on screen, not the page the
                // screen opened at.
                mCurrentPosition = position;
                mTitleCount.setText(getString(R.string.preview_image_count, mCurrentPosition + 1, mYixinImages.size()));
            }
        });
    }

    /**
     * Long taps and single taps do nothing here, and there is no cache to clear.
     */
    @Override
    protected void onImageLongTap(View view, String url) {
        //empty
    }

    @Override
    public void clearRequest() {
        //empty
    }

    @Override
    public void clearMemoryCache() {
        //empty
    }

    @Override
    public void onImageSingleTap() {
        //empty
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_del) {
            showDeleteDialog();

        } else if (i == R.id.btn_back) {
            onBackPressed();

        }
    }

    private void showDeleteDialog() {
        // With two or more images the delete happens at once; only removing the last one asks
        // first.
        if (mYixinImages.size() > 1) {
            deleteImpl();
        } else {
            CommonDialog.Builder builder = DialogMaker.builder(this);
            builder.setTitle2("提示");
            builder.setMessage2("这是最后一张照片，确认删除？");
            builder.setConfirmButton("取消", null);
            // The delete action sits in the builder's cancel slot, under the delete label; the
            // confirm slot, labelled cancel, has no listener and only closes the dialog.
            builder.setCancelButton("删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteImpl();
                }
            });
            builder.showDialog();
        }
    }

    void deleteImpl() {
        // Removes by index, so with 3 images and mCurrentPosition 1 the middle image goes and 2
        // remain.
        mYixinImages.remove(mCurrentPosition);
        if (mYixinImages.size() > 0) {
            mAdapter.setData(mYixinImages);
            mAdapter.notifyDataSetChanged();
            // The index is kept, so in that example the title shows 2 of 2 after the adapter
            // rebinds.
            mTitleCount.setText(getString(R.string.preview_image_count, mCurrentPosition + 1, mYixinImages.size()));
        } else {
            // With no images left, the screen exits and the caller receives the empty list.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The list is returned under result code 1 even if nothing was deleted.
        intent.putExtra("extra_image_items", mYixinImages);
        setResult(1, intent);
        finish();
        super.onBackPressed();
    }


}
