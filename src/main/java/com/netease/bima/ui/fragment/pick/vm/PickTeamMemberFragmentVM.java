/*
 * Team-member picker base: it keeps the team id from the pick request and adds a
 * PickTeamMemberViewModel.
 */
package com.netease.bima.ui.fragment.pick.vm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.ui.viewmodel.PickTeamMemberViewModel;

public class PickTeamMemberFragmentVM extends PickBizFragmentVM {

    protected PickTeamMemberViewModel teamMemberViewModel;

    protected String teamId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come after super.onCreate, which fills pickArgs; the id is null unless the request
        // is a PickIdRequest.
        teamId = getPickTeamId();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        teamMemberViewModel = getViewModel(PickTeamMemberViewModel.class);
    }
}
