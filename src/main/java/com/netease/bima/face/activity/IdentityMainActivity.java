package com.netease.bima.face.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.face.R;
import com.netease.bima.face.fragment.IdentityVerifySuccessFragment;
import com.netease.bima.face.fragment.InputIdentityFragment;
import com.netease.bima.face.viewmodel.IdentityMainViewModel;

/**
 * Real-name verification (BimaRouter.FaceRouter): the name and ID number are entered and
 * verified, then the success screen hands its result back to the caller. Both screens report
 * through the "VerifyResult" value of the shared view model; the caller's "params" bundle goes
 * to the success screen and comes back with the result.
 */
@Route(path = "/Face/IdentityVerify")
public class IdentityMainActivity extends BMActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        getDefaultViewModel().<IdentityMainViewModel.ActivityResult>getLiveData("VerifyResult").observe(this,
                new Observer<IdentityMainViewModel.ActivityResult>() {
                    @Override
                    public void onChanged(@Nullable IdentityMainViewModel.ActivityResult result) {
                        onVerifyResult(result);
                    }
                });
        if (savedInstanceState == null) {
            replaceFragment(R.id.fragment_container, new InputIdentityFragment());
        }
    }

    /**
     * The input screen reports a verified identity without data; the success screen reports its
     * Intent, which finishes this screen with that result.
     */
    private void onVerifyResult(@Nullable IdentityMainViewModel.ActivityResult result) {
        if (result == null) {
            return;
        }
        if (result.getData() == null) {
            if (result.isSuccess()) {
                IdentityVerifySuccessFragment fragment = new IdentityVerifySuccessFragment();
                fragment.setArguments(getIntent().getBundleExtra("params"));
                replaceFragment(R.id.fragment_container, fragment);
            }
        } else {
            setResult(result.getRequestCode(), result.getData());
            finish();
        }
    }
}
