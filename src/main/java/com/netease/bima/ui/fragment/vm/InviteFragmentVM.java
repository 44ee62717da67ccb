/*
 * Base fragment for the invite share screen that forwards three live streams to overridable hooks:
 * successful invite info from InviteViewModel, the current session entry (also cached in
 * userInfo), and the coin index for the current account. onViewCreated only obtains the view
 * model, so subclasses must call observeViewModel after it; before then viewModel is null and
 * observeViewModel would dereference it.
 */
package com.netease.bima.ui.fragment.vm;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.proto.model.CodeCount;
import com.netease.bima.share.BMShareFragment;
import com.netease.bima.ui.viewmodel.InviteViewModel;

public class InviteFragmentVM extends BMShareFragment {
    protected InviteViewModel viewModel;
    protected BaseEntry userInfo;
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = getViewModel(InviteViewModel.class);
    }
    protected final void observeViewModel() {
        viewModel.getInviteInfo().observe(this, new Observer<Resource<CodeCount>>() {
            @Override
            public void onChanged(Resource<CodeCount> resource) {

                // Loading and error states are dropped, so only a successful resource reaches
                // onInviteChanged.
                if (resource.isSuccess()) {
                    onInviteChanged(resource.getData());

                }

            }
        });
        getCore().observeCurrentSession().observe(this, new Observer<BaseEntry>() {
            @Override
            public void onChanged(@Nullable BaseEntry info) {

                // The entry is cached before the hook runs so subclasses can read userInfo inside
                // onUserInfoChanged; a null session is stored and forwarded as well.
                userInfo = info;
                onUserInfoChanged(info);

            }
        });

        // The coin index is observed only when the second data repository exists; without it
        // onShareConfigChanged is never called.
        if (getCore().getDataRepository2() != null) {
            getCore().getDataRepository2().observeIndex(getCore().getAccid()).observe(this, new Observer<CoinIndex>() {
                @Override
                public void onChanged(@Nullable CoinIndex config) {

                    onShareConfigChanged(config);

                }
            });
        }
    }
    protected void onShareConfigChanged(CoinIndex coinIndex) {
    }
    protected void onUserInfoChanged(BaseEntry userInfo) {

    }

    protected void onInviteChanged(CodeCount data) {

    }


}
