package com.netease.bima.core.viewmodel;

import android.app.Application;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.session.BuddyRepository;
import com.netease.bima.core.session.ContactPresenter;
import com.netease.bima.core.session.HomeViewModel;

/**
 * Only holds repositories taken from getRepositoryProvider() at construction for use by subclasses. It has
 * no methods of its own.
 */
public class HomePageViewModel extends BMViewModel {

    protected HomeViewModel favorites;
    protected ContactPresenter homeRepo;
    protected BuddyRepository userRepo;

    public HomePageViewModel(Application application) {
        super(application);
        this.favorites = getRepositoryProvider().getHomeViewModel();
        this.homeRepo = getRepositoryProvider().getContactPresenter();
        this.userRepo = getRepositoryProvider().getBuddyRepository();
    }

}
