/*
 * Loads weekly coin ranking records, caches the full list, and hands out the part that
 * ListUtils.slice returns for a given index. Each part it hands out triggers a one-time repository
 * loadNames call for the accounts it contains. The strings that call returns are gathered into
 * dismissedIds and pushed through dismissedIdsData, and dismiss removes ids from the same list.
 * findCurrentCoin reads the cached list to locate the signed-in account's entry and position.
 */
package com.netease.bima.coin.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.bima.appkit.util.ListUtils;
import com.netease.bima.core.base.ApiStatus;
import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.coin.CoinCollectRecord;
import com.netease.bima.core.coin.CoinWeekRecord;
import com.netease.bima.core.session.DataRepository2;

import im.yixin.aacex.LiveDatas;

import java.util.ArrayList;
import java.util.List;

public class CoinViewModel extends BMViewModel {
    private DataRepository2 repository;
    /**
     * Full weekly list from the last successful load; null until the first success, which makes
     * loadCoins use the repository path.
     */
    private List<CoinWeekRecord> coins;
    /**
     * Shared list that observeDismissed appends to and dismiss removes from; the same instance is
     * published each time.
     */
    private List<String> dismissedIds = new ArrayList<>();
    private MutableLiveData<List<String>> dismissedIdsData = new MutableLiveData<>();

    public CoinViewModel(Application application) {
        super(application);
        repository = getRepositoryProvider().getDataRepository2();
    }

    public DataRepository2 getRepository() {
        return repository;
    }

    public LiveData<Resource<CoinCollectRecord>> fetchCoinPage(String recordId, int pageIndex) {
        return repository.getCollectRecord(recordId, pageIndex);
    }

    public LiveData<List<String>> getDismissedIdsData() {
        return dismissedIdsData;
    }

    /**
     * List.remove drops only the first matching id, so an id added by two loadNames responses
     * stays once after one call.
     */
    @MainThread
    public void dismiss(String id) {
        dismissedIds.remove(id);
        dismissedIdsData.setValue(dismissedIds);
    }

    /**
     * After one successful load, later calls answer from the cached list; postValue delivers the
     * slice asynchronously, even when called on the main thread.
     */
    public LiveData<Resource<List<CoinWeekRecord>>> loadCoins(final int index) {
        MutableLiveData<Resource<List<CoinWeekRecord>>> data = new MutableLiveData<>();
        if (coins != null) {
            List<CoinWeekRecord> records = ListUtils.slice(coins, index);
            observeDismissed(records);
            data.postValue(new Resource<>(ApiStatus.SUCCESS, records));
            return data;
        }
        // Before any success, maps the repository stream, so the cache is filled only while the
        // returned LiveData is observed.
        return Transformations.map(repository.observeWeekRecords(), new Function<Resource<List<CoinWeekRecord>>, Resource<List<CoinWeekRecord>>>() {
            @Override
            public Resource<List<CoinWeekRecord>> apply(Resource<List<CoinWeekRecord>> input) {
                return mapCoins(input);
            }

            public Resource<List<CoinWeekRecord>> mapCoins(Resource<List<CoinWeekRecord>> response) {
                // A failed response is turned into UNKNOWN_ERROR with null data and leaves the
                // cache unchanged.
                if (!response.isSuccess()) {
                    return new Resource<>(ApiStatus.UNKNOWN_ERROR, null);
                }
                coins = response.getData();
                List<CoinWeekRecord> subset = ListUtils.slice(coins, index);
                observeDismissed(subset);
                return new Resource<>(ApiStatus.SUCCESS, subset);
            }
        });
    }

    /**
     * Does nothing for a null or empty slice; otherwise it asks the repository to load names for
     * the slice's account ids and listens for one emission.
     */
    private void observeDismissed(List<CoinWeekRecord> subset) {
        if (subset == null || subset.size() == 0) {
            return;
        }
        List<String> ids = new ArrayList<>(subset.size());
        for (CoinWeekRecord record: subset) {
            ids.add(record.getAccountId());
        }
        LiveDatas.observeOnce(repository.loadNames(ids), new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                handleDismissed((Resource<List<String>>) o);
            }

            public void handleDismissed(@Nullable Resource<List<String>> response) {
                // Unsuccessful responses are ignored, so dismissedIds only ever grows from
                // successful loads.
                if (response == null || !response.isSuccess()) {
                    return;
                }
                dismissedIds.addAll(response.getData());
                dismissedIdsData.setValue(dismissedIds);
            }
        });
    }

    /**
     * Compares each cached record's account id with getAccid() using TextUtils.equals, and returns
     * the first match with its index, for example Pair(3, record) for the fourth entry. Returns
     * null when nothing is cached or no record matches.
     */
    public Pair<Integer, CoinWeekRecord> findCurrentCoin() {
        if (coins != null) {
            for (int i = 0; i < coins.size(); i++) {
                CoinWeekRecord record = coins.get(i);
                if (TextUtils.equals(record.getAccountId(), getAccid())) {
                    return new Pair<>(i, record);
                }
            }
        }
        return null;
    }
}
