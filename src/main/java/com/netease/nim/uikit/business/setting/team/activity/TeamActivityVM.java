/*
 * Base screen that obtains a TeamInfoViewModel in onCreate and exposes it to subclasses;
 * getTeamInfoViewModel returns null until super.onCreate has run.
 */
package com.netease.nim.uikit.business.setting.team.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.core.viewmodel.TeamInfoViewModel;

public class TeamActivityVM extends TitleActivity {

    private TeamInfoViewModel viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = getViewModel(TeamInfoViewModel.class);
    }

    public TeamInfoViewModel getTeamInfoViewModel() {
        return viewModel;
    }
}
