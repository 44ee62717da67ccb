package com.netease.bima.timeline;

import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.core.session.SessionManager;
import com.netease.bima.timeline.a.FeedItemHandler;

import dagger.Module;
import dagger.Provides;

@Module
public class TimelineModule {

    private HomeViewModel repository;

    /**
     * Reads the session when the module is built. Its repository provider must be a
     * SessionManager, or the cast throws.
     */
    public TimelineModule() {
        SessionManager sessionManager = (SessionManager) ((AppBootstrap) AppBootstrap.get()).getSession().getEnvironment();
        repository = new FeedItemHandler(sessionManager);
    }

    /**
     * Every call returns the same repository instance.
     */
    @Provides
    HomeViewModel provideRepository() {
        return repository;
    }
}
