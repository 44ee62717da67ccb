/*
 * Gives view models access to the app's session and executors by reading the AppBootstrap profile
 * from the application. The application must be a BaseApplication whose profile is an
 * AppBootstrap, or construction fails with a ClassCastException. The session is captured once at
 * construction, and the other accessors delegate to it and its environment.
 */
package com.netease.bima.core.base;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.text.TextUtils;

import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.core.session.HomeComponent;
import com.netease.bima.core.session.RepositoryProvider;

import im.yixin.app.BaseApplication;

/**
 * base classes for all view model
 */
public class BMViewModel extends AndroidViewModel {
    private final HomeComponent session;
    private final AppBootstrap profile;

    public BMViewModel(Application application) {
        super(application);
        this.profile = profileOf(application);
        // Cached here, so a session later replaced on the profile is not seen by this view model.
        this.session = profile.getSession();
    }

    protected final AppExecutors getExecutors() {
        return profile.getScheduler();
    }

    public final HomeComponent getSession() {
        return session;
    }

    public final RepositoryProvider getRepositoryProvider() {
        return session.getEnvironment();
    }

    public final String getAccid() {
        return session.getAccountId();
    }

    public final boolean isCurrentAccid(String accid) {
        return TextUtils.equals(accid, getAccid());
    }

    public final String getToken() {
        // Null when no session is active.
        Session account = session.getController().getCurrentSession();
        return account != null ? account.getFormattedAccount() : null;
    }

    public final boolean isMaster() {
        return session.getEnvironment().isMaster();
    }

    public final boolean hasContentAccount() {
        return session.getEnvironment().hasContentAccount();
    }

    public final LiveData<Boolean> observeLoginState() {
        // Tracks the real-name verification state from the repository as LiveData.
        return session.getEnvironment().getRealNameRepository().isRealNameVerified();
    }

    public final LiveData<Resource> fetchLiveData(String account, boolean ignoreCache) {
        // ignoreCache is passed straight through to the environment's loadSession.
        return session.getEnvironment().loadSession(account, ignoreCache);
    }

    private static AppBootstrap profileOf(Application app) {
        BaseApplication application = (BaseApplication) app;
        return (AppBootstrap) application.getProfile();
    }
}
