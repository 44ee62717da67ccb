/*
 * Base class for the blacklist screen. Once the view exists, it gets a BlacklistViewModel and
 * passes each emission of clearBlacklist() to the onBlacklistCleared hook, which subclasses
 * override.
 */
package com.netease.bima.ui.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.viewmodel.BlacklistViewModel;

public class BlacklistFragmentVM extends BMFragment {

    protected BlacklistViewModel viewModel;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses can use viewModel only after this super.onViewCreated call has run.
        viewModel = getViewModel(BlacklistViewModel.class);
        viewModel.clearBlacklist().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void data) {
                onBlacklistCleared();
            }
        });
    }

    // Hook for subclasses, invoked whenever the view model signals a change.
    protected void onBlacklistCleared() {

    }
}
