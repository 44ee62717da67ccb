/*
 * Search picker base that adds a fragment-scoped PickSearchViewModel to the shared pick state of
 * the base class.
 */
package com.netease.bima.ui.fragment.pick.vm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.ui.viewmodel.PickSearchViewModel;

public class PickSearchFragmentVM extends PickBizFragmentVM {

    protected PickSearchViewModel searchViewModel;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchViewModel = getViewModel(PickSearchViewModel.class);
    }
}
