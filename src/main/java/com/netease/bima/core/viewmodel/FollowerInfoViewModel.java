/*
 * Pages through a follower list, optionally filtered by a query, using the fan-page calls of the
 * inherited friendRepository. The ValueHolder from the last successful page is kept and passed
 * back to fetch the next one, and it also answers hasMore.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.text.TextUtils;

import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.TeamSessionItem;
import com.netease.bima.core.value.progress.ValueHolder;

import java.util.List;

public class FollowerInfoViewModel extends FollowViewModel {

    /**
     * Null until the first successful page; a failed load leaves it as it was.
     */
    private ValueHolder<List<TeamSessionItem>> followerPage;

    public FollowerInfoViewModel(Application application) {
        super(application);
    }

    public final LiveData<Resource<List<TeamSessionItem>>> getFollowers(boolean refresh) {
        return loadFollowers(refresh, null);
    }

    public final LiveData<Resource<List<TeamSessionItem>>> searchFollowers(boolean refresh, String query) {
        return loadFollowers(refresh, query);
    }

    public final boolean hasMore() {
        // False before any successful load.
        return followerPage != null && followerPage.hasChanged();
    }

    private LiveData<Resource<List<TeamSessionItem>>> loadFollowers(boolean refresh, String query) {
        return Transformations.map(requestFollowers(refresh, query), new Function<Resource<ValueHolder<List<TeamSessionItem>>>, Resource<List<TeamSessionItem>>>() {
            @Override
            public Resource<List<TeamSessionItem>> apply(Resource<ValueHolder<List<TeamSessionItem>>> data) {
                Resource<List<TeamSessionItem>> resource;
                if (!data.isSuccess()) {
                    // Only the status is passed on, and the saved page is kept for a retry.
                    resource = Resource.withStatusOf(data);
                } else {
                    followerPage = data.getData();
                    resource = Resource.withStatusAndData(data, followerPage.getValue());
                }
                return resource;
            }
        });
    }

    private LiveData<Resource<ValueHolder<List<TeamSessionItem>>>> requestFollowers(boolean refresh, String query) {
        // A null or empty query means no filter. A refresh asks for the first page with size 20;
        // otherwise the saved holder is passed to continue. Example: searchFollowers(true, "ab")
        // calls observeFanPageFor("ab", 20), and getFollowers(false) calls
        // observeFanPage(followerPage).
        return !TextUtils.isEmpty(query) ? refresh ? friendRepository.observeFanPageFor(query, 20) : friendRepository.observeFanPageFor(query, followerPage) : refresh ? friendRepository.observeFanPage(20) : friendRepository.observeFanPage(followerPage);
    }
}
