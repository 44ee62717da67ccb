/*
 * Connects the app's user-info lifecycle hooks to the feeds SDK. Each UserInfoViewModel2 callback
 * is forwarded to FeedBridge or ArticleReporter. When the user changes, the feed account is
 * reopened and user info is reloaded once the SDK reports a refresh.
 */
package com.netease.bima.article;

import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.proto.model.TokenInfo;
import com.netease.bima.core.session.RepositoryProvider;
import com.netease.bima.core.session.UserInfoViewModel2;

public class FeedsSyncManager extends UserInfoViewModel2 {

    FeedsSyncManager(RepositoryProvider provider) {
        super(provider);
        // The reporter gets the context inherited from the superclass at construction, before any
        // hook runs.
        ArticleReporter.setContext(context);
    }

    @Override
    protected void onRefresh() {
        ArticleReporter.clearCache();
    }

    @Override
    protected void onItemChanged(UserInfo item) {
        FeedBridge.setFeedUserFromContact(context, item);
    }

    /**
     * Final, so subclasses cannot skip the reload wiring. Each user change registers a callback
     * that runs loadUserInfo when the SDK refreshes.
     */
    @Override
    protected final void onUserChanged(TokenInfo token) {
        FeedBridge.openFeedAccount(context, token, new FeedBridge.FeedCallback() {
            @Override
            public void onComplete() {
                loadUserInfo();
            }
        });
    }

    /**
     * Re-runs the SDK's async data initialization when the ViewModel is cleared; does nothing if
     * the SDK was never built.
     */
    @Override
    protected void onCleared() {
        FeedBridge.resetFeeds();
    }


    @Override
    protected void onItemLoaded(UserInfo item) {
        FeedBridge.setFeedUser(item);
    }

    @Override
    protected void onUserLoaded(TokenInfo token) {
        FeedBridge.syncArticle(token);
    }
}
