/*
 * Fetches relation lists and public-account data from the server in one request per sync key and
 * stores the results locally. The constructor registers one SyncTask for each single SyncType and
 * one for the CONTACTS group. start() on a task queues a request, and the task calls load, which
 * builds a SyncBase for each type stamped with its stored time. load then sends it as an
 * AppPaSyncRequest or a SyncRequest. On success the buddy or contact repository receives each
 * model and the server time is stored. Completion is always signalled so that a queued rerun can
 * start.
 */
package com.netease.bima.core.session;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;

import com.netease.bima.core.base.Repository.Callback2;
import com.netease.bima.core.proto.AppPaSyncRequest;
import com.netease.bima.core.proto.SyncRequest;
import com.netease.bima.core.db.entity.TimeTag;
import com.netease.bima.core.proto.model.sync.BuddyListModel;
import com.netease.bima.core.proto.model.sync.FollowListModel;
import com.netease.bima.core.proto.model.sync.PublicAccountListModel;
import com.netease.bima.core.proto.model.sync.RelationConfigListModel;
import com.netease.bima.core.proto.model.sync.SyncBase;
import com.netease.bima.core.proto.model.sync.SyncGroup;
import com.netease.bima.core.proto.model.sync.SyncType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncRepository extends BaseRepository {
    private final Map<SyncKey, SyncTask> tasks = new HashMap<>();

    public SyncRepository(SessionManager sessionManager) {
        super(sessionManager, sessionManager);
        // Tasks must be registered before any sync call, since taskFor only looks them up.
        registerTasks();
    }

    public final void syncAll() {
        syncBuddies();
        syncPublicAccounts();
    }

    private void syncBuddies() {
        taskFor(SyncKey.CONTACTS).start();
    }

    private void syncPublicAccounts() {
        syncType(SyncType.PA);
    }

    final void syncType(SyncType type) {
        taskFor(new SyncKey(type)).start();
    }

    private void load(final SyncType[] types, final MutableLiveData<Object> trigger) {
        final List<SyncBase> list = createSyncs(types);
        if (list != null && !list.isEmpty()) {
            // The request class is chosen from the first type alone; a key starting with PA is
            // sent as AppPaSyncRequest.
            final SyncGroup model = types[0] == SyncType.PA ? new AppPaSyncRequest(list) : new SyncRequest(list);
            requester.loadWithOptions(model, true, new Callback2<SyncGroup>() {
                @Override
                public void onResult(SyncGroup form) {
                    if (form.getResult().isSuccess()) {
                        persistAll(form.getModels());
                    }
                    // Completion is posted on success and on failure alike, so the task's running
                    // flag is always cleared.
                    trigger.postValue(this);
                }
            });
        } else {
            // With nothing to request, completion is still signalled so that the task does not
            // stay running.
            trigger.postValue(this);
        }
    }

    private List<SyncBase> createSyncs(SyncType[] types) {
        final List<SyncBase> list = new ArrayList<>();
        for (SyncType type : types) {
            final SyncBase sync = createSyncBase(type);
            if (sync != null) {
                // Each request carries the time saved by the previous successful sync of its type.
                sync.setLocalTime(getLocalTime(sync.getType()));
                list.add(sync);
            }
        }
        return list;
    }

    private void persistAll(List<SyncBase> list) {
        for (SyncBase base : list) {
            persist(base);
            //update local time
            setLocalTime(base.getType(), base.getServerTime());
        }
    }

    private static SyncBase createSyncBase(SyncType type) {
        SyncBase base = null;
        // A type not listed here gives null, and createSyncs skips it.
        switch (type) {
            case FOLLOW:
                base = new FollowListModel(type);
                break;
            case BUDDY:
                base = new BuddyListModel(type);
                break;
            case PA:
                base = new PublicAccountListModel(type);
                break;
            case REL_CONF:
                base = new RelationConfigListModel(type);
                break;
        }
        return base;
    }

    private void persist(SyncBase sync) {
        final SyncType type = sync.getType();
        // BUDDY, REL_CONF and FOLLOW go to the buddy repository as events; PA goes to the contact
        // repository cache; other types are not stored.
        if (SyncType.BUDDY.equals(type) || SyncType.REL_CONF.equals(type) || SyncType.FOLLOW.equals(type)) {
            provider.getBuddyRepository().dispatchEvent(sync);
        } else if (SyncType.PA.equals(type)) {
            provider.getContactRepository().cacheContacts((PublicAccountListModel) sync);
        }
    }

    public long getLocalTime(SyncType type) {
        return database.timeTagDao().getTime(type.getKey());
    }

    public void setLocalTime(SyncType type, long time) {
        database.timeTagDao().insert(new TimeTag(type.getKey(), time));
    }

    private SyncTask taskFor(SyncKey key) {
        return tasks.get(key);
    }

    private void registerTasks() {
        // Each single type gets its own task, keyed by a one-element SyncKey, so syncType finds a
        // task for every SyncType value.
        for (SyncType type : SyncType.values()) {
            final SyncKey key = new SyncKey(type);
            tasks.put(key, new SyncTask() {
                @Override
                protected void load(MutableLiveData<Object> trigger) {
                    SyncRepository.this.load(key.types, trigger);
                }
            });
        }
        final SyncKey key = SyncKey.CONTACTS;
        tasks.put(key, new SyncTask() {
            @Override
            protected void load(MutableLiveData<Object> trigger) {
                SyncRepository.this.load(key.types, trigger);
            }
        });
    }

    static class SyncKey {
        /**
         * The grouped key that sends buddy, relation-config and follow data in a single request.
         */
        static final SyncKey CONTACTS = new SyncKey(new SyncType[]{SyncType.BUDDY, SyncType.REL_CONF,
                SyncType.FOLLOW});
        private final SyncType[] types;

        SyncKey(SyncType[] types) {
            this.types = types;
        }

        SyncKey(SyncType type) {
            this.types = wrap(type);
        }

        // Bit mask of the contained sync types
        @Override
        public int hashCode() {
            // For example, types with ordinals 0 and 2 give 1 | 4 = 5, so two keys holding the
            // same types in another order hash alike.
            int code = 0x00000000;
            for (SyncType type : types) {
                final int move = 1 << type.ordinal();
                code = code | move;
            }
            return code;
        }

        @Override
        public boolean equals(Object obj) {
            boolean equals = false;
            if (obj != null && obj instanceof SyncKey) {
                final SyncType[] others = ((SyncKey) obj).types;
                // Equality needs the same types in the same order, so keys that hash alike can
                // still differ.
                if (types.length == others.length) {
                    for (int i = 0; i < types.length; ++i) {
                        if (!types[i].equals(others[i])) {
                            return equals;
                        }
                    }
                    equals = true;
                }
            }
            return equals;
        }

        private static SyncType[] wrap(SyncType type) {
            return new SyncType[]{type};
        }
    }

    abstract static class SyncTask {
        /**
         * Set when a request arrives during a running load, so that exactly one rerun follows
         * however many requests came in.
         */
        private boolean pending;
        /**
         * Increased on each completion.
         */
        private int version;
        private final MutableLiveData<Object> requestSignal = new MutableLiveData<>();
        private final MutableLiveData<Object> completeSignal = new MutableLiveData<>();
        private final MutableLiveData<Boolean> running = new MutableLiveData<>();

        SyncTask() {
            requestSignal.observeForever(new Observer<Object>() {
                @Override
                public void onChanged(Object o) {
                    onRequest();
                }
            });
            completeSignal.observeForever(new Observer<Object>() {
                @Override
                public void onChanged(Object o) {
                    onComplete();
                }
            });
        }

        final void start() {
            // postValue delivers on the main thread, and several posts before delivery collapse
            // into one onRequest call.
            requestSignal.postValue(this);
        }

        // While a load is running, further requests are collapsed into one pending rerun
        private void onRequest() {
            if (running.getValue() != null && running.getValue()) {
                if (!pending) {
                    pending = true;
                }
            } else {
                // Passing completeSignal lets load report back through onComplete on the main
                // thread.
                running.setValue(true);
                load(completeSignal);
            }
        }

        protected abstract void load(MutableLiveData<Object> trigger);

        private void onComplete() {
            // Clearing running before a possible rerun means a request arriving later finds the
            // task idle unless the rerun has set it again.
            ++version;
            running.setValue(false);
            if (pending) {
                pending = false;
                running.setValue(true);
                load(completeSignal);
            }
        }
    }
}
