/*
 * Lets the user set a nickname and an avatar during sign-up, on top of state and hooks inherited
 * from SetupInfoFragmentVM. Once the views are bound, the fragment subscribes to the current
 * account's coin index through the core's data repository. It keeps the first emission in
 * profileData and also stores it as JSON in user settings. saveProfile hands off to the parent
 * only once profileData is set; otherwise it subscribes again with saving enabled, so the save
 * runs when a non-null index arrives. The avatar comes from a camera or album picker started for a
 * result, and the returned image is shown and passed to uploadAvatar.
 */
package com.netease.bima.ui.fragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.bima.media.MediaItem;
import com.netease.bima.ui.search.ActionStates;
import com.netease.bima.ui.fragment.vm.SetupInfoFragmentVM;

import im.yixin.media.BMImageLoader;
import im.yixin.media.ImagePickerLauncher;
import im.yixin.media.imagepicker.ImagePicker;
import im.yixin.media.imagepicker.option.DefaultImagePickerOption;
import im.yixin.media.imagepicker.option.ImagePickerOption;
import im.yixin.media.imagepicker.ui.ImageTakeActivity;
import im.yixin.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class SetupInfoFragment extends SetupInfoFragmentVM {

    @BindView(R.id.done)
    protected View done;

    @BindView(R.id.nick_clear)
    protected View nickClear;
    @BindView(R.id.nick)
    protected EditText nick;
    @BindView(R.id.head_icon)
    protected ImageView icon;

    public static SetupInfoFragment newInstance(){
        SetupInfoFragment fragment = new SetupInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setup_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding fills the view fields and attaches the @OnClick listeners; the plain listener
        // set on nickClear just below replaces the bound one, and both only empty the nickname.
        ButterKnife.bind(this, view);
        nickClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nick.setText("");
            }
        });
        // Links the parent's uploadState to the nickname field; every save below reads the
        // nickname back through uploadState.getText().
        uploadState.bindView(this,nick);
        // Each click on done arrives as an observed value; this observer only records the tracking
        // event.
        submitButton.clicks(done).observe(this,new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                trackEvent("info_start_clk","reg_set");
            }
        });

        // Passing true only fetches and caches the coin index, with no save and no toast on a null
        // emission.
        dispatchVisibility(true);
    }

    /**
     * The flag picks between two modes. True only caches the first index. False shows a toast on a
     * null emission and saves the profile on every non-null one. With true, a null emission still
     * enters the else branch: while profileData is null it stays null, and Gson writes the JSON
     * "null" under the key.
     */
    private void dispatchVisibility(final boolean noFetchProfileWhenNeedSaveProfile) {
        getCore().getDataRepository2().observeIndex(getCore().getAccid()).observe(this, new Observer<CoinIndex>() {
            @Override
            public void onChanged(@Nullable CoinIndex coinIndex) {
                // The toast path is reached only when saving was requested, so the initial fetch
                // stays silent when offline.
                if(coinIndex==null&&(!noFetchProfileWhenNeedSaveProfile)){
                    ToastUtil.showToast(getActivity(),R.string.network_is_not_available);
                }else{
                    // Only the first emission fills profileData and persists it under
                    // "AWARD_COIN_INDEX". Once profileData is set, a save attempt saves
                    // straight away.
                    if(profileData==null){
                        profileData = coinIndex;
                        getCore().getUserSettings().putString(false,"AWARD_COIN_INDEX",new Gson().toJson(profileData));
                        if(!noFetchProfileWhenNeedSaveProfile) {
                            saveProfile(uploadState.getText(),avatarUrl);
                        }
                    }else if(!noFetchProfileWhenNeedSaveProfile){
                        saveProfile(uploadState.getText(),avatarUrl);
                    }
                }
            }
        });
    }

    /**
     * When no coin index has been cached yet, the save is deferred to a new subscription with
     * saving enabled rather than sent right away. Each such call adds one more observer that stays
     * active, so later non-null emissions save again.
     */
    @Override
    protected void saveProfile(String nickname, String avatar) {
        if(profileData==null){
            dispatchVisibility(false);
        }else{
            super.saveProfile(nickname, avatar);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20: picked from album, 21: taken with the camera
        if (requestCode == 20 || requestCode == 21) {
            handleImagePickResult(data);
        }
    }

    @OnClick(R.id.nick_clear)
    protected void onNickClear() {
        nick.setText("");
    }

    @OnClick(R.id.head_icon)
    protected void onIcon() {
        // Item ids 1 and 2 are the ones switched on below; an item with id -2 only closes the
        // dialog.
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.addTitle(getString(R.string.please_upload_real_head));
        dialog.addItem(1, getString(R.string.take));
        dialog.addItem(2, getString(R.string.select_from_album));
        dialog.setItemClickListener(new ItemClickListener() {
            @Override
            public void onClick(View v, int pos, Object data) {
                handleItemClick(v, pos, (ActionSheetDialog.ActionItem) data);
            }

            public void handleItemClick(View view, int pos, ActionSheetDialog.ActionItem data) {
                switch (data.id) {
                    case 1:
                        launchCameraPicker();
                        dialog.dismiss();
                        break;
                    case 2:
                        launchAlbumPicker();
                        dialog.dismiss();
                        break;
                    case -2:
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.show();

    }

    /**
     * Only the first returned item is used. Its getName value is treated as a file path, both for
     * the local preview and, through the same MediaItem, for the upload. A null intent or an empty
     * list changes nothing.
     */
    private void handleImagePickResult(Intent data) {
        if (data != null) {
            ArrayList<MediaItem> selectedImages = (ArrayList<MediaItem>) data.getSerializableExtra("extra_result_items");
            if (selectedImages != null && !selectedImages.isEmpty()) {
                final MediaItem image = selectedImages.get(0);
                BMImageLoader.displayAvatar100(icon, new File(image.getName()));
                uploadAvatar(image);
            }
        }
    }

    /**
     * Shows the clear button while uploading is true and hides it when false; a null value leaves
     * it as it is.
     */
    @Override
    protected void onUploadStateChanged(Boolean uploading) {
        if (uploading != null) {
            nickClear.setVisibility(uploading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only DISABLED and ENABLED change the done button; any other status leaves its enabled state
     * untouched.
     */
    @Override
    protected void onSubmitButtonStateChanged(ActionStates.ActionStatus newStatus) {
        switch (newStatus) {
            case DISABLED:
                done.setEnabled(false);
                break;
            case ENABLED:
                done.setEnabled(true);
                break;
        }
    }

    /**
     * Configures the shared picker option for one cropped image and opens the capture screen with
     * request code 21, which onActivityResult routes to handleImagePickResult.
     */
    private void launchCameraPicker() {
        final ImagePickerOption option = DefaultImagePickerOption.getInstance();
        option.setPickType(ImagePickerOption.PickType.Image).setShowCamera(true).setMultiMode(false).setSelectMax(1).setCrop(true);
        ImagePicker.getInstance().setOption(option);
        Intent intent = new Intent(getActivity(), ImageTakeActivity.class);
        startActivityForResult(intent, 21);

    }

    /**
     * Requests one cropped image from the album under request code 20. setShowCamera is called
     * twice and the last call wins, so the camera entry ends up off.
     */
    protected void launchAlbumPicker() {
        ImagePickerOption imagePickerOption = DefaultImagePickerOption.getInstance().setCrop(true);
        imagePickerOption.setPickType(ImagePickerOption.PickType.Image)
                .setMultiMode(false)
                .setSelectMax(1)
                .setShowCamera(true)
                .setShowCamera(false);
        ImagePickerLauncher.selectImage(this, 20, imagePickerOption);
    }

    /**
     * The "info_time_sys" timer started here is stopped in markInvisible, so each visible period
     * is timed separately.
     */
    @Override
    protected void markVisible(boolean recursive) {
        super.markVisible(recursive);
        trackEvent("info_exp","reg_info");
        costTime("info_time_sys",true);
    }

    @Override
    protected void markInvisible() {
        super.markInvisible();
        costTime("info_time_sys",false);
    }
}
