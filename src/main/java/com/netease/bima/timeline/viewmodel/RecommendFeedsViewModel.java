/*
 * Fetches recommended feed pages through HomeViewModel.loadItemsPage, asking for the latest page
 * or the next page. The result status is normalised: success is re-wrapped as SUCCESS with its
 * data, and any other status becomes UNKNOWN_ERROR with null data. Callers therefore see only
 * those two states.
 */
package com.netease.bima.timeline.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.base.ApiStatus;
import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.RecommendFeed;
import com.netease.bima.core.session.HomeViewModel;

import java.util.List;

public class RecommendFeedsViewModel extends BMViewModel {

    private HomeViewModel dataManager = getRepositoryProvider().getHomeViewModel();

    public RecommendFeedsViewModel(Application application) {
        super(application);
    }

    public LiveData<Resource<List<RecommendFeed>>> getLatestRecommend() {
        return fetchRecommend(true);
    }

    public LiveData<Resource<List<RecommendFeed>>> loadMoreRecommend() {
        return fetchRecommend(false);
    }

    private LiveData<Resource<List<RecommendFeed>>> fetchRecommend(boolean isNew) {
        // Pages always hold 15 items; isNew is true for the latest page and false for loading
        // more.
        LiveData<Resource<List<RecommendFeed>>> fetch = dataManager.loadItemsPage(15, isNew);
        return Transformations.map(fetch, new Function<Resource<List<RecommendFeed>>, Resource<List<RecommendFeed>>>() {
            @Override
            public Resource<List<RecommendFeed>> apply(Resource<List<RecommendFeed>> in) {
                return onResult(in);
            }

            public Resource<List<RecommendFeed>> onResult(Resource<List<RecommendFeed>> resource) {
                if (resource.isSuccess()) {
                    return new Resource<List<RecommendFeed>>(ApiStatus.SUCCESS, resource.getData());
                }
                // Loading or intermediate statuses from loadItemsPage, if any, also end up here as
                // UNKNOWN_ERROR.
                return new Resource<List<RecommendFeed>>(ApiStatus.UNKNOWN_ERROR, null);
            }
        });
    }
}
