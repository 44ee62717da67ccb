/*
 * Base fragment for the first-time profile setup form. A TextFieldModel holds the name text, and
 * its remark field doubles as an upload-in-progress flag: uploadAvatar sets it to "uploading",
 * uploads the picked image, stores the resulting URL in avatarUrl and clears the flag. The submit
 * button is enabled only when the name is non-empty and no upload is running. Activating it saves
 * the name and avatarUrl through the session repository and, on success, asks WelcomeViewModel to
 * route onward.
 */
package com.netease.bima.ui.fragment.vm;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.model.Profile;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.http.upload.UploadInfo;
import com.netease.bima.http.upload.UploadListener;
import com.netease.bima.http.upload.UploadManager;
import com.netease.bima.media.MediaItem;
import com.netease.bima.ui.helper.NetworkToastHelper;
import com.netease.bima.ui.search.ActionStates;
import com.netease.bima.ui.search.FormViewModels;
import com.netease.bima.ui.viewmodel.WelcomeViewModel;

import im.yixin.util.ToastUtil;
import im.yixin.util.md5.MD5;

public abstract class SetupInfoFragmentVM extends BMFragment {
    protected CoinIndex profileData;
    /**
     * Null until an upload succeeds; reset to null at the start of each new upload and after a
     * failed or canceled one.
     */
    protected String avatarUrl;



    protected final FormViewModels.TextFieldModel uploadState = new FormViewModels.TextFieldModel() {
        @Override
        public void onValidChanged(Boolean result) {
            onUploadStateChanged(result);
        }
    };

    protected final ActionStates.ActionController submitButton = new ActionStates.ActionController() {
        @Override
        protected void onBound(LifecycleOwner owner) {
            // Sends whatever avatarUrl holds at that moment, which is null when no upload has
            // succeeded.
            saveProfile(uploadState.getText(), avatarUrl);
        }

        @Override
        protected ActionStates.ActionStatus defaultState() {
            boolean result = !TextUtils.isEmpty(uploadState.getText());
            boolean hasRemark = !TextUtils.isEmpty(uploadState.getRemark());
            // Example: name "Tom" with remark "uploading" gives DISABLED; once the upload result
            // arrives the remark is cleared and the state becomes ENABLED, even when the upload
            // failed.
            return result && !hasRemark ? ActionStates.ActionStatus.ENABLED : ActionStates.ActionStatus.DISABLED;
        }

        @Override
        protected void onStateChanged(ActionStates.ActionStatus state) {
            onSubmitButtonStateChanged(state);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The form model is observed before its fields are registered as state sources and before
        // the button is bound to the view.
        uploadState.observe(this);
        bindButtons();
        submitButton.bind(this, view);
    }


    protected final void uploadAvatar(MediaItem item) {
        avatarUrl = null;
        // postValue is used both to set and to clear the flag, so the change reaches observers on
        // the main thread.
        uploadState.getRemarkField().postValue("uploading");
        uploadFile(item).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String remoteUrl) {
                // A null URL from a failed or canceled upload is stored too, so a later submit
                // sends no avatar.
                avatarUrl = remoteUrl;
                uploadState.getRemarkField().postValue(null);
            }
        });
    }

    protected void onUploadStateChanged(Boolean result) {}

    protected void onSubmitButtonStateChanged(ActionStates.ActionStatus state) {}


    private void bindButtons() {
        submitButton.addStateSource(uploadState.getTextField());
        submitButton.addStateSource(uploadState.getRemarkField());
    }

    /**
     * The name goes into request.account and the avatar URL into request.uid.
     */
    protected void saveProfile(String name, String avatar) {
        Profile request = new Profile();
        request.account = name;
        request.uid = avatar;
        getCore().getSessionRepository().updateProfile(request).observe(this, new Observer<Resource>() {
            @Override
            public void onChanged(Resource data) {
                if (data.isSuccess()) {
                    getActivityViewModel(WelcomeViewModel.class).routeFromPermission();
                } else {
                    // NAME_RESERVED gets a long generic retry toast; other failures go to
                    // NetworkToastHelper.
                    if (data.getCode() == ResponseCode.NAME_RESERVED.getCode()) {
                        ToastUtil.showLongToast(getActivity(), R.string.op_fail_try_again);
                    } else {
                        NetworkToastHelper.showError(getContext(), data);
                    }
                }
            }
        });
    }

    /**
     * Hashes the file named by the media item with MD5 and uploads it quietly, posting the URL on
     * success or null on failure or cancel; progress is ignored.
     */
    private static LiveData<String> uploadFile(MediaItem mediaItem) {
        final MutableLiveData<String> result = new MutableLiveData<>();

        String md5 = MD5.getFileMD5(mediaItem.getName());

        UploadManager.getInstance().uploadQuietly(new UploadInfo(mediaItem.getName(), md5, mediaItem.getMimeType()), new UploadListener() {
            @Override
            public void onProgress(long uploadedSize, long totalSize) {

            }

            @Override
            public void onSuccess(String url) {
                result.postValue(url);
            }

            @Override
            public void onFailure() {
                result.postValue(null);
            }

            @Override
            public void onCanceled() {
                result.postValue(null);
            }
        });

        return result;
    }

    protected SetupInfoFragmentVM() {

    }

}
