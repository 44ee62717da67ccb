/*
 * Two lookups handed to the repository provider: a config string by numeric id from the settings
 * repository, and a FetchState from loadMember for an environment and data pair.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.base.FetchState;
import com.netease.bima.core.base.Resource;

public class DomainViewModel extends BMViewModel {

    public DomainViewModel(Application application) {
        super(application);
    }

    public final LiveData<Resource<String>> getDomainById(int domainId) {
        return getRepositoryProvider().getSettingsRepository().getConfigByType(domainId);
    }

    public final LiveData<FetchState> getDomainInfo(String environment, String data) {
        return getRepositoryProvider().loadMember(environment, data);
    }
}
