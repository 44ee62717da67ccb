package com.netease.bima.ui.viewmodel;

import android.app.Application;

import com.netease.bima.core.viewmodel.TeamInfoViewModel;

public class PickTeamViewModel extends TeamInfoViewModel {

    public PickTeamViewModel(Application application) {
        super(application);
    }
}
