/*
 * Lists what a home screen needs: the account id, connection controller, repository environment,
 * home preferences and a readiness LiveData.
 */
package com.netease.bima.core.session;

import android.arch.lifecycle.LiveData;

public interface HomeComponent {
    String getAccountId();

    ConnectionManager getController();

    RepositoryProvider getEnvironment();

    HomePreferences getPreferences();

    LiveData<Boolean> observeReady();
}
