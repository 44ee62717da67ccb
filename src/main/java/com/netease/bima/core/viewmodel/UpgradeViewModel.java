/*
 * Stores the time of the last upgrade check in the session's HomePreferences.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.session.HomePreferences;

public class UpgradeViewModel extends BMViewModel {
    private final HomePreferences prefs;

    public UpgradeViewModel(Application application) {
        super(application);
        this.prefs = getSession().getPreferences();
    }

    public final long getLastCheckTime() {
        // Gives 0 when no time was saved. saveLastCheckTime stores System.currentTimeMillis(), in
        // epoch milliseconds.
        return prefs.getLong("LAST_CHECK_UPGRADE_TIME", 0L);
    }

    public final void saveLastCheckTime() {
        prefs.putLong("LAST_CHECK_UPGRADE_TIME", System.currentTimeMillis());
    }
}
