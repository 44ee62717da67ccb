/*
 * Base activity for editing a user's profile details: it resolves the uid, observes the detail
 * view model and hands each update to two abstract callbacks. Each field edit is wrapped in a
 * fresh Profile that carries one field and is sent through commitDetail, which shows a toast when
 * the update reports failure. City tags go through commitTag, which adds a new entry or updates
 * the existing one. For the user's own profile the remark load waits until the nickname-modifiable
 * state first emits. pendingInit guards that wait, so the load runs at most once per activity
 * instance.
 */
package com.netease.bima.ui.activity.vm;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.Profile;
import com.netease.bima.core.proto.model.profile.CityEntry;
import com.netease.bima.ui.activity.profile.model.item.ProfileField;
import com.netease.bima.ui.viewmodel.ProfileDetailViewModel;

import im.yixin.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class ProfileDetailActivityVM extends BMActivity {

    protected ProfileDetailViewModel viewModel;
    protected String uid;

    /**
     * Fixed yyyy-MM-dd pattern with default-locale symbols; commitBirthday formats dates with it
     * before sending them.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Cleared on the first nickname-modifiable emission, so loadDetail runs once even if that
     * LiveData emits again later.
     */
    private boolean pendingInit = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initUid();

        viewModel = getViewModel(ProfileDetailViewModel.class);
        viewModel.observeProfile(this, uid, new Observer<ProfileDetailViewModel.ProfileDetails>() {
            @Override
            public void onChanged(@Nullable ProfileDetailViewModel.ProfileDetails details) {
                onUserInfoLoaded(details.getUserInfo());
                onDetailEvent(details);
            }
        });

        // For other users' profiles, onCreate never calls loadDetail.
        if (isSelf()) {
            viewModel.observeNickModifiable().observe(this, new Observer<Resource<Boolean>>() {
                @Override
                public void onChanged(@Nullable Resource<Boolean> modifiable) {
                    if (pendingInit) {
                        pendingInit = false;
                        loadDetail();
                    }
                }
            });
        }
    }

    /**
     * Falls back to the logged-in account when the extra is missing or empty, which makes isSelf
     * return true.
     */
    private void initUid() {
        uid = getIntent().getStringExtra("uid");
        if (TextUtils.isEmpty(uid)) {
            uid = getDefaultViewModel().getAccid();
        }
    }


    protected abstract void onUserInfoLoaded(@Nullable UserInfo userInfo);

    protected abstract void onDetailEvent(@Nullable ProfileDetailViewModel.ProfileDetails profile);

    protected boolean isSelf() {
        return !TextUtils.isEmpty(uid) && uid.equals(getDefaultViewModel().getAccid());
    }

    /**
     * Starts observing the remark for uid, bound to this activity's lifecycle.
     */
    protected void loadDetail() {
        viewModel.observeRemark(this, uid);
    }

    /**
     * Like each commit method below, this sends a Profile with exactly one field set, so one field
     * is updated per request.
     */
    protected void commitNickname(String name) {
        Profile param = new Profile();
        param.account = name;

        commitDetail(param);
    }

    protected void commitSignature(String ctx) {
        Profile param = new Profile();
        param.nickname = ctx;

        commitDetail(param);
    }

    protected void commitGender(int gender) {
        Profile param = new Profile();
        param.type = gender;

        commitDetail(param);
    }

    protected void commitAge(int age) {
        Profile param = new Profile();
        param.gender = age;

        commitDetail(param);
    }

    protected void commitBirthday(Date birthday) {
        String fmt = dateFormat.format(birthday);
        Profile param = new Profile();
        param.avatar = fmt;

        commitDetail(param);
    }

    /**
     * Shows a failure toast on a false result; a successful update shows nothing.
     */
    protected void commitDetail(Profile param) {
        viewModel.updateFriendRemark(uid, param).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean result) {
                if (!result) {
                    ToastUtil.showToast(ProfileDetailActivityVM.this, R.string.commit_userInfo_fail);
                }
            }
        });
    }

    /**
     * Picks the existing hometown or living-city entry by key. If none exists, a new CityEntry is
     * added with homeFlag 1 for hometown or 2 otherwise. If one exists, its city is overwritten
     * and sent as an update.
     */
    protected void commitTag(String key, final String entry) {
        final CityEntry ent;
        // Any key other than TYPE_HOMETOWN is treated as the living city.
        if (key.equals(ProfileField.TYPE_HOMETOWN)) {
            ent = viewModel.getLivingCities().home;
        } else {
            ent = viewModel.getLivingCities().living;
        }

        if (ent == null) {
            CityEntry fill = new CityEntry();
            fill.city = entry;
            fill.homeFlag = key.equals(ProfileField.TYPE_HOMETOWN) ? 1 : 2;

            viewModel.addCity(fill).observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean result) {
                    if (!result) {
                        ToastUtil.showToast(ProfileDetailActivityVM.this, R.string.commit_userInfo_fail);
                    }
                }
            });
        } else {
            // The entry held by the view model is changed before the update call, so the local
            // value changes even when the update then fails.
            ent.city = entry;
            viewModel.updateCity(ent).observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean result) {
                    if (!result) {
                        ToastUtil.showToast(ProfileDetailActivityVM.this, R.string.commit_userInfo_fail);
                    }
                }
            });
        }
    }




    /**
     * Returns the view model's nickname-modifiable LiveData, the same stream onCreate watches for
     * the user's own profile.
     */
    protected LiveData<Resource<Boolean>> getNickModifiable() {
        return viewModel.observeNickModifiable();
    }


    protected LiveData<Resource> deleteProfileItem(int tag, String key) {
        return viewModel.deleteProfileItem(tag, key);
    }
}
