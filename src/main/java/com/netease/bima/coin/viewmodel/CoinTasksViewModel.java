/*
 * Exposes the repository's coin-task bundle to the UI as LiveData of Resource. It keeps no state
 * beyond the repository it takes in its constructor.
 */
package com.netease.bima.coin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.coin.CoinRecordBundle;
import com.netease.bima.core.session.DataRepository2;

public class CoinTasksViewModel extends BMViewModel {
    private DataRepository2 repository;

    public CoinTasksViewModel(Application app) {
        super(app);
        repository = getRepositoryProvider().getDataRepository2();
    }

    public LiveData<Resource<CoinRecordBundle>> observeTasks() {
        return repository.observeBundle();
    }
}
