/*
 * Reads a recommended-friends page from the buddy repository and sends a chosen recommendation to
 * the session repository.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.ProtoContactItem;
import com.netease.bima.core.session.BuddyRepository;

import java.util.List;

public class RecommendFriendsViewModel extends BMViewModel {

    public RecommendFriendsViewModel(Application application) {
        super(application);
    }

    public final LiveData<List<ProtoContactItem>> getRecommendFriends() {
        final BuddyRepository repository = getRepositoryProvider().getBuddyRepository();
        // The page is requested with fixed arguments, and Resource.unwrapData turns the Resource
        // stream into plain list data.
        final LiveData<Resource<List<ProtoContactItem>>> data = repository.observeMemberPage("u_2", 100);
        return Resource.unwrapData(data);
    }

    public final void addFriend(ProtoContactItem item) {
        // Only the item's recommendation is passed to addMember.
        getRepositoryProvider().getSessionRepository().addMember(item.getRecommendation());
    }
}
