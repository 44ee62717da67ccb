/*
 * Team picker base: it adds a PickTeamViewModel and passes a chosen team to the activity-wide pick
 * view model.
 */
package com.netease.bima.ui.fragment.pick.vm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.core.model.TeamItem;
import com.netease.bima.ui.viewmodel.PickTeamViewModel;

public class PickTeamFragmentVM extends PickBizFragmentVM {

    protected PickTeamViewModel teamViewModel;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        teamViewModel = getViewModel(PickTeamViewModel.class);
    }

    protected final void onTeamSelected(TeamItem item) {
        // The shared viewModel records the pick, so the host and the other pick fragments see it.
        viewModel.onTeamPicked(item);
    }
}
