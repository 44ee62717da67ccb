/*
 * Shows one avatar image full screen on top of RemoteImagePreviewActivity. When the passed account
 * id is the current account, it adds a replace button. That button opens a sheet to take a photo
 * (request 21) or pick from the album (request 20), and both ask for a single cropped image.
 * onActivityResult routes both codes to handlePickResult, which uploads the first item's file with
 * retry. On success it sends the returned URL through updateProfile and closes the screen once the
 * update succeeds. A loading dialog stays up from the start of the upload until the upload fails
 * or the update answers.
 */
package com.netease.bima.ui.activity.profile;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.Profile;
import com.netease.bima.core.viewmodel.DefaultViewModel;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.bima.dialog.DialogMaker;
import com.netease.bima.http.upload.UploadInfo;
import com.netease.bima.http.upload.UploadListenerAdapter;
import com.netease.bima.http.upload.UploadManager;
import com.netease.bima.media.MediaItem;

import im.yixin.media.ImagePickerLauncher;
import im.yixin.media.imagepicker.ImagePicker;
import im.yixin.media.imagepicker.option.DefaultImagePickerOption;
import im.yixin.media.imagepicker.option.ImagePickerOption;
import im.yixin.media.imagepicker.ui.ImageTakeActivity;
import im.yixin.media.imagepicker.ui.RemoteImagePreviewActivity;
import im.yixin.util.ToastUtil;
import im.yixin.util.md5.MD5;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class PreviewIconActivity extends RemoteImagePreviewActivity {
    /**
     * Created in onCreate; used for the current-account check and for the profile update.
     */
    private DefaultViewModel viewModel;
    /**
     * Stays null when the intent has no "accid" extra.
     */
    private String accountId;

    /**
     * Wraps the single item in a list, opens the preview at index 0, and passes the account id
     * under "accid".
     */
    public static void start(Context context, String accId, MediaItem imageUrl) {
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        mediaItems.add(imageUrl);
        Intent intent = RemoteImagePreviewActivity.createIntent(context, 0, mediaItems, PreviewIconActivity.class);
        intent.putExtra("accid", accId);
        RemoteImagePreviewActivity.launch(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so they are in place when the base class sets up. Both the
        // placeholder and the error image use the default avatar.
        placeResId = R.drawable.default_avatar;
        errorResId = R.drawable.default_avatar;
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("accid")) {
            accountId = getIntent().getStringExtra("accid");
        }
        back.setVisibility(View.VISIBLE);
        mTitleCount.setVisibility(View.GONE);
        viewModel = ViewModelProviders.of(this).get(DefaultViewModel.class);
        // The replace control is added only for the current account. Any other account gets a
        // plain preview.
        if (viewModel.isCurrentAccid(accountId)) {
            final RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.content);
            View layout = LayoutInflater.from(this).inflate(R.layout.include_replace_icon, myLayout, false);
            View replaceIcon = layout.findViewById(R.id.replace_icon);
            myLayout.addView(layout);
            replaceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showIconDialog();
                }
            });
        }

    }

    private void showIconDialog() {
        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.addTitle(getString(R.string.set_icon));
        dialog.addItem(1, getString(R.string.take));
        dialog.addItem(2, getString(R.string.select_from_album));
        dialog.setItemClickListener(new ItemClickListener<ActionSheetDialog.ActionItem>() {
            @Override
            public void onClick(View v, int position, ActionSheetDialog.ActionItem item) {
                switch (item.id) {
                    case -2:
                        dialog.dismiss();
                        break;
                    case 1:
                        // Item ids match the addItem calls: 1 takes a photo and 2 opens the album.
                        // Each one starts its picker before closing the sheet.
                        takePhoto();
                        dialog.dismiss();
                        break;
                    case 2:
                        pickFromAlbum();
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    protected void pickFromAlbum() {
        ImagePickerOption originOption = DefaultImagePickerOption.getInstance().setCrop(true);
        // setShowCamera is called with true and then false. The last call wins, so the album
        // picker shows no camera entry.
        originOption
                .setPickType(ImagePickerOption.PickType.Image)
                .setMultiMode(false)
                .setSelectMax(1)
                .setShowCamera(true)
                .setShowCamera(false);
        // Request code 20 marks the album result in onActivityResult.
        ImagePickerLauncher.selectImage(this, 20, originOption);
    }

    private void takePhoto() {
        ImagePickerOption originOption = DefaultImagePickerOption.getInstance();
        originOption.setPickType(ImagePickerOption.PickType.Image)
                .setShowCamera(true)
                .setMultiMode(false)
                .setSelectMax(1)
                .setCrop(true);
        // The option is handed to the ImagePicker singleton before ImageTakeActivity starts for
        // result 21. The album path passes its option straight to selectImage instead.
        ImagePicker.getInstance().setOption(originOption);
        Intent intent = new Intent(this, ImageTakeActivity.class);
        startActivityForResult(intent, 21);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 20:
            case 21:
                handlePickResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    public void handlePickResult(int resultCode, Intent data) {
        // A cancelled result returns silently. Any other result with no data, or an empty list,
        // shows a failure toast.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (data == null) {
            ToastUtil.showToast(this, R.string.photo_choose_fail);
            return;
        }
        // The result list is read from "extra_result_items". Only its first item is used, since
        // both pickers set a maximum of 1.
        ArrayList<MediaItem> mediaItems = (ArrayList<MediaItem>) data.getSerializableExtra("extra_result_items");
        if (mediaItems == null || mediaItems.size() == 0) {
            ToastUtil.showToast(this, R.string.photo_choose_fail);
        } else {
            // The item's name is used as the local file path for the upload.
            uploadIcon(mediaItems.get(0).getName(), mediaItems.get(0).getMimeType());
        }
    }

    private void uploadIcon(final String filePath, String mime) {
        // An empty path returns before the loading dialog is shown, so no dialog is left open.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        DialogMaker.showLoadingDialog(this, getString(R.string.update_icon), true, false, null);
        // The file's MD5 is computed on the calling thread before the upload, and sent along with
        // the path and mime type.
        String md5 = MD5.getFileMD5(filePath);
        try {
            UploadManager.getInstance().uploadFileWithRetry(new UploadInfo(filePath, md5, mime), new UploadListenerAdapter() {
                @Override
                public void onSuccess(String url) {
                    // The loading dialog is not closed here; it stays up until updateAvatar gets
                    // its result.
                    updateAvatar(url);
                }

                @Override
                public void onFailure() {
                    DialogMaker.dismissLoading();
                    ToastUtil.showToast(PreviewIconActivity.this, R.string.op_fail);
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            DialogMaker.dismissLoading();
            ToastUtil.showToast(this, R.string.op_fail);
        }

    }

    protected void updateAvatar(final String url) {
        Profile profile = new Profile();
        // Only uid is set, to the uploaded URL; every other field keeps its new Profile default.
        profile.uid = url;
        viewModel.getSessionRepository().updateProfile(profile).observe(this, new Observer<Resource>() {
            @Override
            public void onChanged(Resource resource) {
                handleUpdateResult(resource);
            }

            public void handleUpdateResult(Resource resource) {
                DialogMaker.dismissLoading();
                // Success shows a toast and closes the screen. Failure shows a toast and leaves
                // the preview open for another try.
                if (resource.isSuccess()) {
                    ToastUtil.showToast(PreviewIconActivity.this, R.string.update_icon_success);
                    finish();
                } else {
                    ToastUtil.showToast(PreviewIconActivity.this, R.string.update_icon_fail);
                }
            }
        });
    }
}
