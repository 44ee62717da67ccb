/*
 * Screen for binding an account. The form event travels in the arguments under "params", and three
 * clicks map onto the inherited flow. The bind button calls submitBind, back calls navigateBack,
 * and the agreement link opens the page from WebUrls.getOfficialUrl through the router. Only the
 * back view is kept as a field; the other two are used only as click targets.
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
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.build.WebUrls;
import com.netease.bima.ui.fragment.auth.vm.BindFragmentVM;
import com.netease.bima.ui.viewmodel.AuthBizViewModel;

public class BindFragment extends BindFragmentVM {

    public static BindFragment newInstance(AuthBizViewModel.AuthFormEvent event) {
        BindFragment fragment = new BindFragment();

        Bundle args = new Bundle();
        args.putSerializable("params", event);
        fragment.setArguments(args);

        return fragment;
    }

    @BindView(R.id.action_back)
    protected View actionBack;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_auth_bind, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding here is what wires the three @OnClick methods, so none of them fire before
        // onViewCreated.
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.bind)
    public void onBind() {
        this.submitBind();
    }

    @OnClick(R.id.action_back)
    public void onActionBack() {
        navigateBack();
    }

    @OnClick(R.id.bind_agreement)
    public void onBindAgreement() {
        BimaRouter.webPage.openWebPage(WebUrls.getOfficialUrl());
    }
}
