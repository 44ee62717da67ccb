/*
 * Fragment base that, after the view is created, obtains a NewFriendsViewModel via
 * getActivityViewModel and calls onFriendsUpdated each time its refresh signal emits.
 */
package com.netease.bima.ui.fragment.vm;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.appkit.ui.TitleFragment;
import com.netease.bima.ui.viewmodel.NewFriendsViewModel;

public class NewFriendsFragmentVM extends TitleFragment {
    protected NewFriendsViewModel viewModel;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = getActivityViewModel(NewFriendsViewModel.class);
        // The signal carries no payload; with the fragment as lifecycle owner, delivery happens
        // only while the fragment is active and stops when it is destroyed.
        viewModel.getRefreshSignal().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void result) {
                onFriendsUpdated();
            }
        });
    }

    protected void onFriendsUpdated() {
    }

}
