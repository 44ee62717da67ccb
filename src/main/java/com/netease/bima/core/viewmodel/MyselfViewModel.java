/*
 * Gives access to the new-follower manager and reads or writes per-name red dot counts in
 * UserSettings.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.session.NewFollowerManager;
import com.netease.bima.core.session.UserSettings;

public class MyselfViewModel extends BMViewModel {
    public MyselfViewModel(Application application) {
        super(application);
    }

    public NewFollowerManager getNewFollowerManager() {
        return getRepositoryProvider().getNewFollowerManager();
    }

    public long getRedDotCount(String name) {
        final UserSettings settings = getRepositoryProvider().getUserSettings();
        // The key is "RED_DOT_PREFIX_" plus name, so name "feed" reads "RED_DOT_PREFIX_feed".
        // setRedDotCount writes the same key with the same false flag.
        return settings.getLong(false, "RED_DOT_PREFIX_" + name);
    }

    public void setRedDotCount(String name, long count) {
        final UserSettings settings = getRepositoryProvider().getUserSettings();
        settings.putLong(false, "RED_DOT_PREFIX_" + name, count);
    }
}
