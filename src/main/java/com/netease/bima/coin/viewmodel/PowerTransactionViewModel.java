/*
 * Pages through power records with a time cursor instead of an offset. loadLatest asks with
 * Long.MAX_VALUE, and each emitted page stores its last record. loadMore then sends that record's
 * create time as the next cursor. Both calls wrap the repository LiveData in Transformations.map,
 * so the cursor moves only when a page emits while the returned LiveData is observed.
 * observeSharedCoin exposes the current account's coin index.
 */
package com.netease.bima.coin.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.coin.CoinPowerRecord;
import com.netease.bima.core.session.DataRepository2;

import java.util.List;

public class PowerTransactionViewModel extends BMViewModel {
    private DataRepository2 repository;
    /**
     * Last record of the most recent non-empty page; its create time is the cursor for the next
     * loadMore.
     */
    private CoinPowerRecord lastRecord;

    public PowerTransactionViewModel(Application application) {
        super(application);
        repository = getSession().getEnvironment().getDataRepository2();
    }

    /**
     * Long.MAX_VALUE acts as an open cursor that starts from the newest records.
     */
    public LiveData<Resource<List<CoinPowerRecord>>> loadLatest() {
        return Transformations.map(repository.getPowerRecords(Long.MAX_VALUE), new Function<Resource<List<CoinPowerRecord>>, Resource<List<CoinPowerRecord>>>() {
            @Override
            public Resource<List<CoinPowerRecord>> apply(Resource<List<CoinPowerRecord>> input) {
                return updateLastRecord(input);
            }

            public Resource<List<CoinPowerRecord>> updateLastRecord(Resource<List<CoinPowerRecord>> response) {
                List<CoinPowerRecord> records = response.getData();
                // An empty or missing page keeps the previous cursor, so repeating loadMore after
                // an empty page sends the same time again.
                if (records != null && records.size() > 0) {
                    lastRecord = records.get(records.size() - 1);
                }
                return response;
            }
        });
    }

    public LiveData<Resource<List<CoinPowerRecord>>> loadMore() {
        // With no record loaded yet, this falls back to Long.MAX_VALUE and repeats the latest
        // request; if the last record's create time is 1000, the repository is asked with 1000.
        long earliestTime = lastRecord != null ? lastRecord.getCreateTime() : Long.MAX_VALUE;
        return Transformations.map(repository.getPowerRecords(earliestTime), new Function<Resource<List<CoinPowerRecord>>, Resource<List<CoinPowerRecord>>>() {
            @Override
            public Resource<List<CoinPowerRecord>> apply(Resource<List<CoinPowerRecord>> input) {
                return updateLastRecord(input);
            }

            public Resource<List<CoinPowerRecord>> updateLastRecord(Resource<List<CoinPowerRecord>> response) {
                List<CoinPowerRecord> records = response.getData();
                if (records != null && records.size() > 0) {
                    lastRecord = records.get(records.size() - 1);
                }
                return response;
            }
        });
    }

    /**
     * Observes the coin index of the account returned by getAccid().
     */
    public LiveData<CoinIndex> observeSharedCoin() {
        return repository.observeIndex(getAccid());
    }
}
