/*
 * Exposes the session repository's current-session stream as page data and sends profile edits to
 * updateProfile.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.Profile;

public class HomePageEditViewModel extends BMViewModel {

    public HomePageEditViewModel(Application application) {
        super(application);
    }

    public LiveData<BaseEntry> getPageData() {
        return getRepositoryProvider().getSessionRepository().observeCurrentSession();
    }

    /**
     * Writes the given Profile through updateProfile and returns the Resource LiveData that call
     * gives.
     */
    public LiveData<Resource> loadPage(Profile entry) {
        return getRepositoryProvider().getSessionRepository().updateProfile(entry);
    }
}
