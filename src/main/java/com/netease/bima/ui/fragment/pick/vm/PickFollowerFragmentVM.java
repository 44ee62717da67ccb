package com.netease.bima.ui.fragment.pick.vm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.ui.viewmodel.PickFollowerViewModel;

/**
 * Base of the follower picker: the follower list model (as viewModel, in place of the pick model the
 * base keeps for itself).
 */
public class PickFollowerFragmentVM extends PickBizFragmentVM {

    protected PickFollowerViewModel viewModel;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = getViewModel(PickFollowerViewModel.class);
    }
}
