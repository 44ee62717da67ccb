/*
 * Exposes four LiveData streams of a NewFollowerManager taken once at construction: a refresh
 * trigger, follower changes and two BadgeInfo streams.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.badge.BadgeInfo;
import com.netease.bima.core.session.NewFollowerManager;

public class BadgeViewModel extends BMViewModel {

    protected final NewFollowerManager badgeRepository;

    public BadgeViewModel(Application application) {
        super(application);
        // This is bound once; a later change behind getRepositoryProvider does not reach this instance.
        badgeRepository = getRepositoryProvider().getNewFollowerManager();
    }

    public final LiveData<Void> observeRefreshTrigger() {
        return badgeRepository.getRefreshTrigger();
    }

    public final LiveData<Void> observeFollowerChanges() {
        return badgeRepository.getFollowerChanges();
    }

    /**
     * observeCount comes from observeUnread and observeBadgeText from getState; both carry
     * BadgeInfo.
     */
    public final LiveData<BadgeInfo> observeCount() {
        return badgeRepository.observeUnread();
    }

    public final LiveData<BadgeInfo> observeBadgeText() {
        return badgeRepository.getState();
    }
}
