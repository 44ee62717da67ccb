/*
 * Reads and writes boolean user settings through UserSettings, passing the lazy flag straight
 * through.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.session.UserSettings;

public class SettingsViewModel extends BMViewModel {
    private final UserSettings settingsRepo;

    public SettingsViewModel(Application application) {
        super(application);
        this.settingsRepo = getRepositoryProvider().getUserSettings();
    }

    public final boolean getBoolean(boolean lazy, String key) {
        return this.settingsRepo.getBoolean(lazy, key);
    }

    public final LiveData<Boolean> observeBoolean(boolean lazy, String key, boolean value) {
        // This stores value with putBoolean and returns the LiveData that call gives, so calling
        // it is a write, not only an observation.
        return this.settingsRepo.putBoolean(lazy, key, value);
    }
}
