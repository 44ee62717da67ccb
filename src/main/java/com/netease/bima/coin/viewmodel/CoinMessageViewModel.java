/*
 * Deletes cached coin notifications through the coin-notify DAO of the shared data repository,
 * either every row at once or one given notice.
 */
package com.netease.bima.coin.viewmodel;

import android.app.Application;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.db.entity.CoinNotify;
import com.netease.bima.core.session.DataRepository2;

public class CoinMessageViewModel extends BMViewModel {
    private DataRepository2 repository;

    public CoinMessageViewModel(Application app) {
        super(app);
        repository = getRepositoryProvider().getDataRepository2();
    }

    /**
     * Clears every stored coin notification in a single DAO call.
     */
    public void clearMessages() {
        repository.getCoinNotifyDao().deleteAll();
    }

    public void deleteMessage(CoinNotify notice) {
        repository.getCoinNotifyDao().delete(notice);
    }
}
