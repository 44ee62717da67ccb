/*
 * Follow-related view model built on the BuddyRepository, the NewFollowerManager and the
 * ContactPresenter from the repository provider. Follow events from the buddy repository either
 * become bare change signals or, once observeFollowState is called, feed a map of SessionState by
 * label that isFollowing reads. The remaining methods each forward one call.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.SessionState;
import com.netease.bima.core.session.BuddyRepository;
import com.netease.bima.core.session.ContactPresenter;
import com.netease.bima.core.session.NewFollowerManager;

import im.yixin.aacex.LiveDatas;

import java.util.HashMap;
import java.util.Map;

public class FollowViewModel extends BMViewModel {

    protected final ContactPresenter followDataSource;
    protected final BuddyRepository friendRepository;
    private final BuddyRepository followRepository;
    private final NewFollowerManager followCache;
    /**
     * Filled only by observeFollowState's observer, so it stays empty until that is called and
     * changes only while its owner is active.
     */
    private final Map<String, SessionState> followStates = new HashMap<>();

    public FollowViewModel(Application application) {
        super(application);
        followRepository = getRepositoryProvider().getBuddyRepository();
        followCache = getRepositoryProvider().getNewFollowerManager();
        followDataSource = getRepositoryProvider().getContactPresenter();
        friendRepository = getRepositoryProvider().getBuddyRepository();
    }

    public final LiveData<Void> observeFollowChanges() {
        // Each event maps to null, so observers learn that something changed but not what.
        return Transformations.map(LiveDatas.initAware(friendRepository.observeFollowEvents()), new Function<SessionState, Void>() {
            @Override
            public Void apply(SessionState input) {
                return null;
            }
        });
    }

    public final void observeFollowState(LifecycleOwner owner) {
        // Each call adds another observer, so several calls would all update the same map.
        LiveDatas.initAware(friendRepository.observeFollowEvents()).observe(owner, new Observer<SessionState>() {

            @Override
            public void onChanged(SessionState session) {
                updateFollowState(session);
            }

            private void updateFollowState(SessionState session) {
                // Inactive sessions are ignored. The first active event for a label is stored; a
                // later one with the same muted value is dropped, and one with a different value
                // removes the entry instead of replacing it. For example, for label "a": muted
                // true is stored, muted false removes it, and a further muted false stores it
                // again.
                if (session.active) {
                    final String key = session.label;
                    if (followStates.containsKey(key)) {
                        if (followStates.get(key).muted != session.muted) {
                            followStates.remove(key);
                        }
                    } else {
                        followStates.put(key, session);
                    }
                }
            }
        });
    }

    public final boolean isFollowing(String identifier, boolean fallback) {
        final SessionState session = followStates.get(identifier);
        // With no stored entry the caller's fallback decides; for example, isFollowing("a", false)
        // gives false after the entry has been removed.
        return session != null ? session.muted : fallback;
    }

    public final void refreshFollows() {
        // Clears only the NewFollowerManager state; followStates is left untouched.
        followCache.clearState();
    }

    public final LiveData<Resource> getFollowersPage(String idSet) {
        return friendRepository.followUser(idSet);
    }

    public final LiveData<Resource> getFollowingPage(String idSet) {
        return friendRepository.unfollowUser(idSet);
    }
}
