/*
 * Submits a pending account bind from the form event passed in the "params" argument. submitBind
 * reads that event's BindInfo and logs in with its SMS code and captcha token through the
 * activity-scoped view model, showing a loading dialog meanwhile. On failure it either offers a
 * retry prompt or shows the error, and a positive answer to the prompt calls cancelBind on the
 * view model. params is read in onCreate and viewModel in onViewCreated, so submitBind needs the
 * view to exist.
 */
package com.netease.bima.ui.fragment.auth.vm;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.core.base.FetchState;
import com.netease.bima.core.base.Resource;
import com.netease.bima.ui.helper.AuthToastHelper;
import com.netease.bima.ui.viewmodel.AuthBizViewModel;

/**
 * 帐号绑定通用逻辑
 *
 */

public class BindFragmentVM extends BMFragment {
    private AuthBizViewModel viewModel;

    private AuthBizViewModel.AuthFormEvent params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            params = (AuthBizViewModel.AuthFormEvent) args.getSerializable("params");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = getActivityViewModel(AuthBizViewModel.class);
    }

    protected final void submitBind() {
        // When params or its bind info is missing, nothing is sent.
        final AuthBizViewModel.BindInfo bindInfo = params != null ? params.getBindInfo() : null;
        if ( bindInfo != null) {
            LiveData<FetchState> bindResult = viewModel.loginByPhone(bindInfo.getSmsCode(),
                    bindInfo.getCaptchaToken());
            DialogHelper.showLoading(getContext(), this, bindResult);

            bindResult.observe(this, new Observer<FetchState>() {
                @Override
                public void onChanged(FetchState fetchState) {
                    onBindResult(fetchState);
                }

                protected void onBindResult(FetchState fetchState) {
                    // Success needs no handling here; only finished failures are acted on.
                    if (fetchState.isFinished()) {
                        final Resource<String> bindResult = fetchState.getData();
                        if (!bindResult.isSuccess()) {
                            // offer a retry when possible, otherwise show the error
                            if (AuthToastHelper.isVerifyCodeError(bindResult) && bindInfo.isBindable()) {
                                promptRetry();
                            } else {
                                AuthToastHelper.showVerifyCodeCheckError(getContext(), bindResult);
                            }
                        }
                    }
                }
            });
        }
    }

    private void promptRetry() {
        // prompt to retry
        AuthToastHelper.promptBindFailure(getContext())
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean retry) {
                        onRetryChoice(retry);
                    }

                    protected void onRetryChoice(@Nullable Boolean retry) {
                        // A null or false answer does nothing; true hands the event back through
                        // cancelBind.
                        if (retry != null && retry) {
                            cancelBind();
                        }
                    }
                });
    }

    /**
     * Passes the same params read in onCreate, which are null when no arguments were given.
     */
    protected final void cancelBind() {
        // notify activity vm to cancel bind
        viewModel.cancelBind(params);
    }
}
