/*
 * Base fragment for editing an existing profile's nickname, signature and avatar. Page data from
 * HomePageEditViewModel fills the views that subclasses hand over through the three setters, and
 * edits are mirrored into two LiveData fields; each change re-runs hasChanges and passes the
 * result to dispatchVisibility. submit validates the input, shows a loading dialog, uploads a
 * newly picked avatar if it has no URL yet, then sends the shared Profile request through
 * loadPage, and onSaveResult reports the outcome and closes the dialog. The setters must run
 * before page data arrives, since onUserInfoLoaded writes into those views.
 */
package com.netease.bima.ui.fragment.vm;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.Profile;
import com.netease.bima.core.viewmodel.HomePageEditViewModel;
import com.netease.bima.dialog.DialogMaker;
import com.netease.bima.http.upload.UploadInfo;
import com.netease.bima.http.upload.UploadListener;
import com.netease.bima.http.upload.UploadManager;
import com.netease.bima.media.MediaItem;

import im.yixin.aacex.ui.binding.TextWatchBinding;
import im.yixin.media.BMImageLoader;
import im.yixin.media.ImagePickerLauncher;
import im.yixin.media.imagepicker.option.DefaultImagePickerOption;
import im.yixin.media.imagepicker.option.ImagePickerOption;
import im.yixin.util.ToastUtil;
import im.yixin.util.md5.MD5;

import java.util.ArrayList;

public abstract class ProfileEditFragmentVM extends BMFragment {
    private HomePageEditViewModel viewModel;

    /**
     * Shared across submits: hasChanges writes the edited fields into it and commitProfile sets
     * its uid just before sending.
     */
    private Profile request = new Profile();

    private EditText nicknameEdit;
    private EditText signatureEdit;
    private ImageView avatarView;

    /**
     * Wraps the picked media item. Its name serves as the path; path and MIME type are both
     * passed to the upload. uploadedUrl stays empty until an upload succeeds.
     */
    private static class SelectedImage {
        private final MediaItem item;
        private String uploadedUrl;

        public SelectedImage(MediaItem item) {
            this.item = item;
        }

        public String getPath() {
            return item.getName();
        }

        public String getMimeType() {
            return item.getMimeType();
        }

        public void setUploadedUrl(String uploadedUrl) {
            this.uploadedUrl = uploadedUrl;
        }

        public boolean needsUpload() {
            return TextUtils.isEmpty(uploadedUrl);

        }

        public String getUploadedUrl() {
            return uploadedUrl;
        }
    }

    /**
     * Null until an image is picked; any non-null value counts as a change.
     */
    private SelectedImage selectedImage;
    /**
     * Last non-null page data; while it is null, hasChanges reports no change.
     */
    private BaseEntry userInfo;

    private MutableLiveData<String> nicknameData = new MutableLiveData<>();
    private MutableLiveData<String> signatureData = new MutableLiveData<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = getViewModel(HomePageEditViewModel.class);
        viewModel.getPageData().observe(this, new Observer<BaseEntry>() {
            @Override
            public void onChanged(@Nullable BaseEntry userInfo) {
                onUserInfoLoaded(userInfo);
            }
        });

        // One observer serves both fields, so an edit in either one re-evaluates the submit state.
        Observer<String> textWatchObserver = new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                refreshSubmitState();
            }
        };
        nicknameData.observe(this, textWatchObserver);
        signatureData.observe(this, textWatchObserver);
    }

    private void refreshSubmitState() {
        boolean valid = hasChanges();
        dispatchVisibility(valid);
    }

    /**
     * Receives the current hasChanges result each time a text field or the picked image changes.
     */
    protected abstract void dispatchVisibility(boolean valid);

    protected void setAvatarView(ImageView view) {
        this.avatarView = view;
    }

    protected void setSignatureEdit(EditText view) {
        this.signatureEdit = view;

        // The signature is wired with an explicit TextWatchBinding, while the nickname uses
        // TextWatchBinding.bind; both feed their LiveData field.
        TextWatchBinding signatureBinding = new TextWatchBinding(signatureData, true);
        signatureEdit.addTextChangedListener(signatureBinding);
    }

    protected void setNicknameEdit(EditText view) {
        this.nicknameEdit = view;

        TextWatchBinding.bind(nicknameEdit, nicknameData);
    }

    /**
     * Each call observes the LiveData returned by loadPage and hands every emitted resource to
     * onSaveResult.
     */
    protected void saveProfile(Profile request) {
        LiveData<Resource> call = viewModel.loadPage(request);
        call.observe(this, new Observer<Resource>() {
            @Override
            public void onChanged(Resource data) {
                onSaveResult(data);
            }
        });

    }

    /**
     * Compares the current field values with the loaded entry and, as a side effect, copies
     * changed values into request: a changed signature goes to request.nickname and a changed
     * nickname to request.account. Example: loaded name "A" and signature "s", user types "B" as
     * nickname: the signature check finds no difference, request.account becomes "B", and the
     * result is true. Values already copied stay in request even if a later call finds no
     * difference.
     */
    protected boolean hasChanges() {
        if (userInfo == null) {
            return false;
        }

        String nick = nicknameData.getValue();
        String signature = signatureData.getValue();

        boolean result = false;
        if (!TextUtils.equals(userInfo.getSignature(), signature)) {
            result = true;
            request.nickname = signature;
        }

        if (!TextUtils.equals(userInfo.getName(), nick)) {
            result = true;
            request.account = nick;
        }

        if (selectedImage != null) {
            result = true;
        }

        return result;
    }

    protected void submit() {

        // Checks run in order: non-empty nickname, then an avatar either picked or already on the
        // profile, then at least one change; each failure shows a toast and stops.
        if (TextUtils.isEmpty(nicknameData.getValue())) {
            ToastUtil.showToast(getActivity(), "昵称不能为空");
            return;
        }

        if (this.selectedImage == null && TextUtils.isEmpty(userInfo.getAvatar())) {
            ToastUtil.showToast(getActivity(), "头像不能为空");
            return;
        }

        boolean changed = hasChanges();
        if (!changed) {
            ToastUtil.showToast(getActivity(), "未修改");
            return;
        }

        // The loading dialog is closed by onSaveResult or by the upload failure and cancel
        // callbacks.
        DialogMaker.showDefaultLoading(getActivity());
        uploadAvatar();
    }

    private void uploadAvatar() {

        // A picked image whose URL is already set skips the upload, so a retry after a failed save
        // reuses the earlier URL.
        if (selectedImage != null && selectedImage.needsUpload()) {
            String md5 = MD5.getFileMD5(selectedImage.getPath());

            UploadManager.getInstance().uploadQuietly(
                    new UploadInfo(selectedImage.getPath(), md5, selectedImage.getMimeType()),
                    new UploadListener() {
                        @Override
                        public void onProgress(long current, long size) {
                        }

                        @Override
                        public void onSuccess(String url) {
                            // selectedImage is checked again because this callback runs later,
                            // after the upload finishes.
                            if (selectedImage != null) {
                                selectedImage.setUploadedUrl(url);
                            }
                            commitProfile();
                        }

                        @Override
                        public void onFailure() {
                            ToastUtil.showToast(getActivity(), R.string.op_fail);
                            DialogMaker.dismissLoading();
                        }

                        @Override
                        public void onCanceled() {
                            DialogMaker.dismissLoading();
                        }
                    });
        } else {
            commitProfile();
        }
    }

    private void commitProfile() {
        // With no picked image uid is null, and only the fields set by hasChanges are sent.
        request.uid = selectedImage != null ? selectedImage.getUploadedUrl() : null;
        saveProfile(request);
    }

    /**
     * Overrides must call super because this is where the loading dialog is dismissed.
     */
    @CallSuper
    protected void onSaveResult(Resource data) {
        if (data.isSuccess()) {
            ToastUtil.showToast(getActivity(), R.string.op_ok);
        } else {
            // NAME_RESERVED gets a long generic retry toast; other failures show the server
            // message.
            if (data.getCode() == ResponseCode.NAME_RESERVED.getCode()) {
                ToastUtil.showLongToast(getActivity(), R.string.op_fail_try_again);
            } else {
                ToastUtil.showToast(getActivity(), data.getMessage());
            }
        }
        DialogMaker.dismissLoading();
    }

    protected void onUserInfoLoaded(BaseEntry userInfo) {

        if (userInfo != null) {
            // userInfo is stored before the views are filled, so any re-evaluation triggered by
            // the new text compares against the fresh entry.
            this.userInfo = userInfo;

            BMImageLoader.displayAvatar40(avatarView, this.userInfo.getAvatar());
            nicknameEdit.setText(this.userInfo.getName());
            signatureEdit.setText(this.userInfo.getSignature());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 20 is the one pickImage uses; code 21 is handled the same way.
        if (requestCode == 20 ||
                requestCode == 21) {
            onImagePicked(resultCode, data);
        }
    }

    private void onImagePicked(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            if (data == null) {
                ToastUtil.showToast(getActivity(), getString(R.string.photo_choose_fail));
            } else {
                // The picker returns a serialized list under extra_result_items; only its first
                // item is used, and a missing or empty list shows a failure toast.
                ArrayList<MediaItem> resultMediaItems = (ArrayList<MediaItem>) data.getSerializableExtra(
                        "extra_result_items"
                );

                if (resultMediaItems == null || resultMediaItems.size() == 0) {
                    ToastUtil.showToast(getActivity(), getString(R.string.photo_choose_fail));
                } else {
                    MediaItem item = resultMediaItems.get(0);
                    selectedImage = new SelectedImage(item);
                    BMImageLoader.displayAlbumCircleThumb(avatarView, selectedImage.getPath());
                    // The submit state is refreshed directly because a picked image alone counts
                    // as a change.
                    refreshSubmitState();
                }
            }
        }
    }

    protected void pickImage() {
        // Configures single-image selection with cropping and a camera entry, then launches the
        // picker with request code 20, which onActivityResult routes to onImagePicked.
        ImagePickerOption option = DefaultImagePickerOption
                .getInstance()
                .setCrop(true);
        option
                .setPickType(ImagePickerOption.PickType.Image)
                .setMultiMode(false)
                .setSelectMax(1)
                .setShowCamera(true);
        ImagePickerLauncher.selectImage(this, 20, option);
    }
}
