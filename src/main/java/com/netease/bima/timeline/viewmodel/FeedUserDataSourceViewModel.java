/*
 * Shows the feed of one account. Both load paths go through home.searchItems filtered by userId,
 * and each page gets its first-image sizes filled in. Jump-target updates are accepted only for
 * entries whose account equals userId. setUserId must be called before any load; otherwise
 * loadUserFeeds throws IllegalStateException.
 */
package com.netease.bima.timeline.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.FeedEntity;

import java.util.List;

public class FeedUserDataSourceViewModel extends FeedDataSourceViewModel<List<FeedEntity>> {

    private String userId;
    /**
     * Tracks whether setUserId was called, separately from userId, so even a null id counts as
     * set.
     */
    private boolean initialized = false;

    public FeedUserDataSourceViewModel(Application application) {
        super(application);
    }

    @Override
    protected LiveData<Resource<List<FeedEntity>>> loadData(FeedEntity start, FeedEntity end) {
        return loadUserFeeds(start, end, false);
    }

    @Override
    protected LiveData<Resource<List<FeedEntity>>> fetchRemote(FeedEntity start, FeedEntity end) {
        return loadUserFeeds(start, end, true);
    }

    protected LiveData<Resource<List<FeedEntity>>> loadUserFeeds(FeedEntity start, FeedEntity end, boolean syncRemote) {
        ensureInitialized();
        LiveData<Resource<List<FeedEntity>>> items = home.searchItems(start, end, userId);
        return Transformations.map(items, new Function<Resource<List<FeedEntity>>, Resource<List<FeedEntity>>>() {

            public Resource<List<FeedEntity>> apply(final Resource<List<FeedEntity>> resource) {
                // The sizes are filled in again on every emission of the search result.
                FeedStreamDataSourceViewModel.updateImageSizes(home, resource.getData());
                return resource;
            }
        });
    }

    public void setUserId(String userId) {
        // This can be called again to switch accounts. Later loads and update filtering then use
        // the new id.
        this.initialized = true;
        this.userId = userId;
    }

    public LiveData<List<FeedEntity>> getFeedList() {
        return getDataSource().getLiveData();
    }

    private void ensureInitialized() {
        if (!initialized) {
            throw new IllegalStateException("you must init at first");
        }
    }

    @Override
    public boolean acceptUpdate(@NonNull Pair<Long, FeedEntity> feedData) {
        // TextUtils.equals treats two nulls as equal, so with a null userId only entries with a
        // null account pass.
        return TextUtils.equals(feedData.second.getAccount(), userId);
    }
}
