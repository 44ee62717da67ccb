/*
 * Abstract base for a repository that declares LiveData-returning queries and commands over coin
 * records, notifications, indexes and users, and leaves every one of them to subclasses. The
 * constructor reads the session and buddy repositories from the RepositoryProvider once and keeps
 * them in protected fields for subclasses. The two DAO getters hand out DAOs from the inherited
 * database. loadFollowers is the one concrete lookup, and it goes through the session repository.
 */
package com.netease.bima.core.session;

import android.arch.lifecycle.LiveData;

import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.dao.CoinNotifyLimitDao;
import com.netease.bima.core.db.dao.CoinNotifyDao;
import com.netease.bima.core.db.entity.CoinNotify;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.coin.CoinCollectRecord;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.coin.CoinPowerRecord;
import com.netease.bima.core.coin.CoinRecordBundle;
import com.netease.bima.core.coin.CoinTransactionRecord;
import com.netease.bima.core.coin.CoinUser;
import com.netease.bima.core.coin.CoinWeekRecord;

import java.util.List;

public abstract class DataRepository2 extends ProviderRepository {

    /**
     * Taken from provider.getSessionRepository() at construction; loadFollowers depends on it
     * being set.
     */
    protected SessionRepository followerRepo;

    protected BuddyRepository statsRepo;


    /**
     * Both repository fields are filled right after super(provider), so they are already set when
     * a subclass constructor body runs.
     */
    public DataRepository2(RepositoryProvider provider) {
        super(provider);

        followerRepo = provider.getSessionRepository();

        statsRepo = provider.getBuddyRepository();
    }

    /**
     * Asks the database inherited from ProviderRepository on each call; this class keeps no DAO of
     * its own.
     */
    public CoinNotifyDao getCoinNotifyDao() {
        return database.coinNotifyDao();
    }

    public CoinNotifyLimitDao getCoinNotifyLimitDao() {
        return database.coinNotifyLimitDao();
    }

    public abstract LiveData<Boolean> observeEnabled();

    public abstract LiveData<Resource<List<CoinTransactionRecord>>> getTransactions(int page);

    public abstract LiveData<Resource<List<CoinPowerRecord>>> getPowerRecords(long ts);

    public abstract LiveData<Resource<Float>> claimTaskAward(long taskId, boolean dailyTask);

    public abstract LiveData<CoinIndex> observeIndex(String id);

    public abstract LiveData<Resource<CoinCollectRecord>> getCollectRecord(String packageId, int pageCount);

    public abstract LiveData<Resource<List<CoinCollectRecord>>> getCollectRecords(String k, long ts);

    public abstract LiveData<Resource<CoinCollectRecord>> getCollectRecordsByIds(List<Integer> ids);

    public abstract void setSlots(int used, int total, boolean refreshGroups);

    public abstract void saveIndex(CoinIndex index);

    public abstract void saveNotify(CoinNotify notify);

    public abstract LiveData<Resource<List<String>>> loadNames(List<String> ids);

    public abstract CoinUser getUser(String id);

    public abstract void clearRecords();

    public abstract LiveData<CoinUser> observeUser(String userId);

    public abstract void clearCollect();

    public abstract void clearAll();

    public abstract LiveData<Resource<CoinRecordBundle>> observeBundle();

    public abstract LiveData<List<CoinNotify>> observeNotifies();

    public abstract LiveData<List<CoinNotify>> observeEnabledNotifies();

    public abstract LiveData<CoinNotify> observeNotify();

    public abstract LiveData<CoinIndex> observeSelfIndex();

    public abstract LiveData<Resource<List<CoinWeekRecord>>> observeWeekRecords();

    /**
     * Delegates to followerRepo.getItemsWithFallback with the flags passed through unchanged. localFirst may
     * be null.
     */
    protected LiveData<List<UserInfo>> loadFollowers(List<String> ids, boolean loadCoin, Boolean localFirst) {
        return followerRepo.getItemsWithFallback(ids, loadCoin, localFirst);
    }
}
