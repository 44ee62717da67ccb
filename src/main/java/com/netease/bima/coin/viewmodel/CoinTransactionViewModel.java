/*
 * Pages through coin transaction records with an offset cursor, keeping every record loaded so far
 * in a local list. loadFirstPage replaces that list and loadMore appends to it, so the size of the
 * list is the offset of the next request. Both wrap the repository LiveData in
 * Transformations.map, so records are stored only when a page emits while the returned LiveData is
 * observed. observeSharedCoin separately exposes the current account's coin index.
 */
package com.netease.bima.coin.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.coin.CoinTransactionRecord;
import com.netease.bima.core.session.DataRepository2;

import java.util.ArrayList;
import java.util.List;

public class CoinTransactionViewModel extends BMViewModel {
    private DataRepository2 repository;
    /**
     * Records received so far; its size is the offset loadMore sends to the repository.
     */
    private List<CoinTransactionRecord> transactions = new ArrayList<>();

    public CoinTransactionViewModel(Application application) {
        super(application);
        repository = getSession().getEnvironment().getDataRepository2();
    }

    /**
     * Requests offset 0 and, on each emission, replaces the local list with the page's records.
     */
    public LiveData<Resource<List<CoinTransactionRecord>>> loadFirstPage() {
        return Transformations.map(repository.getTransactions(0), new Function<Resource<List<CoinTransactionRecord>>, Resource<List<CoinTransactionRecord>>>() {
            @Override
            public Resource<List<CoinTransactionRecord>> apply(Resource<List<CoinTransactionRecord>> input) {
                return storeTransactions(input);
            }

            public Resource<List<CoinTransactionRecord>> storeTransactions(Resource<List<CoinTransactionRecord>> response) {
                List<CoinTransactionRecord> records = response.getData();
                // An empty or missing page leaves the earlier list untouched, so a failed refresh
                // keeps the old offset.
                if (records != null && records.size() > 0) {
                    transactions.clear();
                    transactions.addAll(records);
                }
                return response;
            }
        });
    }

    public LiveData<Resource<List<CoinTransactionRecord>>> loadMore() {
        // The offset is read when loadMore is called, not when data arrives; with 20 stored
        // records this requests offset 20.
        int offset = transactions.size();
        return Transformations.map(repository.getTransactions(offset), new Function<Resource<List<CoinTransactionRecord>>, Resource<List<CoinTransactionRecord>>>() {
            @Override
            public Resource<List<CoinTransactionRecord>> apply(Resource<List<CoinTransactionRecord>> input) {
                return storeTransactions(input);
            }

            public Resource<List<CoinTransactionRecord>> storeTransactions(Resource<List<CoinTransactionRecord>> response) {
                List<CoinTransactionRecord> records = response.getData();
                // Appends each non-empty emission; if the same source emits twice, the records are
                // added twice.
                if (records != null && records.size() > 0) {
                    transactions.addAll(records);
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
