/*
 * Recent-session picker base: it adds a RecentSessionViewModel. Menu tag 11 opens the
 * create-new-talk picker with request code 1, carrying the current result. A returned RESULT_OK
 * pick with the CreateNewTalk action is handed to the shared viewModel through forwardRequest.
 */
package com.netease.bima.ui.fragment.pick.vm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.core.viewmodel.RecentSessionViewModel;
import com.netease.bima.ui.fragment.FeatureNaviItems;
import com.netease.bima.ui.search.IndexTriple;

public class PickRecentFragmentVM extends PickBizFragmentVM {

    protected RecentSessionViewModel recentViewModel;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recentViewModel = getViewModel(RecentSessionViewModel.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 pairs with the launch in handleMenuAction; any other result or action is dropped.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            PickBiz pick = PickBizIntents.extractBizAlt(data);
            if (pick != null && pick.getAction() == PickBiz.PickAction.CreateNewTalk) {
                viewModel.forwardRequest(pick);
            }
        }
    }

    @Override
    protected void handleMenuAction(int tag) {
        switch (tag) {
            case 11: {
                // The three numeric arguments go to intentCreateNewTalk as they are; the pick that
                // comes back is handled in onActivityResult.
                Intent intent = PickBizIntents.intentCreateNewTalk(getContext(), 0, 1, Integer.MAX_VALUE);
                startActivityForResult(attachPickResult(intent), 1);
            }
            break;

            default:
                break;
        }
    }

    protected final IndexTriple[] getRecentFilters() {
        // Only the Forward action gets navigation items; every other action gets an empty array.
        // pickArgs must be set.
        return pickArgs.getAction() == PickBiz.PickAction.Forward ? FeatureNaviItems.createItems(new int[]{}) : new IndexTriple[0];
    }
}
