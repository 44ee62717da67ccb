/*
 * Serves contact searches from a ContactIndex that is built once, on first use, by running the
 * sync pipeline over a SyncDataSource. query waits on a shared ready signal, then matches
 * synchronously against the index and emits the result once. load turns a match result into full
 * details by querying the data source directly. Every query made before loading finishes waits on
 * the same ready LiveData, and later queries receive its stored value as soon as they start
 * observing.
 */
package com.netease.bima.core.contactsync;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.netease.bima.core.contact.ContactData;
import com.netease.bima.core.contact.ContactQueryParams;
import com.netease.bima.core.contact.ContactRepository;
import com.netease.bima.core.db.UserDatabase;
import com.netease.bima.core.db.entity.RelationConfig;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.aacex.CollectionUtil;
import im.yixin.aacex.LiveDatas;
import im.yixin.text.TextQuery;

public final class ContactSearchRepository implements ContactRepository {

    private final ContactIndex index = new ContactIndex();

    private final SyncDataSource dataSource;

    // Source types loaded by SyncPipeline, in order
    private static final Integer[] defaultTypes = new Integer[]{1, 2, 3, 4, 5};

    /**
     * Created on the first ensureReady call and set to null once the pipeline has emitted;
     * LiveData still delivers a null value, and that delivery is all the observers here wait for.
     */
    private MutableLiveData<Void> ready;

    public ContactSearchRepository(String account, UserDatabase database) {
        this.dataSource = new SyncDataSource(account, database);
    }

    /**
     * Starts the pipeline only on the first call; later calls return the same LiveData. The
     * setValue in the callback requires the main thread.
     */
    private LiveData<Void> ensureReady() {
        if (ready == null) {
            ready = new MutableLiveData<>();
            LiveDatas.observeOnce(SyncPipeline.load(dataSource, index, defaultTypes),
                    new Observer<Void>() {
                        @Override
                        public void onChanged(@Nullable Void newData) {
                            ready.setValue(null);
                        }
                    });
        }
        return ready;
    }

    @Override
    public final LiveData<ContactQueryParams> query(final Boolean expectFriendsFirst,
                                                     final int limit, final TextQuery query) {
        // Each source is removed after its first value, so the returned LiveData emits one result
        // per call; nothing runs until it has an active observer, because MediatorLiveData
        // observes its sources only while active.
        final MediatorLiveData<ContactQueryParams> merged = LiveDatas.newMediatorLiveData();
        final LiveData<Void> loaded = ensureReady();
        merged.addSource(loaded,
                new Observer<Void>() {
                    @Override
                    public void onChanged(@Nullable Void nothing) {
                        merged.removeSource(loaded);
                        // Built here rather than up front, so the index is read only after loading
                        // has completed.
                        final LiveData<ContactQueryParams> data = searchLive(
                                expectFriendsFirst, query, limit);
                        merged.addSource(data,
                                new Observer<ContactQueryParams>() {
                                    @Override
                                    public void onChanged(ContactQueryParams result) {
                                        merged.removeSource(data);
                                        merged.setValue(result);
                                    }
                                });
                    }
                });
        return merged;
    }

    @Override
    public LiveData<ContactData> load(ContactQueryParams result) {
        return detailLive(result);
    }

    private LiveData<ContactQueryParams> searchLive(final Boolean expectFriendsFirst,
                                                    final TextQuery query, final int limit) {
        return LiveDatas.immediate(queryResult(expectFriendsFirst, query, limit));
    }

    private LiveData<ContactData> detailLive(final ContactQueryParams result) {
        return LiveDatas.immediate(buildDetail(result));
    }

    private ContactQueryParams queryResult(final Boolean expectFriendsFirst,
                                           final TextQuery query, final int limit) {
        return this.index.matchAll(expectFriendsFirst, query, limit);
    }

    /**
     * ContactData is created from the match result and supplies the accounts, team ids and member
     * pairs used below. Each lookup goes to the data source synchronously and is paired with a
     * function that extracts the entity's account or team id for CollectionUtil.map; team members
     * are queried one per pair.
     */
    private ContactData buildDetail(ContactQueryParams result) {
        ContactData v = new ContactData(result);
        v.userInfos = CollectionUtil.map(dataSource.queryUserInfos(v.accounts), new Function<UserInfo, String>() {
            @Override
            public String apply(UserInfo info) {
                return info.getNimAccid();
            }
        });
        v.relationConfigs = CollectionUtil.map(dataSource.queryRelations(v.accounts), new Function<RelationConfig, String>() {
            @Override
            public String apply(RelationConfig relation) {
                return relation.getFAccid();
            }
        });
        v.teamInfos = CollectionUtil.map(dataSource.queryTeams(v.teamIds), new Function<Team, String>() {
            @Override
            public String apply(Team team) {
                return team.getId();
            }
        });
        v.teamMembers = dataSource.queryMembers(v.memberPairs);
        return v;
    }
}
