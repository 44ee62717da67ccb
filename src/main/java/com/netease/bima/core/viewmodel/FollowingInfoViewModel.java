/*
 * Pages through the followed list, with a search variant, using the follow-page calls of the
 * inherited friendRepository. Each successful page replaces a saved ValueHolder that drives the
 * next request and hasMore, while failures pass on only their status.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.ItemBase;
import com.netease.bima.core.value.progress.ValueHolder;

import java.util.List;

public class FollowingInfoViewModel extends FollowViewModel {
    
    /**
     * One holder serves both plain listing and search, so switching mode without a refresh
     * continues from the other mode's page.
     */
    private ValueHolder<List<ItemBase>> followingPage;

    public FollowingInfoViewModel(Application application) {
        super(application);
    }

    public final LiveData<Resource<List<ItemBase>>> getFollowing(boolean refresh) {
        return loadFollowing(refresh, false, null);
    }

    public final LiveData<Resource<List<ItemBase>>> searchFollowing(boolean refresh, String query) {
        // Here the mode comes from this flag rather than from the query, so an empty query still
        // takes the search path.
        return loadFollowing(refresh, true, query);
    }

    public final boolean hasMore() {
        // False until a page has loaded successfully.
        return followingPage != null && followingPage.hasChanged();
    }

    private LiveData<Resource<List<ItemBase>>> loadFollowing(boolean refresh, boolean search, String query) {
        return Transformations.map(requestFollowing(refresh, search, query), new Function<Resource<ValueHolder<List<ItemBase>>>, Resource<List<ItemBase>>>() {
            @Override
            public Resource<List<ItemBase>> apply(Resource<ValueHolder<List<ItemBase>>> data) {
                Resource<List<ItemBase>> resource;
                if (!data.isSuccess()) {
                    resource = Resource.withStatusOf(data);
                } else {
                    followingPage = data.getData();
                    resource = Resource.withStatusAndData(data, followingPage.getValue());
                }
                return resource;
            }
        });
    }

    private LiveData<Resource<ValueHolder<List<ItemBase>>>> requestFollowing(boolean refresh, boolean search, String query) {
        // A refresh requests size 20 from the start; otherwise the saved holder continues.
        // Example: searchFollowing(false, "x") calls observeFollowPageFor("x", followingPage).
        return search ? refresh ? friendRepository.observeFollowPageFor(query, 20) : friendRepository.observeFollowPageFor(query, followingPage) : refresh ? friendRepository.observeFollowPage(20) : friendRepository.observeFollowPage(followingPage);
    }
}
