/*
 * Ends a successful verification. When the done button is pressed, the fragment arguments kept
 * since onActivityCreated are copied into an Intent. The Intent is published under "VerifyResult"
 * as an OK activity result through the object returned by dispatchVisible. InputIdentityFragment
 * publishes its own result under the same key.
 */
package com.netease.bima.face.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.face.R;
import com.netease.bima.face.R2;
import com.netease.bima.face.viewmodel.IdentityMainViewModel;

public class IdentityVerifySuccessFragment extends BMFragment {

    /**
     * The done button, the same view that onDone is bound to.
     */
    @BindView(R2.id.done_verify) public TextView doneButton;

    private Bundle resultExtras;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.identity_verify_success_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ButterKnife.bind(this, getView());
        // Arguments may be null when the fragment was created without any; onDone checks for that
        // case.
        resultExtras = getArguments();

    }

    @OnClick(R2.id.done_verify) public void onDone() {
        Intent intent = new Intent();
        // With no arguments the Intent is still sent, just without extras.
        if(resultExtras != null) {
            intent.putExtras(resultExtras);
        }
        // Unlike InputIdentityFragment, this always reports Activity.RESULT_OK and attaches the
        // Intent.
        dispatchVisible().publishValue("VerifyResult", new IdentityMainViewModel.ActivityResult(Activity.RESULT_OK, intent));
    }
}
