/*
 * Base fragment whose loadGodlikes fetches GameGodlikesViewModel through getActivityViewModel on
 * every call and asks it to notify an update.
 */
package com.netease.bima.ui.fragment.vm;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.core.viewmodel.GameGodlikesViewModel;

import java.util.List;

public abstract class GameGodlikesFragmentVM extends BMFragment {
    protected GameGodlikesFragmentVM() { }

    protected final void onGodlikesLoaded(List<String> updateList) { }

    protected final void onFollowedLoaded(List<String> followedList) { }

    protected final void loadGodlikes() {
        GameGodlikesViewModel viewModel = getActivityViewModel(GameGodlikesViewModel.class);
        viewModel.notifyUpdate();
    }
}
