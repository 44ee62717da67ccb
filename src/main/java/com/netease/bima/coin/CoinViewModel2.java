/*
 * Coin feature data source: it sends coin requests to the server through requester.loadDefault and
 * exposes the replies as LiveData, keeps coin notification rows in the local coinNotifyDao table,
 * and turns pushed custom notifications into rows there. The constructor registers the push
 * observer, starts the network-state LiveData and loads collect and power records newer than the
 * stored sync times. After the first successful observeIndex, and on each later reconnect,
 * fetchCoinState asks whether anything new exists and publishes the answer to coinAvailable.
 * clearRecords then stores the last check time as the new sync point, while clearCollect and
 * clearAll detach the push observer and turn off network listening.
 */
package com.netease.bima.coin;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.bima.coin.proto.CoinCheckNewProto;
import com.netease.bima.coin.proto.CoinCollectBatchProto;
import com.netease.bima.coin.proto.CoinCollectCheckProto;
import com.netease.bima.coin.proto.CoinCollectProto;
import com.netease.bima.coin.proto.CoinCollectRecordProto;
import com.netease.bima.coin.proto.CoinIndexProto;
import com.netease.bima.coin.proto.CoinPowerRecordProto;
import com.netease.bima.coin.proto.CoinRecordProto;
import com.netease.bima.coin.proto.CoinSyncProto;
import com.netease.bima.coin.proto.CoinWeekRecordProto;
import com.netease.bima.coin.proto.UserTaskListProto;
import com.netease.bima.coin.proto.WonAwardProto;
import com.netease.bima.core.base.NetworkLiveData;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.CoinNotify;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.ContactEntry;
import com.netease.bima.core.coin.CoinCollectRecord;
import com.netease.bima.core.coin.CoinIndex;
import com.netease.bima.core.coin.CoinMessageType;
import com.netease.bima.core.coin.CoinNotification;
import com.netease.bima.core.coin.CoinNotifyConfig;
import com.netease.bima.core.coin.CoinPowerRecord;
import com.netease.bima.core.coin.CoinRecordBundle;
import com.netease.bima.core.coin.CoinTransactionRecord;
import com.netease.bima.core.coin.CoinUser;
import com.netease.bima.core.coin.CoinWeekRecord;
import com.netease.bima.core.proto.model.sync.SyncType;
import com.netease.bima.core.session.DataRepository2;
import com.netease.bima.core.session.RepositoryProvider;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import im.yixin.aacex.LiveDatas;
import im.yixin.app.AppProfile;
import im.yixin.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoinViewModel2 extends DataRepository2 {

    /**
     * Server check time from the latest successful CoinCheckNewProto; 0 means no check has
     * succeeded yet, and clearRecords then leaves the stored COIN_CHECK_NEW time as it is.
     */
    private long lastCheckTime;
    /**
     * Receives pushed custom notifications from the constructor's registration until clearCollect
     * unregisters it.
     */
    private final Observer<CustomNotification> customNotificationObserver =
            new Observer() {
                @Override
                public void onEvent(Object o) {
                    handleNotification((CustomNotification) o);
                }

                // For coin message types the payload becomes an enabled CoinNotify with badge 0.
                // If allRecords has a value, an entry with the same timestamp is replaced and
                // moved to the front and the whole list is written back. Example: timestamps [30,
                // 20, 10] and an incoming 20 give [20 (new), 30, 10], while an incoming 40 gives
                // [40, 30, 20, 10]. Without a loaded list the row is inserted on its own.
                public void handleNotification(@Nullable CustomNotification message) {
                    if (message != null) {
                        String content = message.getContent();
                        if (!TextUtils.isEmpty(content)) {
                            JsonParser parser = new JsonParser();
                            final JsonObject object;
                            final int type;
                            // Content that is not a JSON object with a numeric type is ignored.
                            try {
                                object = parser.parse(content).getAsJsonObject();
                                // A missing "type" key yields null here, so the call throws
                                // NullPointerException, which the RuntimeException catch also
                                // covers.
                                type = object.get("type").getAsInt();
                            } catch (RuntimeException e) {
                                return;
                            }
                            if (CoinMessageType.isCoinType(type)) {
                                CoinNotification notification = JsonUtils.fromJsonElement(object, CoinNotification.class);
                                int badge = object.get("badge").getAsInt();
                                // getValue stays null until the database list has been delivered
                                // to an observer, which routes early notifications to the single
                                // insert below.
                                if (allRecords.getValue() != null) {
                                    List<CoinNotify> records = allRecords.getValue();
                                    for (int i = 0; i < records.size(); i++) {
                                        // Timestamp equality alone is treated as the same
                                        // notification, whatever its type.
                                        if (records.get(i).getTimestamp() == notification.getTimestamp()) {
                                            CoinNotify notify = new CoinNotify(notification, true, 0);
                                            records.remove(i);
                                            // The list from getValue is changed in place before
                                            // being written, so the same list object is what
                                            // insertAll receives.
                                            records.add(0, notify);
                                            database.coinNotifyDao().insertAll(records);
                                            return;
                                        }
                                    }
                                    records.add(0, new CoinNotify(notification, true, 0));
                                    database.coinNotifyDao().insertAll(records);
                                } else {
                                    CoinNotify notify = new CoinNotify(notification, true, 0);
                                    database.coinNotifyDao().insert(notify);
                                }
                            }
                        }
                    }
                }
            };

    /**
     * Reports whether the last successful check found new coin content; clearRecords resets it to
     * false.
     */
    @Override
    public LiveData<Boolean> observeEnabled() {
        return coinAvailable;
    }

    private MutableLiveData<Boolean> coinAvailable = new MutableLiveData<>();
    /**
     * Becomes true after the first successful observeIndex and never goes back; it gates both the
     * one-time fetch and the reconnect fetch.
     */
    private MutableLiveData<Boolean> hasLoadedCoin = new MutableLiveData<>();

    /**
     * Shared by every observeBundle call, so all callers see the most recent bundle.
     */
    final MutableLiveData<Resource<CoinRecordBundle>> coinInfo = new MutableLiveData<>();

    /**
     * Account id to CoinUser, filled by observeUser and loadUserInfoFromDb and read only by
     * getUser.
     */
    private HashMap<String, CoinUser> userInfoCache = new HashMap<>();

    /**
     * Filled only by saveIndex, not by observeIndex.
     */
    public MutableLiveData<CoinIndex> coinNotice = new MutableLiveData<>();

    protected MutableLiveData<CoinNotify> latestRecord = new MutableLiveData<>();

    /**
     * These initializers run after super(provider), so database must already be set by the
     * superclass constructor.
     */
    protected LiveData<List<CoinNotify>> recentRecords = database.coinNotifyDao().findAllGroupedByType();
    protected LiveData<List<CoinNotify>> allRecords = database.coinNotifyDao().findAll();
    /**
     * Emits network availability and drives the reconnect refetch.
     */
    private NetworkLiveData pollingLiveData;

    public CoinViewModel2(RepositoryProvider provider) {
        super(provider);
        NIMClient.getService(MsgServiceObserve.class)
                .observeCustomNotification(customNotificationObserver, true);

        pollingLiveData = new NetworkLiveData(context);

        // Listening is enabled before the forever observer attaches, and clearAll turns it off
        // again.
        pollingLiveData.setListening(true);

        pollingLiveData.observeForever(new android.arch.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                onNetworkChanged(value);
            }

            public void onNetworkChanged(@Nullable Boolean value) {
                // A reconnect before any index has loaded does nothing; the one-time observer
                // below covers the first fetch.
                if (value && hasLoadedCoin.getValue() != null && hasLoadedCoin.getValue()) {
                    fetchCoinState();
                }
            }
        });


        // Runs at construction, independently of whether an index has loaded.
        loadCoinRecords();

        // Runs once, after the first coin index has loaded
        LiveDatas.observeOnce(hasLoadedCoin, new android.arch.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                onNetworkAvailable(aBoolean);
            }

            public void onNetworkAvailable(@Nullable Boolean aBoolean) {
                // Availability is checked directly here instead of using pollingLiveData's latest
                // value.
                if (NetworkUtil.isNetAvailable(AppProfile.getContext())) {
                    fetchCoinState();
                }
            }
        });
    }

    /**
     * Sends the last confirmed COIN_CHECK_NEW time. On success it keeps the server check time only
     * in memory, so the stored time advances only when clearRecords runs. Example: stored 100 and
     * a reply with checkTime 250 and hasNew true set coinAvailable to true, while the stored time
     * stays 100 until clearRecords writes 250.
     */
    private void fetchCoinState() {
        long lastSyncTime = provider.getSyncRepository().getLocalTime(SyncType.COIN_CHECK_NEW);
        LiveData<CoinCheckNewProto> liveData =
                requester.loadDefault(new CoinCheckNewProto(lastSyncTime));

        LiveDatas.observeOnce(liveData, new android.arch.lifecycle.Observer<CoinCheckNewProto>() {
            @Override
            public void onChanged(@Nullable CoinCheckNewProto coinCheckNewProto) {
                onLoaded(coinCheckNewProto);
            }

            public void onLoaded(@Nullable CoinCheckNewProto proto) {
                if (proto.getResult().isSuccess()) {
                    lastCheckTime = proto.getCheckTime();

                    coinAvailable.setValue(proto.hasNew());
                }
            }
        });
    }

    /**
     * Uses setValue, so it must run on the main thread, as the annotation marks.
     */
    @Override
    @MainThread
    public void clearRecords() {
        coinAvailable.setValue(false);

        // Skipped while no check has succeeded, so 0 is never stored as a sync time.
        if (lastCheckTime != 0) {
            provider.getSyncRepository().setLocalTime(SyncType.COIN_CHECK_NEW, lastCheckTime);
        }
    }

    /**
     * Passing false unregisters the observer that the constructor registered with true.
     */
    @Override
    public final void clearCollect() {
        NIMClient.getService(MsgServiceObserve.class)
                .observeCustomNotification(customNotificationObserver, false);
    }

    @Override
    public void clearAll() {
        // Turns off the network listening that feeds onNetworkChanged.
        pollingLiveData.setListening(false);
    }

    /**
     * Each call sends its own CoinIndexProto and returns a new LiveData that receives the index on
     * success, or null when the reply is missing or failed.
     */
    @Override
    public LiveData<CoinIndex> observeIndex(String accid) {
        final MutableLiveData<CoinIndex> result = new MutableLiveData<>();

        LiveDatas.observeOnce(requester.loadDefault(new CoinIndexProto(accid)),
                new android.arch.lifecycle.Observer<CoinIndexProto>() {
                    @Override
                    public void onChanged(@Nullable CoinIndexProto indexProto) {
                        onLoaded(indexProto);
                    }

                    public void onLoaded(@Nullable CoinIndexProto indexProto) {
                        if (indexProto != null && indexProto.getResult().isSuccess()) {
                            // Set only on the first success, so later loads do not notify
                            // hasLoadedCoin observers again.
                            if (hasLoadedCoin.getValue() == null || !hasLoadedCoin.getValue()) {
                                hasLoadedCoin.setValue(true);
                            }

                            result.setValue(indexProto.getIndex());
                        } else {
                            result.setValue(null);
                        }
                    }
                });
        return result;
    }

    /**
     * A reply carrying a failed result is still wrapped in a Resource; only a null reply becomes a
     * null value.
     */
    @Override
    public LiveData<Resource<List<CoinPowerRecord>>> getPowerRecords(long lastSyncTime) {
        final MutableLiveData<Resource<List<CoinPowerRecord>>> result = new MutableLiveData<>();

        LiveDatas.observeOnce(requester.loadDefault(new CoinPowerRecordProto(lastSyncTime)),
                new android.arch.lifecycle.Observer<CoinPowerRecordProto>() {
                    @Override
                    public void onChanged(@Nullable CoinPowerRecordProto powerRecordProto) {
                        onLoaded(powerRecordProto);
                    }

                    public void onLoaded(@Nullable CoinPowerRecordProto indexProto) {
                        if (indexProto != null) {
                            result.setValue(new Resource<>(indexProto.getResult(),
                                    indexProto.getRecords()));
                        } else {
                            result.setValue(null);
                        }
                    }
                });
        return result;
    }

    /**
     * Each page number is a separate request whose reply fills a new LiveData.
     */
    @Override
    public LiveData<Resource<List<CoinTransactionRecord>>> getTransactions(int pageNum) {
        final MutableLiveData<Resource<List<CoinTransactionRecord>>> result = new MutableLiveData<>();

        LiveDatas.observeOnce(requester.loadDefault(new CoinRecordProto(pageNum)),
                new android.arch.lifecycle.Observer<CoinRecordProto>() {
                    @Override
                    public void onChanged(@Nullable CoinRecordProto recordProto) {
                        onLoaded(recordProto);
                    }

                    public void onLoaded(@Nullable CoinRecordProto powerRecordProto) {
                        if (powerRecordProto != null) {
                            result.setValue(new Resource<>(powerRecordProto.getResult(),
                                    powerRecordProto.getRecords()));
                        } else {
                            result.setValue(null);
                        }
                    }
                });
        return result;
    }

    /**
     * accid and timeFlag are passed unchanged to CoinCollectProto; a null reply gives a null
     * value.
     */
    @Override
    public LiveData<Resource<CoinCollectRecord>> getCollectRecord(String accid,
            int timeFlag) {
        final MutableLiveData<Resource<CoinCollectRecord>> result = new MutableLiveData<>();

        LiveDatas.observeOnce(requester.loadDefault(new CoinCollectProto(accid, timeFlag)),
                new android.arch.lifecycle.Observer<CoinCollectProto>() {
                    @Override
                    public void onChanged(@Nullable CoinCollectProto collectProto) {
                        onLoaded(collectProto);
                    }

                    public void onLoaded(@Nullable CoinCollectProto indexProto) {
                        if (indexProto != null) {
                            result.setValue(new Resource<>(indexProto.getResult(),
                                    indexProto.getRecord()));
                        } else {
                            result.setValue(null);
                        }
                    }
                });
        return result;
    }

    /**
     * Pages by lastRecordId and wraps the reply's result and records in a Resource.
     */
    @Override
    public LiveData<Resource<List<CoinCollectRecord>>> getCollectRecords(String accid, long lastRecordId) {
        final MutableLiveData<Resource<List<CoinCollectRecord>>> result = new MutableLiveData<>();

        LiveDatas.observeOnce(requester.loadDefault(
                new CoinCollectRecordProto(accid, lastRecordId)),
                new android.arch.lifecycle.Observer<CoinCollectRecordProto>() {
                    @Override
                    public void onChanged(@Nullable CoinCollectRecordProto collectProto) {
                        onLoaded(collectProto);
                    }

                    public void onLoaded(@Nullable CoinCollectRecordProto collectProto) {
                        result.setValue(new Resource<>(collectProto.getResult(),
                                collectProto.getRecords()));

                    }
                });
        return result;
    }

    /**
     * Sends the id list in one CoinCollectBatchProto and wraps the single returned record.
     */
    @Override
    public LiveData<Resource<CoinCollectRecord>> getCollectRecordsByIds(List<Integer> idsList) {
        final MutableLiveData<Resource<CoinCollectRecord>> result = new MutableLiveData<>();

        LiveDatas.observeOnce(requester.loadDefault(
                new CoinCollectBatchProto(idsList)),
                new android.arch.lifecycle.Observer<CoinCollectBatchProto>() {
                    @Override
                    public void onChanged(@Nullable CoinCollectBatchProto batchProto) {
                        onLoaded(batchProto);
                    }

                    public void onLoaded(@Nullable CoinCollectBatchProto batchProto) {
                        result.setValue(new Resource<>(batchProto.getResult(),
                                batchProto.getRecord()));

                    }
                });
        return result;
    }

    /**
     * Each call sends a new UserTaskListProto but returns the shared coinInfo, so a caller may
     * first see the bundle left by an earlier call.
     */
    @Override
    public LiveData<Resource<CoinRecordBundle>> observeBundle() {
        LiveDatas.observeOnce(requester.loadDefault(new UserTaskListProto()),
                new android.arch.lifecycle.Observer<UserTaskListProto>() {
                    @Override
                    public void onChanged(@Nullable UserTaskListProto taskProto) {
                        onLoaded(taskProto);
                    }

                    public void onLoaded(@Nullable UserTaskListProto taskProto) {
                        coinInfo.setValue(new Resource<>(taskProto.getResult(),
                                taskProto.getBundle()));
                    }
                });

        return coinInfo;
    }


    /**
     * The server reply is mapped into a Resource holding the CoinNotifyConfig; loadCoinRecords is
     * its caller here.
     */
    public LiveData<Resource<CoinNotifyConfig>> getTimeRangeRecords(long lastTimeRecord, long lastTimePower) {

        return Transformations.map(requester.loadDefault(new CoinSyncProto(lastTimeRecord, lastTimePower)),
                new Function<CoinSyncProto, Resource<CoinNotifyConfig>>() {
                    @Override
                    public Resource<CoinNotifyConfig> apply(CoinSyncProto input) {
                        return new Resource<>(input.getResult(),
                                input.getConfig());
                    }
                });
    }

    /**
     * Reads only the cache and never fetches; it stays null for an account until observeUser or
     * loadUserInfoFromDb has found it.
     */
    @Override
    public CoinUser getUser(String accountId) {
        return userInfoCache.containsKey(accountId) ?
                userInfoCache.get(accountId) : null;
    }

    /**
     * Falls back in three steps: a contact entry with a profile, then the local user info, then a
     * CoinUser built from the account id alone. Only the first two are cached. Example: an unknown
     * id yields fromAccountId(id) here, while getUser(id) still returns null.
     */
    @NonNull
    @Override
    public LiveData<CoinUser> observeUser(String accountId) {
        final MutableLiveData<CoinUser> result = new MutableLiveData<>();
        LiveDatas.observeOnce(statsRepo.observeContactEntry(accountId), new android.arch.lifecycle.Observer<ContactEntry>() {
            @Override
            public void onChanged(@Nullable ContactEntry contactEntry) {
                onLoaded(contactEntry);
            }

            void onLoaded(@Nullable ContactEntry contactEntry) {
                if (contactEntry != null && contactEntry.getProfile() != null) {
                    CoinUser coinUser = CoinUser.fromContact(contactEntry);

                    result.setValue(coinUser);
                    userInfoCache.put(coinUser.getAccountId(), coinUser);
                } else {
                    LiveDatas.observeOnce(loadUserInfoFromDb(accountId), new android.arch.lifecycle.Observer<UserInfo>() {
                        @Override
                        public void onChanged(@Nullable UserInfo userInfo) {
                            onLoaded(userInfo);
                        }

                        void onLoaded(@Nullable UserInfo userInfo) {
                            if (userInfo != null) {
                                CoinUser coinUser = CoinUser.fromEntity(userInfo);

                                result.setValue(coinUser);
                                userInfoCache.put(coinUser.getAccountId(), coinUser);
                            } else {
                                result.setValue(CoinUser.fromAccountId(accountId));
                            }
                        }
                    });
                }
            }
        });

        return result;
    }

    /**
     * Wraps the id in a one-element list for loadFollowers and maps the result to its first
     * element, or null when the list is null or empty; it caches the user as a side effect.
     */
    private LiveData<UserInfo> loadUserInfoFromDb(String accountId) {
        List<String> accList = new ArrayList<>(1);
        accList.add(accountId);

        return Transformations.map(loadFollowers(accList, true, false),
                new Function<List<UserInfo>, UserInfo>() {
                    @Override
                    public UserInfo apply(List<UserInfo> input) {
                        UserInfo info = null;
                        if (input != null && input.size() > 0) {
                            info = input.get(0);
                            CoinUser coinUser = CoinUser.fromEntity(info);
                            userInfoCache.put(coinUser.getAccountId(), coinUser);
                        }

                        return info;
                    }
                });
    }

    @Override
    public LiveData<List<CoinNotify>> observeNotifies() {
        // Rows grouped by type, from findAllGroupedByType.
        return recentRecords;
    }

    @Override
    public LiveData<List<CoinNotify>> observeEnabledNotifies() {
        // Every stored row; it is the same LiveData that handleNotification and setSlots read and
        // change.
        return allRecords;
    }

    @Override
    public LiveData<CoinNotify> observeNotify() {
        return LiveDatas.initAware(latestRecord);
    }

    @Override
    public void setSlots(int notifyId, int badge, boolean enabled) {
        // Only records already present in the loaded list are updated, so nothing is written if
        // allRecords has no value yet, and every entry of this type is changed.
        if (allRecords.getValue() != null) {
            List<CoinNotify> records = allRecords.getValue();
            for (CoinNotify notify : records) {
                if (notify.getType() == notifyId) {
                    notify.setBadge(badge);
                    notify.setEnabled(enabled);

                    // Each matching record is written with its own insert call.
                    getCoinNotifyDao().insert(notify);
                }
            }
        }
    }

    @Override
    public void saveIndex(CoinIndex notice) {
        // postValue lets callers on any thread save the index; observeSelfIndex returns this same
        // LiveData.
        coinNotice.postValue(notice);
    }

    @Override
    public LiveData<CoinIndex> observeSelfIndex() {
        return coinNotice;
    }

    @Override
    public LiveData<Resource<Float>> claimTaskAward(long taskId, boolean dailyTask) {
        // The award value and result come from WonAwardProto; taskId and dailyTask are passed
        // through unchanged.
        return Transformations.map(requester.loadDefault(new WonAwardProto(taskId, dailyTask)),
                new Function<WonAwardProto, Resource<Float>>() {
                    @Override
                    public Resource<Float> apply(WonAwardProto input) {

                        return new Resource<>(input.getResult(),
                                input.getAward());
                    }
                });
    }

    @Override
    public LiveData<Resource<List<CoinWeekRecord>>> observeWeekRecords() {
        // Sends a CoinWeekRecordProto with no arguments and maps the reply's records into a
        // Resource.
        return Transformations.map(requester.loadDefault(new CoinWeekRecordProto()),
                new Function<CoinWeekRecordProto, Resource<List<CoinWeekRecord>>>() {
                    @Override
                    public Resource<List<CoinWeekRecord>> apply(CoinWeekRecordProto input) {

                        return new Resource<>(input.getResult(),
                                input.getRecords());
                    }
                });
    }

    @Override
    public LiveData<Resource<List<String>>> loadNames(List<String> input) {
        // Sends the account list and returns the accounts listed in the reply.
        return Transformations.map(requester.loadDefault(new CoinCollectCheckProto(input)),
                new Function<CoinCollectCheckProto, Resource<List<String>>>() {
                    @Override
                    public Resource<List<String>> apply(CoinCollectCheckProto input) {

                        return new Resource<>(input.getResult(),
                                input.getAccounts());
                    }
                });
    }

    /**
     * On a successful reply with data, both sync times advance to the times the server returned
     * and up to two notification rows are inserted. Example: stored times 100 and 200 and a reply
     * with 300, 260 and only a collect notification leave times 300 and 260 and one new enabled
     * row with badge 0. A failed reply keeps both times, so the next call asks for the same range
     * again.
     */
    public void loadCoinRecords() {
        long lastSyncTime = provider.getSyncRepository().getLocalTime(SyncType.COIN_COLLECT_RECORD);
        long lastTimePay = provider.getSyncRepository().getLocalTime(SyncType.COIN_POWER_RECORD);
        LiveData<Resource<CoinNotifyConfig>> record = getTimeRangeRecords(lastSyncTime, lastTimePay);
        LiveDatas.observeOnce(record, new android.arch.lifecycle.Observer<Resource<CoinNotifyConfig>>() {
            @Override
            public void onChanged(@Nullable Resource<CoinNotifyConfig> result) {
                onLoaded(result);
            }

            public void onLoaded(@Nullable Resource<CoinNotifyConfig> result) {
                if (result != null && result.isSuccess() && result.getData() != null) {
                    CoinNotifyConfig bundle = result.getData();

                    provider.getSyncRepository().setLocalTime(SyncType.COIN_COLLECT_RECORD,
                            bundle.getCollectRecordTime());

                    provider.getSyncRepository().setLocalTime(SyncType.COIN_POWER_RECORD,
                            bundle.getPowerRecordTime());

                    // Each notification is optional in the config, so a null one is skipped.
                    if (bundle.getCollectNotification() != null) {
                        database.coinNotifyDao().insert(new CoinNotify(bundle.getCollectNotification(),
                                true, 0));
                    }
                    if (bundle.getPowerNotification() != null) {
                        database.coinNotifyDao().insert(new CoinNotify(bundle.getPowerNotification(),
                                true, 0));
                    }

                }
            }
        });
    }

    @Override
    public void saveNotify(CoinNotify notify) {
        // postValue lets any thread publish the latest notify; observeNotify reads it through
        // LiveDatas.initAware.
        latestRecord.postValue(notify);
    }
}
