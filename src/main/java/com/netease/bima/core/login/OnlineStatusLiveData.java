/*
 * Feeds IM SDK online-status changes into LiveData through the inherited observer; passing true
 * registers it with AuthServiceObserver and false unregisters it.
 */
package com.netease.bima.core.login;

import com.netease.bima.core.login.NimLiveDataWrappers.AbstractIdentityLiveData;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

public class OnlineStatusLiveData extends AbstractIdentityLiveData<StatusCode> {

    public final void observeOnline(boolean observing) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(observer, observing);
    }

    public final void setOnlineObserving(final boolean observing) {
        observeOnline(observing);
    }
}
