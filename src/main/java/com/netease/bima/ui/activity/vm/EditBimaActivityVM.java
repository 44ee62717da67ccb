/*
 * Base screen for setting the user's bima name. setBima checks the name against two patterns, then
 * checks the network, and only then asks ProfileDetailViewModel to apply it. A loading dialog
 * follows the returned LiveData, and the result observer maps each response code to a toast. The
 * activity finishes only on success.
 */
package com.netease.bima.ui.activity.vm;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResultLiveData;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.ui.viewmodel.ProfileDetailViewModel;

import im.yixin.util.NetworkUtil;
import im.yixin.util.ToastUtil;

import java.util.regex.Pattern;

public class EditBimaActivityVM extends TitleActivity {

    /**
     * Requires a whole-string match of word characters with at least one ASCII letter, so "123456"
     * fails.
     */
    private final Pattern letterPattern = Pattern.compile("^\\w*[a-zA-Z]\\w*$");
    /**
     * With matches() this must cover the whole string: 6 to 20 letters, digits or underscores, so
     * "ab_1" fails on length.
     */
    private final Pattern lengthPattern = Pattern.compile("^[0-9a-zA-Z_]{6,20}");

    protected ProfileDetailViewModel profileViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only here, so setBima must not run before onCreate.
        profileViewModel = getViewModel(ProfileDetailViewModel.class);
    }

    protected void setBima(final String bimaName) {
        if (!isValidBima(bimaName)) {
            ToastUtil.showLongToast(EditBimaActivityVM.this, R.string.invalid_bima);
            return;
        }

        if (!NetworkUtil.isNetAvailable(EditBimaActivityVM.this)) {
            ToastUtil.showLongToast(EditBimaActivityVM.this, R.string.network_is_not_available);
            return;
        }

        LiveData<Resource<UserInfo>> result = profileViewModel.observeUserState(bimaName);
        // The loading dialog is driven by the same LiveData that the observer below watches.
        DialogHelper.showLoading(this, this, ResultLiveData.resolve(result));
        result.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleSetBimaResult((Resource<UserInfo>) o);
            }

            public void handleSetBimaResult(@Nullable Resource<UserInfo> userInfoResource) {
                // A null resource is ignored and shows no toast, so the screen stays open.
                if (userInfoResource != null) {
                    if (userInfoResource.isSuccess()) {
                        ToastUtil.showLongToast(EditBimaActivityVM.this, R.string.setted);
                        EditBimaActivityVM.this.finish();
                    } else if (userInfoResource.getCode() == ResponseCode.BAD_MOBILE_FORMAT.getCode()) {
                        ToastUtil.showLongToast(EditBimaActivityVM.this, R.string.invalid_bima);
                    } else if (userInfoResource.getCode() == ResponseCode.OP_CANCEL.getCode()) {
                        ToastUtil.showLongToast(EditBimaActivityVM.this, R.string.setted_bima);
                    } else if (userInfoResource.getCode() == ResponseCode.DUPLICATE.getCode()) {
                        ToastUtil.showLongToast(EditBimaActivityVM.this, R.string.bima_existed);
                    } else if (userInfoResource.getCode() == ResponseCode.NAME_RESERVED.getCode()) {
                        ToastUtil.showLongToast(EditBimaActivityVM.this, R.string.op_fail_try_again);
                    } else {
                        ToastUtil.showLongToast(EditBimaActivityVM.this, R.string.op_fail_try_again);
                    }
                }
            }
        });
    }

    private boolean isValidBima(String bima) {
        // All three checks must pass. "abc123" passes, while an empty or null name stops at
        // isEmpty before either pattern runs.
        return !TextUtils.isEmpty(bima) && letterPattern.matcher(bima).matches() && lengthPattern.matcher(bima).matches();
    }
}
