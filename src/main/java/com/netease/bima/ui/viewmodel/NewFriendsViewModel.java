/*
 * Builds the new-friends list from buddy applications, address-book entries and follow records.
 * ContactItemFactory merges these into sorted items, and each item is then joined with the contact
 * data looked up by its key to make ApplyItems. refreshSignal merges change signals from the
 * address book, applications and users so that observers know when to reload. markViewed and
 * markRead act on all three record kinds at once, and handleFriendItem removes or refreshes the
 * records behind one item.
 */
package com.netease.bima.ui.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.db.entity.AddrBook;
import com.netease.bima.core.db.entity.ApplyBuddy;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.model.RecentRecord;
import com.netease.bima.core.session.AddrBookRepository;
import com.netease.bima.core.session.BuddyRepository;
import com.netease.bima.core.session.NewFollowerManager;
import com.netease.bima.core.session.SessionRepository;
import com.netease.bima.core.viewmodel.ContactItemFactory;
import com.netease.bima.ui.search.ApplyItem;

import im.yixin.aacex.CollectionUtil;
import im.yixin.aacex.FunctionIIIO;
import im.yixin.aacex.LiveDatas;
import im.yixin.aacex.TransformationsEx;

import java.util.List;

public class NewFriendsViewModel extends BMViewModel {

    private final MediatorLiveData<Void> refreshSignal = LiveDatas.newMediatorLiveData();
    /**
     * Created once in the constructor and shared by every getFriendItems call.
     */
    private final LiveDatas.Pipeline2<Void, List<ContactItemFactory.ContactItem>, List<ContactItem>, List<ApplyItem>> friendsPipeline;
    private final SessionRepository relationRepository;

    private final BuddyRepository userRepository;
    private final AddrBookRepository requestRepository;
    private final NewFollowerManager notifyRepository;

    public NewFriendsViewModel(Application application) {

        super(application);

        // The pipeline methods read the repository fields assigned below, so they must not be
        // invoked before the constructor finishes.
        friendsPipeline = new LiveDatas.Pipeline2<Void, List<ContactItemFactory.ContactItem>, List<ContactItem>, List<ApplyItem>>() {

            protected LiveData<List<ContactItemFactory.ContactItem>> mx(Void x) {
                return requestSource(x);
            }


            protected LiveData<List<ContactItem>> my(List<ContactItemFactory.ContactItem> y) {
                return contactSource(y);
            }


            protected List<ApplyItem> out(List<ContactItemFactory.ContactItem> x, List<ContactItem> y) {
                return combine(x, y);
            }

            protected LiveData<List<ContactItemFactory.ContactItem>> requestSource(Void x) {
                return loadRequests();
            }

            protected LiveData<List<ContactItem>> contactSource(List<ContactItemFactory.ContactItem> x) {
                return loadContacts(x);
            }

            protected List<ApplyItem> combine(List<ContactItemFactory.ContactItem> x, List<ContactItem> y) {
                return ApplyItem.zipItems(x, y);
            }
        };

        relationRepository = getRepositoryProvider().getSessionRepository();
        userRepository = getRepositoryProvider().getBuddyRepository();
        requestRepository = getRepositoryProvider().getAddrBookRepository();
        notifyRepository = getRepositoryProvider().getNewFollowerManager();

        // Only the change signals are merged; their values are not used.
        LiveDatas.addSource(refreshSignal, requestRepository.getChanges());
        LiveDatas.addSource(refreshSignal, userRepository.observeApplys());
        LiveDatas.addSource(refreshSignal, userRepository.observeUsers());
    }

    public final LiveData<Void> getRefreshSignal() {
        return refreshSignal;
    }

    public final LiveData<List<ApplyItem>> getFriendItems() {
        // Always started with a null input, since the first stage needs none.
        return friendsPipeline.getLiveData(null);
    }

    private LiveData<List<ContactItemFactory.ContactItem>> loadRequests() {
        LiveData<List<ApplyBuddy>> requests = userRepository.observeApplyList(false);
        LiveData<List<AddrBook>> hides = requestRepository.getAddrBooks(false);
        LiveData<RecentRecord> teamInfo = userRepository.observeFollowList(false);
        // Rebuilds the items from the latest values of all three sources; each source is requested
        // with false.
        return TransformationsEx.reduce3(requests, hides, teamInfo,
                new FunctionIIIO<List<ApplyBuddy>, List<AddrBook>, RecentRecord, List<ContactItemFactory.ContactItem>>() {
                    @Override
                    public List<ContactItemFactory.ContactItem> apply(List<ApplyBuddy> input1, List<AddrBook> input2, RecentRecord input3) {
                        return buildItems(input1, input2, input3);
                    }

                    public List<ContactItemFactory.ContactItem> buildItems(List<ApplyBuddy> arg1, List<AddrBook> arg2, RecentRecord arg3) {
                        // Sorting and merging of the three record kinds happen in
                        // ContactItemFactory.buildSortedItems.
                        List<ContactItemFactory.ContactItem> items = ContactItemFactory.buildSortedItems(arg1,
                                arg2, arg3);
                        return items;
                    }
                });
    }

    /**
     * Collects each item's key as an account and asks for those contacts, with true as the second
     * argument.
     */
    private LiveData<List<ContactItem>> loadContacts(final List<ContactItemFactory.ContactItem> items) {
        List<String> accounts = CollectionUtil.transform(items, new Function<ContactItemFactory.ContactItem, String>() {
            @Override
            public String apply(ContactItemFactory.ContactItem input) {
                return toKey(input);
            }

            public String toKey(ContactItemFactory.ContactItem contactItem) {
                return contactItem.getKey();
            }
        });
        // A null or empty key list yields no contact source, so no lookup runs.
        return accounts == null || accounts.isEmpty() ? null :
                userRepository.observeContacts(accounts, true);
    }

    /**
     * Marks address-book entries and applications read and clears follows, then asks
     * NewFollowerManager to refresh.
     */
    public final void markViewed() {
        requestRepository.markAllRead();
        userRepository.markApplysRead();
        userRepository.clearFollows();
        notifyRepository.triggerRefresh();
    }

    /**
     * Unlike markViewed, clears the address-book and application records outright, and refreshes
     * follows instead of clearing them.
     */
    public final void markRead() {
        requestRepository.clearAll();
        userRepository.clearApplyBuddys();
        userRepository.refreshFollows();
    }

    /**
     * A null item or view model does nothing. An item may carry any mix of the three records, and
     * each one present is handled independently: the address-book entry and the application are
     * deleted, while the follow record is refreshed rather than deleted.
     */
    public final void handleFriendItem(ApplyItem item) {
        ContactItemFactory.ContactItem contact = item != null ? item.getViewModel() : null;
        AddrBook group = contact != null ? contact.getAddrBook() : null;
        ApplyBuddy request = contact != null ? contact.getApplyBuddy() : null;
        RecentRecord info = contact != null ? contact.getRecentRecord() : null;
        if (group != null) {
            requestRepository.delete(group);
        }
        if (request != null) {
            userRepository.deleteApplyBuddy(request);
        }
        if (info != null) {
            userRepository.refreshFollowList(info);
        }
    }
}
