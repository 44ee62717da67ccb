/*
 * Shows the first auth screen with two buttons. Each click logs two tracking events and then asks
 * AuthBizViewModel to show either the login or the registration form. Becoming visible logs an
 * exposure and starts a timer under "acti_time_sys", and becoming invisible stops it.
 */
package com.netease.bima.ui.fragment.auth;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.ui.viewmodel.AuthBizViewModel;

/**
 * Entry screen offering login or registration
 *
 */

public class AuthEntryFragment extends BMFragment {
    public static AuthEntryFragment newInstance() {
        return new AuthEntryFragment();
    }

    @BindView(R.id.auth)
    protected View authBtn;

    @BindView(R.id.reg)
    protected View regBtn;

    private AuthBizViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_auth_entry, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        // The view model is only assigned here, after the views are bound, so onAuth and onReg
        // depend on onViewCreated having run. Clicks can only arrive once binding is done, which
        // keeps that order.
        viewModel = getActivityViewModel(AuthBizViewModel.class);
    }

    @OnClick(R.id.auth)
    public void onAuth() {
        trackEvent("acti_log_clk", "active");
        trackEvent("reglog_log_clk", "reglog");
        viewModel.showAuth();
    }

    @OnClick(R.id.reg)
    public void onReg() {
        trackEvent("acti_reg_clk", "active");
        trackEvent("reglog_reg_clk", "reglog");
        viewModel.showRegister();
    }

    @Override
    protected void markVisible(boolean first) {
        super.markVisible(first);
        trackEvent("acti_exp", "active");
        trackEvent("reglog_exp", "reglog");
        // costTime is called here with true and in markInvisible with the same key and false, so
        // the two calls bracket one visible period.
        costTime("acti_time_sys", "active", null, true);
    }

    @Override
    protected void markInvisible() {
        super.markInvisible();
        costTime("acti_time_sys", "active", null, false);
    }
}
