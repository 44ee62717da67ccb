/*
 * Fragment base that obtains a MyselfViewModel through getViewModel once the view exists and
 * exposes it to subclasses.
 */
package com.netease.bima.ui.fragment.vm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.viewmodel.MyselfViewModel;

public class MyselfFragmentVM extends BMFragment {

    private MyselfViewModel viewModel;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = getViewModel(MyselfViewModel.class);
    }

    /**
     * Returns null if called before onViewCreated has run.
     */
    public MyselfViewModel getMyselfViewModel() {
        return viewModel;
    }
}
