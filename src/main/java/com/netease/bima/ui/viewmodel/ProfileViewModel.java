/*
 * Exposes profile, buddy and address-book data by account id, mostly by returning repository
 * LiveData directly. refreshTrigger is a MediatorLiveData tied in the constructor to the buddy
 * repository's observeApplys stream, so its observers are notified when that stream emits.
 * hasAvatar maps a registered-mobile lookup to whether the result is non-empty.
 */
package com.netease.bima.ui.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Transformations;
import android.text.TextUtils;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.UserProfile;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.model.ItemList;
import com.netease.bima.core.session.AddrBookRepository;
import com.netease.bima.core.session.BuddyRepository;
import com.netease.bima.core.session.ContactPresenter;
import com.netease.bima.core.session.ProfileRepository;

import im.yixin.aacex.LiveDatas;

public class ProfileViewModel extends BMViewModel {
    private ProfileRepository userRepo;
    private BuddyRepository friendRepo;
    private ContactPresenter sessionRepo;
    private final AddrBookRepository settingsRepo;

    /**
     * Created once per view model; its source is attached in the constructor, not here.
     */
    private final MediatorLiveData<Void> refreshTrigger = LiveDatas.newMediatorLiveData();

    public MediatorLiveData<Void> getRefreshTrigger() {
        return refreshTrigger;
    }

    public final LiveData<Void> getFriendsUpdate() {
        return friendRepo.observeFriends();
    }

    public LiveData<UserProfile> getUserInfo(String accid) {
        return userRepo.getProfileById(accid);
    }

    public LiveData<UserProfile> getCurrentUser() {
        return userRepo.getInitialProfile();
    }

    public LiveData<Void> getRequestState() {
        return friendRepo.observeUsers();
    }

    /**
     * Returns the LiveData from friendRepo.followUser for this account; every call invokes it
     * again.
     */
    public final LiveData<Resource> getUserStatus(String accid) {
        return friendRepo.followUser(accid);
    }

    /**
     * Returns the LiveData from friendRepo.unfollowUser for this account; every call invokes it
     * again.
     */
    public final LiveData<Resource> getFriendStatus(String accid) {
        return friendRepo.unfollowUser(accid);
    }

    public final LiveData<Boolean> isFollowing(String accid) {
        return friendRepo.observeSetFlag(accid, false);
    }

    public final LiveData<ContactItem> getFriendInfo(String accid) {
        return friendRepo.observeMember(accid);
    }

    public final LiveData<ItemList> getUserCard(String accid) {
        return friendRepo.observeApplyItem(accid);
    }

    /**
     * True when findRegisteredMobile yields a non-empty string; both null and an empty string map
     * to false, since TextUtils.isEmpty accepts null.
     */
    public LiveData<Boolean> hasAvatar(String accid) {
        return Transformations.map(settingsRepo.findRegisteredMobile(accid),
                new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String src) {
                        return !TextUtils.isEmpty(src);
                    }
                });
    }

    public ProfileViewModel(Application application) {
        super(application);
        this.userRepo = getRepositoryProvider().getProfileRepository();
        this.sessionRepo = getRepositoryProvider().getContactPresenter();
        this.friendRepo = getRepositoryProvider().getBuddyRepository();
        this.settingsRepo = getRepositoryProvider().getAddrBookRepository();
        // Has to run after friendRepo is assigned above; otherwise observeApplys would be called
        // on null.
        LiveDatas.addSource(refreshTrigger, friendRepo.observeApplys());
    }
}
