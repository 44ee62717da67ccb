/*
 * Connects a switch to one account's blacklist state. onLoad wraps the view model's isBlacklisted
 * answer with LiveDatas.immediateNow, and onSave passes the new switch value to updateBlacklist
 * and returns that call's LiveData to the SwitchBinding base.
 */
package com.netease.bima.ui.helper;

import android.arch.lifecycle.LiveData;

import com.netease.bima.core.viewmodel.BlacklistViewModel;

import im.yixin.aacex.LiveDatas;
import im.yixin.aacex.ui.binding.SwitchBinding;

public class BlacklistSwitchBinding extends SwitchBinding {

    private final String accountId;
    private final BlacklistViewModel blacklistViewModel;

    public BlacklistSwitchBinding(BlacklistViewModel blacklistViewModel, String accountId) {
        this.blacklistViewModel = blacklistViewModel;
        this.accountId = accountId;
    }

    @Override
    protected LiveData<Boolean> onLoad() {
        return LiveDatas.immediateNow(blacklistViewModel.isBlacklisted(accountId));
    }

    @Override
    protected LiveData<Boolean> onSave(boolean value) {
        return blacklistViewModel.updateBlacklist(accountId, value);
    }

}
