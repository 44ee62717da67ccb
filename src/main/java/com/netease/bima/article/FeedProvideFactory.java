/*
 * Hand-written Dagger factory for FeedModule's UserInfoViewModel2. get() goes through two
 * createFeedRepository overloads to checkFeedRepository.
 */
package com.netease.bima.article;

import com.netease.bima.core.session.UserInfoViewModel2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeedProvideFactory implements Factory<UserInfoViewModel2> {

    private FeedModule module;

    public FeedProvideFactory(FeedModule module) {
        this.module = module;
    }

    @Override
    public UserInfoViewModel2 get() {
        return createFeedRepository();
    }

    public UserInfoViewModel2 createFeedRepository() {
        return createFeedRepository(module);
    }

    public static UserInfoViewModel2 createFeedRepository(FeedModule module) {
        return checkFeedRepository(module);
    }

    /**
     * Throws NullPointerException with this message if the module returns null. Otherwise it
     * returns the module's single shared instance on every get().
     */
    public static UserInfoViewModel2 checkFeedRepository(FeedModule module) {
        return Preconditions.checkNotNull(
                module.provideFeedRepository(), "Cannot return null from a non-@Nullable @Provides method");
    }

}
