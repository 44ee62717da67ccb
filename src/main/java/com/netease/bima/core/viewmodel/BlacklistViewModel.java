/*
 * Thin view model whose blacklist calls each forward to one method of the inherited friendRepo and
 * return its LiveData or boolean unchanged.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.netease.bima.core.model.ContactRecord;

import java.util.List;

/**
 * Blacklist operations map onto the relation-flag calls of friendRepo, which is inherited from
 * UserInfoViewModel.
 */
public class BlacklistViewModel extends UserInfoViewModel {
    public BlacklistViewModel(Application application) {
        super(application);
    }

    /* 黑名单操作 */

    public final LiveData<List<String>> observeBlacklistIds() {
        return friendRepo.observeFollowAccids();
    }

    public final LiveData<List<ContactRecord>> observeBlacklistUsers() {
        return friendRepo.observeFollowContacts();
    }

    /**
     * A synchronous check against friendRepo, unlike the other methods here, which return
     * LiveData.
     */
    public final boolean isBlacklisted(String accid) {
        return friendRepo.isBlocked(accid);
    }

    /**
     * set=true adds the account and set=false removes it; removeFromBlacklist is this same call
     * with false.
     */
    public final LiveData<Boolean> updateBlacklist(String accid, boolean set) {
        return friendRepo.observeSetFlag(accid, set);
    }

    public final LiveData<Boolean> removeFromBlacklist(String accid) {
        return friendRepo.observeSetFlag(accid, false);
    }

    /**
     * One call covers the whole list, and every id is flagged true.
     */
    public final LiveData<Boolean> addToBlacklist(List<String> accids) {
        return friendRepo.observeSetFlags(accids, true);
    }

    /**
     * Returns observeFriends directly; its observers receive emissions that carry no value.
     */
    public final LiveData<Void> clearBlacklist() {
        return friendRepo.observeFriends();
    }
}
