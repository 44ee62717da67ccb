/*
 * Binds a switch to one boolean setting chosen by the global flag and key. onLoad wraps the view
 * model's getBoolean result with LiveDatas.immediateNow, and onSave passes the new value to
 * observeBoolean and returns its LiveData.
 */
package com.netease.bima.ui.helper;

import android.arch.lifecycle.LiveData;

import com.netease.bima.core.viewmodel.SettingsViewModel;

import im.yixin.aacex.LiveDatas;
import im.yixin.aacex.ui.binding.SwitchBinding;

public class SettingsSwitchBinding extends SwitchBinding {

    private final SettingsViewModel settingsViewModel;
    private final String key;
    private final boolean global;

    public SettingsSwitchBinding(SettingsViewModel settingsViewModel, boolean global, String key) {
        this.settingsViewModel = settingsViewModel;
        this.global = global;
        this.key = key;
    }

    @Override
    protected LiveData<Boolean> onLoad() {
        return LiveDatas.immediateNow(settingsViewModel.getBoolean(global, key));
    }

    @Override
    protected LiveData<Boolean> onSave(boolean value) {
        return settingsViewModel.observeBoolean(global, key, value);
    }

}
