/*
 * Supplies the friend list for display with the current Pa contact appended. refreshTrigger merges
 * change signals from users, friends and user info so that observers know when to query again.
 * getFriendsInfo chains two sources: first the buddy contacts mapped to a FriendList, then, once a
 * non-null list arrives, the Pa contact, which it merges by adding the contact to the list. The Pa
 * contact is cached in cachedPaUser after its first successful conversion, so later loads skip the
 * repository.
 */
package com.netease.bima.ui.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.model.ModelFactory;
import com.netease.bima.core.session.ContactRepository;
import com.netease.bima.core.viewmodel.PaInfoViewModel;
import com.netease.bima.core.viewmodel.UserInfoViewModel;
import com.netease.bima.ui.search.FriendList;

import im.yixin.aacex.LiveDatas;

import java.util.List;

public class FriendsViewModel extends UserInfoViewModel {

    /**
     * Carries no data; each emission only signals that a reload is due.
     */
    private final MediatorLiveData<Void> refreshTrigger = LiveDatas.newMediatorLiveData();
    private final ContactRepository friendRepository = getRepositoryProvider().getContactRepository();

    /**
     * Set only by fetchPaInfo and never cleared here.
     */
    private ContactItem cachedPaUser;

    public FriendsViewModel(Application application) {
        super(application);
        addSources();
    }

    private void addSources() {
        LiveDatas.addSource(refreshTrigger, friendRepo.observeUsers());
        LiveDatas.addSource(refreshTrigger, friendRepo.observeFriends());
        LiveDatas.addSource(refreshTrigger, userRepo.getChangeSignal());
    }

    public final LiveData<Void> getRefreshTrigger() {
        return refreshTrigger;
    }

    /**
     * Builds a new pipeline on every call, started with a null input.
     */
    public final LiveData<FriendList> getFriendsInfo() {
        return new LiveDatas.Pipeline2<Void, FriendList, ContactItem, FriendList>() {
            @Override
            protected LiveData<FriendList> mx(Void x) {
                return friendsSource(x);
            }

            @Override
            protected LiveData<ContactItem> my(FriendList y) {
                return paSource(y);
            }

            @Override
            protected FriendList out(FriendList x, ContactItem y) {
                return merge(x, y);
            }

            protected LiveData<FriendList> friendsSource(Void x) {
                return loadFriendList();
            }

            protected LiveData<ContactItem> paSource(FriendList x) {
                // A null friend list yields no Pa source at all.
                if (x != null) {
                    return loadPaInfo();
                }
                return null;
            }

            protected FriendList merge(FriendList x, ContactItem y) {
                if (x != null && y != null) {
                    // Adds into the FriendList instance itself, so the list object from the first
                    // stage is changed, not copied.
                    x.add(y);
                }
                return x;
            }
        }.getLiveData(null);
    }

    private LiveData<FriendList> loadFriendList() {
        LiveData<List<ContactItem>> aaLiveData = friendRepo.observeBuddyContacts();
        return Transformations.map(aaLiveData, new Function<List<ContactItem>, FriendList>() {
            @Override
            public FriendList apply(List<ContactItem> input) {
                return convert(input);
            }

            public FriendList convert(List<ContactItem> input) {
                return FriendList.fromList(input);
            }
        });
    }

    /**
     * A cached contact is wrapped with LiveDatas.immediate; otherwise it is fetched.
     */
    private LiveData<ContactItem> loadPaInfo() {
        if (cachedPaUser != null) {
            return LiveDatas.immediate(cachedPaUser);
        }
        return fetchPaInfo();
    }

    public final boolean isPaAccount(String accid) {
        return PaInfoViewModel.isCurrent(accid);
    }

    private LiveData<ContactItem> fetchPaInfo() {
        // The current uid is read when the fetch starts, not when the data arrives.
        LiveData<TeamInfo> aaLiveData = friendRepository.getPaInfo(PaInfoViewModel.getCurrentUid());
        return Transformations.map(aaLiveData, new Function<TeamInfo, ContactItem>() {
            @Override
            public ContactItem apply(TeamInfo input) {
                return toContact(input);
            }

            public ContactItem toContact(TeamInfo input) {
                ContactItem item = null;
                // A null TeamInfo gives a null contact, which merge then skips; only non-null
                // contacts are cached.
                if (input != null) {
                    item = ModelFactory.userMember(PaInfoViewModel.convert(input));
                }
                if (item != null) {
                    cachedPaUser = item;
                }
                return item;
            }
        });
    }
}
