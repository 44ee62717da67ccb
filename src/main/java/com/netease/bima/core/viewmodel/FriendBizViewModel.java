/*
 * Forwards each call, with its arguments in the same order, to one method of the BuddyRepository
 * taken once at construction, and returns that method's LiveData unchanged.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.ContactEntry;
import com.netease.bima.core.model.ItemList;
import com.netease.bima.core.session.BuddyRepository;

public class FriendBizViewModel extends BMViewModel {

    private final BuddyRepository friendRepository;

    public FriendBizViewModel(Application application) {
        super(application);
        friendRepository = getRepositoryProvider().getBuddyRepository();
    }

    public final LiveData<Resource> getFriendInfo(String identifier, int tagsVersion, String phones) {
        // Calls updateUser with the identifier, the tags version and the phones.
        return friendRepository.updateUser(identifier, tagsVersion, phones);
    }

    public final LiveData<Resource> getFriendWithTag(String identifier, String phones, String token) {
        // Calls updateBuddyAlias, with the token passed last.
        return friendRepository.updateBuddyAlias(identifier, phones, token);
    }

    public final LiveData<Resource> getFriendDetail(String identifier, String action) {
        // Calls setBuddyRemark with the action as the second argument.
        return friendRepository.setBuddyRemark(identifier, action);
    }

    public final LiveData<Resource> getFriendProfile(String accountInfo) {
        return friendRepository.fetchUser(accountInfo);
    }

    public final LiveData<ItemList> getFriendRelation(String identifier) {
        // Gives observeApplyItem for the identifier as an ItemList stream; getFriendSummary gives
        // observeContactEntry as a ContactEntry stream.
        return friendRepository.observeApplyItem(identifier);
    }

    public final LiveData<ContactEntry> getFriendSummary(String accountInfo) {
        return friendRepository.observeContactEntry(accountInfo);
    }
}
