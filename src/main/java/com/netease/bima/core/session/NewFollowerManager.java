/*
 * Tracks badge and refresh signals for new followers and related contact activity.
 * refreshFollowers wires address-book changes and buddy applications into one refresh trigger, and
 * it loads the persisted follower set for the current user into FollowerState. addFollowers and
 * clearState then change that set, save it again under a per-user key and post a change signal.
 * Unread badges are built separately from three buddy and address-book streams. A red-dot list is
 * fetched from the server at most once per twenty minutes.
 */
package com.netease.bima.core.session;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.netease.bima.core.base.Repository;
import com.netease.bima.core.base.SerializableStore;
import com.netease.bima.core.db.entity.AddrBook;
import com.netease.bima.core.db.entity.ApplyBuddy;
import com.netease.bima.core.model.RecentRecord;
import com.netease.bima.core.badge.AppEntry;
import com.netease.bima.core.badge.BadgeInfo;
import com.netease.bima.core.proto.GetRedDots;
import com.netease.bima.core.viewmodel.ContactItemFactory;

import im.yixin.aacex.FunctionIIIO;
import im.yixin.aacex.LiveDatas;
import im.yixin.aacex.TransformationsEx;

import java.util.HashSet;
import java.util.List;

public class NewFollowerManager extends BaseRepository {

    /**
     * Merges the address-book change stream and the buddy application stream once refreshFollowers
     * has added them; triggerRefresh can also fire it by hand.
     */
    private final MediatorLiveData<Void> refreshTrigger = LiveDatas.newMediatorLiveData();
    private final FollowerState state = new FollowerState();
    private final MediatorLiveData<BadgeInfo> unreadLiveData = LiveDatas.newMediatorLiveData();
    private MediatorLiveData<List<AppEntry>> followerIds = LiveDatas.newMediatorLiveData();
    /**
     * Zero means no fetch has completed yet, which lets the first fetchFollowerList call through.
     */
    private long lastFetchTime = 0;

    public NewFollowerManager(SessionManager sessionManager) {
        super(sessionManager, sessionManager);
    }

    /**
     * Must run before addFollowers or clearState, because FollowerState.init supplies the context
     * and user key that every save uses.
     */
    public final void refreshFollowers() {
        LiveDatas.addSource(refreshTrigger, provider.getAddrBookRepository().getChanges());
        LiveDatas.addSource(refreshTrigger, provider.getBuddyRepository().observeApplys());

        state.init(context, userId);
    }

    public final void noopRefresh() {
    }

    public final void resetUnread() {
        // Uses setValue rather than postValue, so this must be called on the main thread;
        // onUnauthorized clears the badge this way.
        unreadLiveData.setValue(null);
    }

    public final LiveData<Void> getRefreshTrigger() {
        return refreshTrigger;
    }

    public final void triggerRefresh() {
        refreshTrigger.postValue(null);
    }

    public final LiveData<BadgeInfo> observeUnread() {
        // Builds a new combined LiveData on each call; the apply list, address books and follow
        // record are reduced into one summary by ContactItemFactory.
        return TransformationsEx.reduce3(provider.getBuddyRepository().observeApplyList(true), provider.getAddrBookRepository().getAddrBooks(true), provider.getBuddyRepository().observeFollowList(true), new FunctionIIIO<List<ApplyBuddy>, List<AddrBook>, RecentRecord, BadgeInfo>() {
            @Override
            public BadgeInfo apply(List<ApplyBuddy> applyBuddies, List<AddrBook> addrBooks, RecentRecord recentRecords) {
                return ContactItemFactory.buildSummary(applyBuddies, addrBooks, recentRecords);
            }
        });
    }

    public final LiveData<BadgeInfo> getState() {
        // Returns a fresh LiveData holding a one-time snapshot of the count, so later changes to
        // the set are not reflected; for example, three stored followers give BadgeInfo(1, 3).
        return state.getCount();
    }

    public final LiveData<Void> getFollowerChanges() {
        return state.getChanges();
    }

    public final void clearState() {
        state.clearAll();
    }

    public final void addFollowers(List<String> accounts) {
        state.addAll(accounts);
    }

    public MediatorLiveData<BadgeInfo> getUnreadLiveData() {
        return unreadLiveData;
    }

    public void postUnread(BadgeInfo unread) {
        unreadLiveData.postValue(unread);
    }

    public void fetchFollowerList() {
        // The throttle window is 20 * 60 * 1000 = 1,200,000 ms. After a fetch that finishes at
        // time t, a call at t + 10 minutes does nothing and a call at t + 21 minutes fetches
        // again. lastFetchTime is set only in the callback, so each call made while a request is
        // still pending sends another request.
        if (lastFetchTime == 0 || System.currentTimeMillis() - lastFetchTime > 20 * 60 * 1000) {
            requester.loadWithCallback(new GetRedDots(), new Repository.Callback2<GetRedDots>() {
                @Override
                public void onResult(GetRedDots result) {
                    lastFetchTime = System.currentTimeMillis();
                    followerIds.postValue(result.getRedDots());
                }
            });
        }
    }

    public MediatorLiveData<List<AppEntry>> getFollowerIds() {
        return followerIds;
    }

    private static final class FollowerState {

        private Context context;
        private String groupKey;
        private HashSet<String> followerSet;
        private final MutableLiveData<Void> changeTrigger = new MutableLiveData<>();

        private void init(Context context, String groupKey) {
            this.context = context;
            this.groupKey = groupKey;
            this.followerSet = FollowerStorage.loadFollowers(context, groupKey);
        }

        LiveData<BadgeInfo> getCount() {
            int count = followerSet != null ? followerSet.size() : 0;
            MutableLiveData<BadgeInfo> data = new MutableLiveData<>();
            data.postValue(new BadgeInfo(1, count));
            return data;
        }

        void clearAll() {
            // With nothing to clear, neither the store nor the change observers are touched.
            if (followerSet == null || followerSet.isEmpty()) {
                return;
            }

            followerSet.clear();

            FollowerStorage.saveFollowers(context, groupKey, followerSet);

            changeTrigger.postValue(null);
        }

        void addAll(List<String> accounts) {
            if (followerSet == null) {
                // Nothing was loaded, so the list is copied into a new set, and the change signal
                // fires even if the list is empty.
                followerSet = new HashSet<>(accounts);
            } else {
                // HashSet.addAll returns false when every account was already present, so a call
                // with only known accounts saves nothing and posts no change.
                if (!followerSet.addAll(accounts)) {
                    return;
                }
            }

            FollowerStorage.saveFollowers(context, groupKey, followerSet);

            changeTrigger.postValue(null);
        }

        LiveData<Void> getChanges() {
            return changeTrigger;
        }

        private static class FollowerStorage {

            @SuppressWarnings("unchecked")
            static boolean saveFollowers(Context context, String groupKey, HashSet<String> followers) {
                // Save and load must use the same "new_followers_" prefix plus groupKey, the user
                // id passed to init, so each user has a separate stored set.
                return SerializableStore.save(context, followers, "new_followers_" + groupKey);
            }

            @SuppressWarnings("unchecked")
            static HashSet<String> loadFollowers(Context context, String groupKey) {
                return (HashSet<String>) SerializableStore.load(context, "new_followers_" + groupKey);
            }
        }
    }
}
