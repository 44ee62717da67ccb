/*
 * Supplies the buddy contacts as a FriendList LiveData by mapping friendRepo.observeBuddyContacts
 * through StarFriendList.fromList2. getFriends builds a fresh mapped pipeline on every call.
 * searchFriends goes through friendCache and then narrows the list by the query text.
 */
package com.netease.bima.ui.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.viewmodel.UserInfoViewModel;
import com.netease.bima.ui.search.FriendList;
import com.netease.bima.ui.search.StarFriendList;

import im.yixin.aacex.LiveDatas;
import im.yixin.text.TextQuery;

import java.util.List;

public class PickFriendViewModel extends UserInfoViewModel {

    public final LiveData<FriendList> getFriends() {
        return loadFriends(false);
    }

    /**
     * Each call wraps the shared cached source in a new map. The cast assumes narrow returns a
     * FriendList for this list type; any other type throws ClassCastException when a value
     * arrives.
     */
    public final LiveData<FriendList> searchFriends(final String query) {
        LiveData<FriendList> source = loadFriends(true);
        return Transformations.map(source, new Function<FriendList, FriendList>() {
            @Override
            public FriendList apply(FriendList friends) {
                return (FriendList) friends.narrow(new TextQuery(query));
            }
        });
    }

    private LiveData<FriendList> buildFriendList() {
        LiveData<List<ContactItem>> source = friendRepo.observeBuddyContacts();
        return Transformations.map(source, new Function<List<ContactItem>, FriendList>() {
            @Override
            public FriendList apply(List<ContactItem> friends) {
                return StarFriendList.fromList2(friends);
            }
        });
    }

    /**
     * Keyed by Void and always loaded with a null key. Its loader builds the same pipeline that
     * getFriends uses uncached.
     */
    private final LiveDatas.CachedLoad<Void, FriendList> friendCache = new LiveDatas.CachedLoad<>(
            new Function<Void, LiveData<FriendList>>() {
                @Override
                public LiveData<FriendList> apply(Void aVoid) {
                    return buildFriendList();
                }
            });

    /**
     * With true the list comes through friendCache; with false a new pipeline is built that
     * nothing else shares.
     */
    private LiveData<FriendList> loadFriends(boolean cached) {
        return cached ? friendCache.load(null) : buildFriendList();
    }

    public PickFriendViewModel(Application application) {
        super(application);
    }
}
