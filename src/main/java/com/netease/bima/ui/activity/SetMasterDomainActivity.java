/*
 * Runs a two-step screen for setting a master domain inside one fragment container. It starts with
 * a guide fragment and pushes the form fragment whenever the default view model's "actionStart"
 * value changes. When "actionSet" delivers a domain and master password, it asks DomainViewModel
 * for the domain info and binds a loading dialog to that request. It then reacts to the resulting
 * FetchState: errors show a message and pop the form, completion sets the activity result and
 * finishes, and a verification-code error does neither so the user can retry.
 */
package com.netease.bima.ui.activity;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.core.base.FetchState;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.viewmodel.DomainViewModel;
import com.netease.bima.ui.fragment.SetMasterDomainFragment;
import com.netease.bima.ui.fragment.SetMasterDomainGuideFragment;
import com.netease.bima.ui.helper.AuthToastHelper;
import com.netease.bima.ui.helper.NetworkToastHelper;

import im.yixin.util.ToastUtil;

public class SetMasterDomainActivity extends BMActivity {
    /**
     * Only builds the explicit intent without starting it; the activity later reports RESULT_OK on
     * success and RESULT_FIRST_USER on any other finished result.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SetMasterDomainActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        getDefaultViewModel().<Void>getLiveData("actionStart").observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                addFragmentToBackStack(R.id.fragment_container, SetMasterDomainFragment.newInstance());
            }
        });

        getDefaultViewModel().<String[]>getLiveData("actionSet").observe(this, new Observer<String[]>() {
            @Override
            public void onChanged(@Nullable String[] params) {
                // The array must hold at least two entries: index 0 is the domain and index 1 the
                // master password.
                setDomain(params[0], params[1]);
            }
        });
        // The guide replaces the container's content, while the form is added on the back stack,
        // so popping the form brings the guide back.
        replaceFragment(R.id.fragment_container, SetMasterDomainGuideFragment.newInstance());
    }

    private void setDomain(String domain, String masterPwd) {
        LiveData<FetchState> process = getViewModel(DomainViewModel.class).getDomainInfo(domain, masterPwd);
        // The loading dialog and the observer below share the same LiveData, so both follow the
        // one request.
        DialogHelper.showLoading(this, this, process);
        process.observe(this, new Observer<FetchState>() {
            @Override
            public void onChanged(@Nullable FetchState state) {
                handleDomainResult(state);
            }
        });
    }

    private void handleDomainResult(FetchState state) {
        if (state.isError()) {
            // In the error state the Resource is read with getDataFor(1) rather than getData().
            Resource result = state.getDataFor(1);
            //错误提示
            if(null != result && !result.isSuccess()){
                showDomainResult(this,result);
            }
            // A verification-code error keeps the form open for another try; any other error pops
            // the form fragment.
            if (!AuthToastHelper.isVerifyCodeError(result)) {
                popFragment();
            }
        } else if (state.isFinished()) {
            Resource result = state.getData();
            if (result.isSuccess()) {
                ToastUtil.showToast(this,R.string.set_master_domain_success);
            }
            if (!AuthToastHelper.isVerifyCodeError(result)) {
                // Any result that is not a verification-code error ends the screen. A success
                // returns RESULT_OK, and any other outcome returns RESULT_FIRST_USER.
                setResult(result.isSuccess() ? RESULT_OK : RESULT_FIRST_USER);
                finish();
            }
        }
    }

    /**
     * Shows exactly one message per failure, checking in this order: network error, then
     * NOT_MODIFIED, then VERIFY_CODE_ERROR, else a generic error dialog. For example, a
     * non-network result whose code equals NOT_MODIFIED's code shows the "already set" toast.
     */
    private static void showDomainResult(Context context, Resource result){
        if(result.isNetworkError()){
            NetworkToastHelper.showNetworkUnavailable(context);
        }else{
            int code=result.getCode();
            if(code==ResponseCode.NOT_MODIFIED.getCode()){
                ToastUtil.showToast(context,R.string.set_master_domain_already);
            }else if(code==ResponseCode.VERIFY_CODE_ERROR.getCode()){
                ToastUtil.showToast(context,R.string.verify_code_error);
            }else{
                DialogHelper.showToast(context, 0, R.string.set_master_domain_error, 0);
            }
        }
    }
}
