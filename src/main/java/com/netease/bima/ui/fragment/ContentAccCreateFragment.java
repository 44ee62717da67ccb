/*
 * Screen for creating a content account. A tap on create shows a loading dialog and observes a
 * check LiveData: null counts as a network failure, true opens a confirmation dialog and false
 * opens a real-name verification prompt. Confirming calls checkContentAccount on the settings
 * repository. Success shows a toast and publishes "created" through the core, a NEED_REALNAME code
 * leads back to the verification prompt, and any other failure shows an error toast. Accepting the
 * prompt opens identity verification through BimaRouter.
 */
package com.netease.bima.ui.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.dialog.DialogMaker;
import com.netease.bima.ui.helper.NetworkToastHelper;

import im.yixin.util.ToastUtil;

public class ContentAccCreateFragment extends BMFragment {

    public static ContentAccCreateFragment newInstance() {
        return new ContentAccCreateFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_acc_create, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding routes taps on the create view to onCreate.
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.create)
    public void onCreate() {
        checkRealname().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean verified) {
                // The loading dialog is dismissed on every emission, before branching, so no
                // outcome leaves it showing.
                DialogMaker.dismissLoading();
                // null means the check could not reach the server
                if (verified == null) {
                    ToastUtil.showToast(getActivity(), R.string.network_is_not_available);
                } else {
                    // true leads to the create confirmation, false to the verify prompt.
                    dispatchVerified(verified);
                }
            }
        });
        DialogMaker.showDefaultLoading(getContext());
    }

    private LiveData<Boolean> checkRealname() {
        // The check is the LiveData returned by observeLoginState, and its Boolean picks the
        // branch in onCreate.
        return getCore().observeLoginState();
    }

    private void dispatchVerified(boolean verified) {
        if (verified) {
            showConfirmDialog();
        } else {
            showVerifyDialog();
        }
    }

    private void showConfirmDialog() {
        // DialogHelper.confirm returns LiveData<Boolean>. Only an explicit true goes on, so null
        // or false does nothing.
        DialogHelper.confirm(getContext(), 0, R.string.create_content_acc_confirm_msg,
                R.string.create_content_acc_ok)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean yes) {
                        if (yes != null && yes) {
                            createContentAcc();
                        }
                    }
                });
    }

    private void createContentAcc() {
        getCore().getSettingsRepository()
                .checkContentAccount()
                .observe(this, new Observer<Resource>() {
                    @Override
                    public void onChanged(Resource data) {
                        // There are three outcomes: success, a code equal to NEED_REALNAME, or any
                        // other failure.
                        if (data.isSuccess()) {
                            ToastUtil.showToast(getContext(), R.string.content_acc_created);
                            // Publishes under the key "created" with a null payload.
                            getCore().publishValue("created", null);
                        } else if (data.getCode() == ResponseCode.NEED_REALNAME.getCode()) {
                            // This is the same prompt shown when the first check returns false.
                            showVerifyDialog();
                        } else {
                            NetworkToastHelper.showError(getContext(), data);
                        }
                    }
                });
    }

    private void showVerifyDialog() {
        DialogHelper.confirm(getContext(), 0, R.string.create_content_acc_need_verify_msg,
                R.string.create_content_acc_need_verify_ok)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean yes) {
                        // Same rule as the confirmation dialog: null counts as no.
                        if (yes != null && yes) {
                            openRealnameVerify();
                        }
                    }
                });
    }

    private void openRealnameVerify() {
        BimaRouter.FaceRouter.openIdentityVerifyWithParams(getActivity(),
                null, 1);
    }

}
