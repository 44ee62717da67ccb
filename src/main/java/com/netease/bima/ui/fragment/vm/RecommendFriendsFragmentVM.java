/*
 * Fragment base that, once its view exists, obtains a RecommendFriendsViewModel through
 * getActivityViewModel and keeps it in a protected field for subclasses; the field is null before
 * onViewCreated.
 */
package com.netease.bima.ui.fragment.vm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.viewmodel.RecommendFriendsViewModel;

public class RecommendFriendsFragmentVM extends BMFragment {

    protected RecommendFriendsViewModel viewModel;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = getActivityViewModel(RecommendFriendsViewModel.class);
    }
}
