/*
 * Fragment that fetches WelcomeViewModel through getActivityViewModel and forwards markAuthReady
 * to it.
 */
package com.netease.bima.ui.fragment.vm;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.ui.viewmodel.WelcomeViewModel;

public class GuideFragmentVM extends BMFragment {
    private WelcomeViewModel welcomeViewModel;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        welcomeViewModel = getActivityViewModel(WelcomeViewModel.class);
    }

    /**
     * Must be called after onViewCreated, which sets the view model field.
     */
    protected void markAuthReady() {
        welcomeViewModel.markAuthReady();
    }
}
