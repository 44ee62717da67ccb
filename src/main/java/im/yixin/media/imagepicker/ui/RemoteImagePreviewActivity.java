/*
 * A full-screen pager that shows remote images and offers save, forward and QR-code actions on a
 * long press. The static launch methods pack a start index and an image list into an Intent and
 * pass it to PermissionManager with the write-storage permission; onCreate reads the same extras
 * back. A single tap closes the screen. A long press opens an action sheet and, at the same time,
 * decodes the visible bitmap; a matching QR result adds a third entry to that sheet. Forwarding
 * first downloads the image file, then opens a contact picker for a result, then builds an image
 * message from the stored file.
 */
package im.yixin.media.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.bima.media.MediaItem;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.barcode.BarcodeDecoderManager;
import im.yixin.barcode.BarcodeResult;
import im.yixin.media.BMImageLoader;
import im.yixin.media.R;
import im.yixin.media.imagepicker.ForwardMessageUtils;
import im.yixin.media.imagepicker.adapter.ImagePageAdapter;
import im.yixin.media.imagepicker.adapter.RemoteImagePageAdapter;
import im.yixin.media.imagepicker.view.ViewPagerFixed;
import im.yixin.permission.PermissionManager;
import im.yixin.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import uk.co.senab.photoview.PhotoView;

public class RemoteImagePreviewActivity extends ImageBaseActivity {

    /**
     * Request code for the contact picker; onActivityResult only handles results that carry it.
     */
    public static final int REQUEST_CODE_FORWARD = 1;
    protected              ArrayList<MediaItem>          mYixinImages;
    protected              int                           mCurrentPosition = 0;
    protected              TextView                      mTitleCount;
    protected              ImagePageAdapter              mAdapter;
    protected              ViewPagerFixed                mViewPager;
    protected              View                          content;
    protected              View                          topBar;
    protected              View                          back;
    /**
     * Neither this field nor placeResId is set in this class, so the adapter gets whatever value a
     * subclass holds when onCreate builds it, and 0 by default.
     */
    protected              int                           errorResId;
    protected              int                           placeResId;
    private                BarcodeDecoderManager         decoderManager;
    /**
     * Each long press takes a new key. Decode results that carry an older key are ignored, so a
     * slow decode cannot add a QR entry to a later sheet.
     */
    private                AtomicInteger                 genKey           = new AtomicInteger(0);
    private                ActionSheetDialog             alertDialog;
    /**
     * Set when a download finishes and read when the picker returns; it holds only the latest
     * download.
     */
    private                File                          forwardImageFile;
    /**
     * Wraps a single image in a one-item list that opens at index 0.
     */
    public static void launch(Context context, MediaItem image, Class<? extends RemoteImagePreviewActivity> targetClass) {
        ArrayList<MediaItem> items = new ArrayList<>(1);
        items.add(image);
        launch(context, createIntent(context, 0, items, targetClass));
    }

    public static void launch(Context context, ArrayList<MediaItem> images, int position, Class<? extends RemoteImagePreviewActivity> targetClass) {
        launch(context, createIntent(context, position, images, targetClass));
    }

    public static void launch(Context context, Intent intent) {
        // The start goes through PermissionManager with the write-storage permission rather than a
        // direct startActivity.
        PermissionManager.getInstance().relay(context, intent, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * These extra keys must match the ones parseIntent reads.
     */
    protected static Intent createIntent(Context context, int pos, ArrayList<MediaItem> images, Class<? extends RemoteImagePreviewActivity> targetClass) {
        Intent intent = new Intent(context, targetClass);
        intent.putExtra("selected_image_position", pos);
        intent.putExtra("extra_image_items", images);
        return intent;
    }

    private void parseIntent() {
        mCurrentPosition = getIntent().getIntExtra("selected_image_position", 0);
        // Unchecked cast that relies on the list having been stored as a serializable ArrayList,
        // as createIntent does.
        mYixinImages = (ArrayList<MediaItem>) getIntent().getSerializableExtra("extra_image_items");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        asFullscreen();
        setContentView(R.layout.activity_image_remote_preview);
        // Must run before the adapter and title are built, because both read mYixinImages.
        parseIntent();

        content = findViewById(R.id.content);
        topBar = findViewById(R.id.top_bar);
        back = findViewById(R.id.btn_back);
        // The back button is hidden but still gets its click listener.
        back.setVisibility(View.GONE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleCount = (TextView) findViewById(R.id.tv_des);
        mViewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        mAdapter = new RemoteImagePageAdapter(this, mYixinImages, placeResId, errorResId);
        mAdapter.setPhotoViewClickListener(new ImagePageAdapter.PhotoViewClickListener() {
            @Override
            public void OnPhotoTapListener(View view, float v, float v2) {
                onImageSingleTap();
            }

            @Override
            public void onPhotoLongListener(PhotoView imageView, String url) {
                showSaveDialog(imageView,url);
            }
        });
        mViewPager.setAdapter(mAdapter);

        // Passing false jumps straight to the requested page without a scroll animation.
        mViewPager.setCurrentItem(mCurrentPosition, false);

        mTitleCount.setText(getString(R.string.preview_image_count, mCurrentPosition + 1, mYixinImages.size()));

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                mTitleCount.setText(getString(R.string.preview_image_count, mCurrentPosition + 1, mYixinImages.size()));
            }
        });
    }

    /**
     * Builds a new sheet on each call and replaces the alertDialog field, which the decode
     * callback checks later.
     */
    protected void showSaveDialog(PhotoView imageView, final String url) {
        alertDialog = new ActionSheetDialog(this);
        alertDialog.addItem(1, getString(R.string.save_to_device));
        alertDialog.addItem(2, getString(R.string.send_to_friend));
        alertDialog.setItemClickListener(new ItemClickListener<ActionSheetDialog.ActionItem>() {
            @Override
            public void onClick(View v, int position, final ActionSheetDialog.ActionItem item) {
                alertDialog.dismiss();
                switch (item.id) {
                    case 1:
                        saveToPhone(url);
                        break;
                    case 2:
                        forwardToSession(url);
                        break;
                    // Entry 3 exists only after a QR decode; its tag holds the decoded text passed
                    // to the router.
                    case 3:
                        BimaRouter.MainRouter.openSchemaParser((String) item.tag);
                        break;
                }
            }
        });
        alertDialog.show();
        Bitmap bitmap = null;
        // The key is taken even when no bitmap is available, so a decode still pending from an
        // earlier press becomes stale.
        int key = genKey.incrementAndGet();
        if (imageView != null) {
            bitmap = imageView.getVisibleRectangleBitmap();
        }
        if (bitmap != null) {
            getDecodeManager().decode(key, bitmap);
        }
    }

    /**
     * Creates the decoder on first use and reuses it for every later press.
     */
    private BarcodeDecoderManager getDecodeManager() {
        if (decoderManager == null) {
            decoderManager = new BarcodeDecoderManager(this, new BarcodeDecoderManager.DecoderCallback() {
                @Override
                public void onPreQuery() {
                }

                @Override
                public void onDecodeResult(int key, BarcodeResult result) {
                    // Accepts a result only if it is the latest press, is non-null and is a QR
                    // code. For example, press A gets key 1 and press B gets key 2, so a late
                    // result for key 1 is dropped.
                    if (key == genKey.get() && result != null && result.isQrCode()) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            // The update uses id 3, so a repeated result replaces the entry
                            // instead of adding a second one. It only applies while the sheet is
                            // still showing.
                            alertDialog.addOrUpdateItem(3, getString(R.string.decode_qr_code), result.getText());
                            alertDialog.show();
                        }
                    }
                }
            });
        }
        return decoderManager;
    }

    public MediaItem getCurrentImage() {
        // Returns null for a missing list or an out-of-range index instead of throwing.
        if (mYixinImages != null && 0 <= mCurrentPosition && mYixinImages.size() > mCurrentPosition) {
            return mYixinImages.get(mCurrentPosition);
        } else {
            return null;
        }
    }

    public void onImageSingleTap() {
        finish();
    }

    @Override
    public void clearRequest() {
        //empty
    }

    @Override
    public void clearMemoryCache() {
        BMImageLoader.clearMemoryCache();
    }
    public void saveToPhone(String imageUrl){
        BMImageLoader.saveToPhone(this,imageUrl);
    }

    private void forwardToSession(String imageUrl) {
        BMImageLoader.downLoad(this, imageUrl, new SimpleTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> glideAnimation) {
                // A null file shows a failure toast and does not open the picker.
                if (resource == null) {
                    ToastUtil.showSingleToast(RemoteImagePreviewActivity.this, R.string.download_picture_fail);
                } else {
                    // The file is stored before the picker opens, because the choice arrives later
                    // in a separate callback.
                    forwardImageFile = resource;
                    Intent intent = PickBizIntents.intentForward(RemoteImagePreviewActivity.this, R.string.forward_to);
                    startActivityForResult(intent, REQUEST_CODE_FORWARD);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves nothing to send, so only RESULT_OK is handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FORWARD:
                    ForwardMessageUtils.onForwardContactSelected(this, data, new ForwardMessageUtils.MessageBuilder() {
                        @Override
                        public IMMessage buildMessage(String account, SessionTypeEnum sessionType) {
                            // The message is built for the picked account and session type from
                            // the file saved by the earlier download.
                            return MessageBuilder.createImageMessage(account, sessionType, forwardImageFile);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }
}
