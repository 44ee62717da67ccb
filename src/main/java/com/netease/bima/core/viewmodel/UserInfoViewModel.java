/*
 * Base view model that takes the session repository and buddy repository once at construction.
 * Subclasses such as GlobalSearchViewModel and RecentSessionViewModel read friendRepo directly.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.session.BuddyRepository;
import com.netease.bima.core.session.SessionRepository;

public class UserInfoViewModel extends BMViewModel {

    protected final SessionRepository userRepo;
    protected final BuddyRepository friendRepo;

    public UserInfoViewModel(Application application) {
        super(application);
        this.userRepo = getRepositoryProvider().getSessionRepository();
        this.friendRepo = getRepositoryProvider().getBuddyRepository();
    }
}
