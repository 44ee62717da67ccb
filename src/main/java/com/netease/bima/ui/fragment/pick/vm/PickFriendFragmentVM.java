/*
 * Friend-list picker base: it adds its own PickFriendViewModel and maps menu tags to actions. Tag
 * 12 starts the team picker with request code 1, carrying the current result; when it returns
 * RESULT_OK with a PickTeam action, the request goes to the shared viewModel through applyRequest.
 * Tags 13 and 14 post new follow-list actions. getFriendFilters chooses navigation items from the
 * request's action.
 */
package com.netease.bima.ui.fragment.pick.vm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.R;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.ui.fragment.FeatureNaviItems;
import com.netease.bima.ui.search.IndexTriple;
import com.netease.bima.ui.viewmodel.PickFriendViewModel;

public class PickFriendFragmentVM extends PickBizFragmentVM {

    protected PickFriendViewModel friendViewModel;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Held apart from the activity-wide viewModel of the base class.
        friendViewModel = getViewModel(PickFriendViewModel.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the launch for tag 12. Other codes, cancelled results and picks
        // with any other action are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            PickBiz pick = PickBizIntents.extractBizAlt(data);
            if (pick != null && pick.getAction() == PickBiz.PickAction.PickTeam) {
                viewModel.applyRequest(pick);
            }
        }
    }

    @Override
    protected void handleMenuAction(int tag) {
        // Tags other than 12, 13 and 14 fall through and do nothing.
        switch (tag) {
            case 12:
                startActivityForResult(attachPickResult(PickBizIntents.intentPickTeam(getContext(), R.string.pick_biz_pick_team)), 1);
                break;

            case 13:
                postAction(PickBiz.PickAction.PickFollowing, R.string.pick_biz_pick_following);
                break;

            case 14:
                postAction(PickBiz.PickAction.PickFollower, R.string.pick_biz_pick_follower);
                break;
        }
    }

    protected final IndexTriple[] getFriendFilters() {
        // StartTeamTalk or CreateNewTalk, and AddBlack or SendCard, each get items from
        // FeatureNaviItems; any other action gets an empty array. pickArgs must be set.
        return pickArgs.getAction() == PickBiz.PickAction.StartTeamTalk || pickArgs.getAction() == PickBiz.PickAction.CreateNewTalk
                ? FeatureNaviItems.createItems(new int[]{})
                : (pickArgs.getAction() == PickBiz.PickAction.AddBlack || pickArgs.getAction() == PickBiz.PickAction.SendCard
                ? FeatureNaviItems.createItems(new int[]{})
                : new IndexTriple[0]);
    }
}
