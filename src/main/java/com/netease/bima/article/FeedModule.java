/*
 * Dagger module that creates one FeedsSyncManager from the current session's repository
 * environment and provides it as the UserInfoViewModel2. Construction needs the application
 * bootstrap and its session to be ready.
 */
package com.netease.bima.article;

import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.core.session.RepositoryProvider;
import com.netease.bima.core.session.UserInfoViewModel2;

import dagger.Module;
import dagger.Provides;

/**
 * Feed内容同步仓库
 */

@Module
public class FeedModule {

    private UserInfoViewModel2 feedRepository;

    public FeedModule() {
        RepositoryProvider repositoryProvider = ((AppBootstrap) AppBootstrap.get()).getSession().getEnvironment();
        feedRepository = new FeedsSyncManager(repositoryProvider);
    }

    /**
     * Returns the instance built in the constructor, so every injection from one module shares it.
     */
    @Provides
    UserInfoViewModel2 provideFeedRepository() {
        return feedRepository;
    }

}
