/*
 * Base for the team chat screen that fetches a TeamInfoViewModel in onCreate, so subclasses can
 * use getTeamInfoViewModel only after super.onCreate returns.
 */
package com.netease.nim.uikit.business.session.activity;

import android.os.Bundle;

import com.netease.bima.core.viewmodel.TeamInfoViewModel;

public abstract class TeamMessageActivityVM extends BaseMessageActivity {
    private TeamInfoViewModel teamInfoViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        teamInfoViewModel = getViewModel(TeamInfoViewModel.class);
    }

    public TeamInfoViewModel getTeamInfoViewModel() {
        return teamInfoViewModel;
    }
}
