/*
 * Base activity that fetches a HomePageViewModel in onCreate and exposes it as a public field.
 */
package com.netease.bima.ui.activity.vm;

import android.os.Bundle;

import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.core.viewmodel.HomePageViewModel;

public abstract class HomePageActivityVM extends BMActivity {

    public HomePageViewModel homePageViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homePageViewModel = getViewModel(HomePageViewModel.class);
    }
}
