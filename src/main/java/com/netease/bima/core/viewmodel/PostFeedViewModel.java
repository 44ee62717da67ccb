/*
 * Posts a feed entry through the home view model from getRepositoryProvider() and returns the
 * Resource LiveData that postFeed gives.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.FeedEntity;

public class PostFeedViewModel extends BMViewModel {

    public PostFeedViewModel(Application application) {
        super(application);
    }

    public LiveData<Resource<FeedEntity>> postFeed(FeedEntity entry) {
        return getRepositoryProvider().getHomeViewModel().postFeed(entry);
    }
}
