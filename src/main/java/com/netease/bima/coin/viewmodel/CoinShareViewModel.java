/*
 * Holds one shared CoinIndex and republishes it through LiveData so observers redraw whenever it
 * changes. setShareRecord must run first, because addCoins changes the held record in place and
 * does nothing while none is set.
 */
package com.netease.bima.coin.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.coin.CoinIndex;

public class CoinShareViewModel extends BMViewModel {
    private MutableLiveData<CoinIndex> shareRecordData = new MutableLiveData<>();
    private CoinIndex shareRecord;

    public CoinShareViewModel(Application application) {
        super(application);
    }

    public void setShareRecord(CoinIndex record) {
        this.shareRecord = record;
        shareRecordData.setValue(record);
    }

    /**
     * Adds to the held record's coin total, then sets the same instance again to notify observers;
     * setValue requires the main thread.
     */
    public void addCoins(float coin) {
        if (shareRecord != null) {
            shareRecord.setCoin(shareRecord.getCoin() + coin);
            shareRecordData.setValue(shareRecord);
        }
    }
}
