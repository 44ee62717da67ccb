/*
 * Keeps the signed-in user's buddy, relation-config, follow and friend-apply data in the local
 * database in step with sync pushes and server requests, and exposes it as LiveData. Sync pushes
 * enter through dispatchEvent and handleChanges. Server requests go through Resource.fromRequest,
 * and on success they write rows and post a Void signal on friendChanges, userChanges or
 * applyChanges, which the observe methods hand to the UI. Follow changes pass through saveFollow
 * and dispatchFollowEvent into followEvents, and each event makes the follow-count loader run
 * again. Paged follower and following lists and the contact views are built by ContactMerger
 * subclasses that join a server or session page with the user's RelationConfig rows.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.bima.core.base.Repository;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.ApplyBuddy;
import com.netease.bima.core.db.entity.Buddy;
import com.netease.bima.core.db.entity.Follow;
import com.netease.bima.core.db.entity.BuddyFollow;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.OtherFollow;
import com.netease.bima.core.db.entity.RelationConfig;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.ContactEntry;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.model.ContactPair;
import com.netease.bima.core.model.ContactRecord;
import com.netease.bima.core.model.TeamSessionItem;
import com.netease.bima.core.model.ItemBase;
import com.netease.bima.core.model.ItemList;
import com.netease.bima.core.model.RecentRecord;
import com.netease.bima.core.model.ProtoContactItem;
import com.netease.bima.core.model.SessionState;
import com.netease.bima.core.model.ContactMerger;
import com.netease.bima.core.value.progress.BoundedProgress;
import com.netease.bima.core.value.progress.UnboundedProgress;
import com.netease.bima.core.value.progress.ValueHolder;
import com.netease.bima.core.proto.BuddyAddRequest;
import com.netease.bima.core.proto.BuddyApplyMsgRequest;
import com.netease.bima.core.proto.BuddyDelete;
import com.netease.bima.core.proto.FollowAddRequest;
import com.netease.bima.core.proto.FollowCountRequest;
import com.netease.bima.core.proto.FollowDeleteRequest;
import com.netease.bima.core.proto.FollowersRequest;
import com.netease.bima.core.proto.GetFollowings;
import com.netease.bima.core.proto.QueryResult;
import com.netease.bima.core.proto.RelationConfigAdd;
import com.netease.bima.core.proto.model.ChatOptions;
import com.netease.bima.core.proto.model.FollowCount;
import com.netease.bima.core.proto.model.FollowerPage;
import com.netease.bima.core.proto.model.FollowingPage;
import com.netease.bima.core.proto.model.sync.BuddyListModel;
import com.netease.bima.core.proto.model.sync.FollowListModel;
import com.netease.bima.core.proto.model.sync.RelationConfigListModel;
import com.netease.bima.core.proto.model.sync.SyncBase;
import com.netease.bima.core.proto.model.sync.SyncType;

import im.yixin.aacex.CollectionUtil;
import im.yixin.aacex.LiveDatas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * database, requester, provider and userId are used throughout but not declared in this class. The
 * SessionManager is passed as both arguments to the base constructor.
 */
public class BuddyRepository extends BaseRepository {
    /**
     * Void change signals: postValue(null) only says that a table changed, and observers query
     * again. postValue hands the value to the main thread, so several posts close together can
     * reach observers as one. This one is posted after relation-config rows are written.
     */
    private final MutableLiveData<Void> friendChanges = new MutableLiveData<>();
    /**
     * Posted after buddy rows are inserted or deleted.
     */
    private final MutableLiveData<Void> userChanges = new MutableLiveData<>();
    /**
     * Posted after apply_buddys rows or the inviter store change.
     */
    private final MutableLiveData<Void> applyChanges = new MutableLiveData<>();
    /**
     * Receives every follow event, active or not. It feeds observeFollowEvents directly and also
     * the trigger behind the follow counts.
     */
    private final MutableLiveData<SessionState> followEvents = new MutableLiveData<>();
    /**
     * Holds the accid of the latest successful add request, or of an alias request sent with
     * follow.
     */
    private final MutableLiveData<String> followedAccid = new MutableLiveData<>();
    /**
     * Holds the latest flag per accid, as written by putFlag. A later write for the same accid
     * replaces the earlier one, and because ConcurrentHashMap rejects null keys, a null accid
     * throws NullPointerException.
     */
    private final Map<String, Boolean> flagOverrides = new ConcurrentHashMap<>();

    /**
     * Stays null until initCache runs.
     */
    private InviterStore inviterStore;

    public BuddyRepository(SessionManager provider) {
        super(provider, provider);
    }

    public void initCache() {
        // Must run before observeFollowList, refreshFollowList, refreshFollows, clearFollows or
        // dropFollow, because they call inviterStore without a null check.
        inviterStore = new InviterStore(provider.getUserSettings());
    }

    // ----------本地同步操作----------

    /**
     * 数据回调
     */
    void dispatchEvent(SyncBase event) {
        // Each of the three model types is written to its own table, and other SyncBase types are
        // ignored. A null or empty list skips both the write and the signal.
        if (event instanceof BuddyListModel) {
            List<Buddy> buddies = ((BuddyListModel) event).getBuddies();
            if (buddies != null && !buddies.isEmpty()) {
                database.buddyDao().insertAll(buddies);
                userChanges.postValue(null);
            }
        } else if (event instanceof RelationConfigListModel) {
            List<RelationConfig> configList = ((RelationConfigListModel) event).getRelationConfigs();
            if (configList != null && !configList.isEmpty()) {
                database.relationInsertDao().insertRelations(configList);
                friendChanges.postValue(null);
            }
        } else if (event instanceof FollowListModel) {
            List<Follow> followList = ((FollowListModel) event).getFollows();
            if (followList != null && !followList.isEmpty()) {
                // Unlike the other two branches, no change signal is posted after follow rows are
                // inserted.
                database.followDao().insertFollowAll(followList);

            }
        }
    }

    /**
     * 变更通知回调
     */
    void handleChanges(List<ApplyBuddy> applys, List<String> syncAccids, List<String> followAccids, List<String> userAccids) {
        // Applies go through saveNewApplys, which drops applicants the user already follows.
        if (applys != null && !applys.isEmpty()) {
            saveNewApplys(applys);
        }
        if (syncAccids != null && !syncAccids.isEmpty()) {
            // Any non-empty syncAccids list starts one full BUDDY sync. The ids themselves are not
            // passed on.
            provider.getSyncRepository().syncType(SyncType.BUDDY);
        }
        if (followAccids != null && !followAccids.isEmpty()) {
            // Each accid is stored with follow flag 1 through saveFollow, without posting to
            // followEvents or updating flagOverrides.
            for (String accid : followAccids) {
                saveFollow(accid, true);
            }
        }
        if (userAccids != null && !userAccids.isEmpty()) {
            // Fetches user info for these accids through the session repository. The false flag is
            // passed as given.
            provider.getSessionRepository().getItems(userAccids, false);
        }
    }

    void dropFollow(String accid) {
        // removeFollowCache stores accid as the inviter code and posts applyChanges.
        removeFollowCache(accid);
    }

    /**
     * 关注事件
     */
    void saveFollowEvent(SessionState event) {
        // persit=true, so an active event also writes its follow row, not just the in-memory flag.
        dispatchFollowEvent(event, true);
    }

    void saveFollowEvents(List<SessionState> eventList) {
        for (SessionState event : eventList) {
            // Events are dispatched one by one, so followEvents gets one postValue per event.
            // Observers may see only the last of a quick run.
            dispatchFollowEvent(event, true);
        }
    }

    /**
     * flag缓存
     */
    void cacheFlag(String accid, boolean flag) {
        // Only the in-memory flag map changes. Nothing is persisted and no signal is posted.
        putFlag(accid, flag);
    }

    // ----------数据监听和操作----------

    public final LiveData<Void> observeFriends() {
        // Returns the same wrapper over friendChanges as observeFriendsInit.
        return observeFriendsInit();
    }

    public final LiveData<Void> observeFriendsInit() {
        return LiveDatas.initAware(friendChanges);
    }

    public final LiveData<Void> observeUsers() {
        return LiveDatas.initAware(userChanges);
    }

    public final LiveData<Void> observeApplys() {
        return LiveDatas.initAware(applyChanges);
    }

    public final LiveData<SessionState> observeFollowEvents() {
        // Returned without the initAware wrapper. As a plain LiveData, it gives a new observer the
        // last posted event, if there is one.
        return followEvents;
    }

    public final LiveData<String> observeLastFollowed() {
        return LiveDatas.initAware(followedAccid);
    }

    public final LiveData<Resource> updateUser(String column, int type, String value) {
        // column is passed in the accid position. It becomes the BuddyAddRequest accid and, on
        // auto-follow, the accid whose follow row is written.
        return requestUserUpdate(column, type, value);
    }

    public final LiveData<Resource> updateBuddyAlias(String accid, String alias, String nname) {
        // withFollow=true, so on success accid is also posted on followedAccid.
        return requestBuddyAlias(accid, alias, true, nname);
    }

    public final LiveData<Resource> setBuddyRemark(String accid, String remark) {
        // The remark is sent as the alias, with withFollow=false and no nname, so followedAccid is
        // not touched.
        return requestBuddyAlias(accid, remark, false, null);
    }

    public final LiveData<Resource> fetchUser(String accid) {
        // requestUser sends a BuddyDelete request for accid. On success it removes the local buddy
        // row and the apply rows for that account.
        return requestUser(accid);
    }

    public final LiveData<List<ApplyBuddy>> observeApplyList(boolean unread) {
        // Chooses between the unread-only query and the full query. Each returns a DAO-backed
        // LiveData.
        return unread ? database.applyBuddyDao(false).getUnreadApplyBuddys() : database.applyBuddyDao(false).getAllApplyBuddys();
    }

    public final LiveData<RecentRecord> observeFollowList(boolean inverse) {
        // The inverse flag is passed to inviterStore unchanged.
        return inviterStore.getInviterLiveData(inverse);
    }

    public final void refreshFollowList(RecentRecord record) {
        inviterStore.clearInviter();
    }

    public final void refreshFollows() {
        inviterStore.clearInviter();
    }

    public final void clearFollows() {
        // Marks the inviter store as invited, then posts applyChanges so apply observers refresh.
        inviterStore.markInvited();
        applyChanges.postValue(null);
    }

    private void removeFollowCache(String accid) {
        // The accid is stored as the inviter code.
        inviterStore.setInviterCode(accid);
        applyChanges.postValue(null);
    }

    private LiveData<Resource> requestUserUpdate(final String accid, int type, String value) {
        // On failure the callback writes nothing and posts nothing. The returned Resource still
        // reports the outcome.
        return Resource.fromRequest(requester, new BuddyAddRequest(accid, type, value), new Repository.Callback2<BuddyAddRequest>() {
            @Override
            public void onResult(BuddyAddRequest request) {
                if (request.getResult().isSuccess()) {
                    Buddy buddy = request.getBuddy();
                    if (buddy != null) {
                        // The buddy row is only written when the server returns one.
                        database.buddyDao().insert(buddy);
                        userChanges.postValue(null);
                    }
                    if (request.getAutoFollow()) {
                        // An auto-follow reply stores follow flag 1 without dispatching a follow
                        // event.
                        saveFollow(accid, true);
                    }
                    // Posted on every success, even when the server returned no buddy.
                    followedAccid.postValue(accid);
                }
            }
        });
    }

    private LiveData<Resource> requestBuddyAlias(final String accid, String alias, final boolean withFollow, String nname) {
        return Resource.fromRequest(requester, new BuddyApplyMsgRequest(accid, alias, withFollow, nname), new Repository.Callback2<BuddyApplyMsgRequest>() {
            @Override
            public void onResult(BuddyApplyMsgRequest request) {
                if (request.getResult().isSuccess()) {
                    // The reply is turned into an apply row and stored with read=1, the same value
                    // markApplysRead writes. So the user's own request never shows as unread.
                    ApplyBuddy apply = request.toApplyMsg();
                    apply.setRead(1);
                    database.applyBuddyInsertDao().insert(apply);
                    applyChanges.postValue(null);
                    if (withFollow) {
                        followedAccid.postValue(accid);
                    }
                }
            }
        });
    }

    private LiveData<Resource> requestUser(String accid) {
        // The callback uses the accid carried by the finished request, not the method argument.
        return Resource.fromRequest(requester, new BuddyDelete(accid), new Repository.Callback2<BuddyDelete>() {
            @Override
            public void onResult(BuddyDelete request) {
                if (request.getResult().isSuccess()) {
                    String target = request.getAccid();
                    // Only the owner (userId) and target accid are set on this Buddy before it
                    // goes to delete.
                    Buddy buddy = new Buddy();
                    buddy.setAccid(userId);
                    buddy.setFAccid(target);
                    database.buddyDao().delete(buddy);
                    userChanges.postValue(null);
                    // When the server reports auto-follow, the follow row is rewritten with flag
                    // 2, which queryFollowState reads as false.
                    if (request.isBuddyAutoFollow()) {
                        saveFollow(target, false);
                    }
                    // removeApply already posts applyChanges, so a successful delete posts it
                    // twice.
                    removeApply(target);
                    applyChanges.postValue(null);
                }
            }
        });
    }


    public final void clearApplyBuddys() {
        // Deletes every row in apply_buddys, then signals apply observers.
        database.execSQL("delete from apply_buddys");
        applyChanges.postValue(null);
    }

    public final void markApplysRead() {
        // Unlike clearApplyBuddys, this posts no applyChanges, so only DAO-backed LiveData queries
        // see the change.
        database.execSQL("update apply_buddys set read = 1");
    }


    public final void deleteApplyBuddy(ApplyBuddy buddy) {
        // Deletes by the applicant's accid, so every apply row for that account goes, not just
        // this entry.
        removeApply(buddy.getAccid());
    }

    private void removeApply(String key) {
        // key is bound to the ? placeholder rather than spliced into the SQL text.
        database.execSQL("delete from apply_buddys where accid=?", key);
        applyChanges.postValue(null);
    }

    private void removeApplyBuddys(final List<String> accids) {
        // Runs one DELETE per accid, then posts a single applyChanges. An empty list still posts
        // once.
        for (String accid : accids) {
            database.execSQL("delete from apply_buddys where accid=?", accid);
        }
        applyChanges.postValue(null);
    }

    private void saveNewApplys(List<ApplyBuddy> applys) {
        // 已关注的账号不再保存申请
        final List<String> friends = filterFollowing(CollectionUtil.transform(applys, new Function<ApplyBuddy, String>() {
            @Override
            public String apply(ApplyBuddy apply) {
                return apply.getAccid();
            }
        }));
        if (friends != null && !friends.isEmpty()) {
            // Applies from followed accounts are mapped to null. For example, with applies from a
            // and b where a is followed, friends is [a] and only b's apply stays.
            applys = CollectionUtil.transform(applys, new Function<ApplyBuddy, ApplyBuddy>() {
                @Override
                public ApplyBuddy apply(ApplyBuddy apply) {
                    return friends.contains(apply.getAccid()) ? null : apply;
                }
            });
        }
        // When nothing is left to store, the method returns without posting applyChanges.
        if (applys == null || applys.isEmpty()) {
            return;
        }
        database.applyBuddyInsertDao().insertAll(applys);
        applyChanges.postValue(null);
    }

    public final LiveData<ItemList> observeApplyItem(final String key) {
        // Each emission of the accid query is wrapped in a new ItemList keyed by key.
        return Transformations.map(database.applyBuddyDao(false).getApplyBuddysByAccid(key), new Function<List<ApplyBuddy>, ItemList>() {
            @Override
            public ItemList apply(List<ApplyBuddy> list) {
                return new ItemList(key, list);
            }
        });

    }

    // ----------业务逻辑处理----------

    public final LiveData<Boolean> observeSetAlias(String accid, String alias) {
        // Every Resource the request emits is reduced to isSuccess(), so any non-success state
        // reads as false. The alias travels as ChatOptions.ofText.
        return Transformations.map(requestRelationUpdate(ChatOptions.ofText(accid, alias)), new Function<Resource, Boolean>() {
            @Override
            public Boolean apply(Resource result) {
                return result.isSuccess();
            }
        });
    }

    public final LiveData<Boolean> observeSetFlag(String accid, boolean value) {
        // Same pipeline with ChatOptions.ofSingle for one account.
        return Transformations.map(requestRelationUpdate(ChatOptions.ofSingle(accid, value)), new Function<Resource, Boolean>() {
            @Override
            public Boolean apply(Resource result) {
                return result.isSuccess();
            }
        });
    }

    public final LiveData<Boolean> observeSetFlags(List<String> accids, boolean value) {
        // All accids go in one request with the same value. On success, every row is rewritten,
        // and a true boolean option also deletes the apply rows of all accids.
        return Transformations.map(requestRelationUpdate(ChatOptions.ofList(accids, value)), new Function<Resource, Boolean>() {
            @Override
            public Boolean apply(Resource result) {
                return result.isSuccess();
            }
        });
    }

    public final LiveData<Boolean> observeSetFlagRemote(String accid, boolean flag) {
        // Same pipeline with ChatOptions.ofSecondOption.
        return Transformations.map(requestRelationUpdate(ChatOptions.ofSecondOption(accid, flag)), new Function<Resource, Boolean>() {
            @Override
            public Boolean apply(Resource result) {
                return result.isSuccess();
            }
        });
    }

    public final boolean isBlocked(String accid) {
        // A synchronous database read. With no config row, the result is false.
        RelationConfig blocked = database.relationInsertDao().findRelation(userId, accid);
        return blocked != null && blocked.isBitOneSet();
    }

    public final boolean isFollowing(String accid) {
        // Reads bit two of the same config that isBlocked uses. With no row, the result is false.
        RelationConfig blocked = database.relationInsertDao().findRelation(userId, accid);
        return blocked != null && blocked.isBitTwoSet();
    }

    final List<String> filterFollowing(List<String> accids) {
        // Only accids that have a config row are queried back. A config without bit two maps to
        // null, and accids with no row never appear.
        return CollectionUtil.transform(database.relationInsertDao().findRelationsIn(userId, accids), new Function<RelationConfig, String>() {
            @Override
            public String apply(RelationConfig config) {
                return config.isBitTwoSet() ? config.getFAccid() : null;
            }
        });
    }

    /**
     * Returns the input accids whose relation config is marked blocked. Accounts with no config row
     * are absent from the result.
     */
    final List<String> filterBlocked(List<String> accids) {
        return CollectionUtil.transform(database.relationInsertDao().findRelationsIn(userId, accids), new Function<RelationConfig, String>() {
            @Override
            public String apply(RelationConfig config) {
                return config.isBitOneSet() ? config.getFAccid() : null;
            }
        });
    }

    final boolean isFriend(String accid) {
        // Both a buddy row and isNotBlocked() are required. A missing row gives false.
        Buddy buddy = database.buddyDao().findBuddy(userId, accid);
        return buddy != null && buddy.isNotBlocked();
    }

    final List<String> filterFriends(List<String> accids) {
        // Works like filterFollowing, but over buddy rows filtered by isNotBlocked().
        return CollectionUtil.transform(database.buddyDao().findBuddys(userId, accids), new Function<Buddy, String>() {
            @Override
            public String apply(Buddy buddy) {
                return buddy.isNotBlocked() ? buddy.getFAccid() : null;
            }
        });
    }

    private LiveData<Resource> requestRelationUpdate(final ChatOptions options) {
        // On success the local relation rows are written first, then apply rows are removed. On
        // failure nothing local changes.
        return Resource.fromRequest(requester, new RelationConfigAdd(options), new Repository.Callback2<RelationConfigAdd>() {
            @Override
            public void onResult(RelationConfigAdd request) {
                if (request.getResult().isSuccess()) {
                    // 先保存下数据
                    saveRelations(options);
                    // 批量更新后处理
                    removeAcceptedApplys(options);
                }
            }
        });
    }

    private void saveRelations(ChatOptions options) {
        List<String> accids = options.accids;
        // A null or empty accid list saves nothing and posts no friendChanges.
        if (accids == null || accids.isEmpty()) {
            return;
        }
        List<RelationConfig> configs = database.relationInsertDao().findRelationsIn(userId, accids);
        // When every accid already has a row, the query result is used as it stands. Otherwise the
        // list is rebuilt in the order of accids.
        if (configs.size() != accids.size()) {
            Map<String, RelationConfig> existed = CollectionUtil.map(configs, new Function<RelationConfig, String>() {
                @Override
                public String apply(RelationConfig entity) {
                    return entity.getFAccid();
                }
            });

            // For example, with accids [a,b] and only a stored, configs becomes the stored row for
            // a plus a new row for b owned by userId.
            configs = new ArrayList<>(accids.size());
            for (String accid : accids) {
                RelationConfig config = existed.get(accid);
                if (config == null) {
                    config = new RelationConfig();
                    config.setAccid(userId);
                    config.setFAccid(accid);
                }
                configs.add(config);
            }
        }
        for (RelationConfig config : configs) {
            // options.writeTo applies the options to every row, whether existing or new, before
            // the single batch insert.
            options.writeTo(config);
        }
        database.relationInsertDao().insertRelations(configs);
        // Posted once per batch, after the insert.
        friendChanges.postValue(null);
    }

    private void removeAcceptedApplys(ChatOptions options) {
        // 去掉好友申请
        Boolean value = options.getBooleanOption();
        // Only a boolean option equal to true removes applies. A null option or false leaves them
        // in place.
        if (value != null && value.booleanValue()) {
            List<String> accids = options.accids;
            if (accids != null && !accids.isEmpty()) {
                removeApplyBuddys(accids);
            }
        }
    }

    public final LiveData<Resource> followUser(final String accid) {
        // On success the follow row gets flag 1 through saveFollow. The active event, with
        // muted=true, is then dispatched with persit=false so the row is not written a second
        // time.
        return Resource.fromRequest(requester, new FollowAddRequest(accid), new Repository.Callback2<FollowAddRequest>() {
            @Override
            public void onResult(FollowAddRequest request) {
                if (request.getResult().isSuccess()) {
                    saveFollow(accid, true);
                    SessionState event = new SessionState();
                    event.active = true;
                    event.label = accid;
                    event.muted = true;
                    dispatchFollowEvent(event, false);
                }
            }
        });
    }

    public final LiveData<Resource> unfollowUser(final String accid) {
        // Mirrors followUser: flag 2, and an active event with muted=false.
        return Resource.fromRequest(requester, new FollowDeleteRequest(accid), new Repository.Callback2<FollowDeleteRequest>() {
            @Override
            public void onResult(FollowDeleteRequest request) {
                if (request.getResult().isSuccess()) {
                    saveFollow(accid, false);
                    SessionState event = new SessionState();
                    event.active = true;
                    event.label = accid;
                    event.muted = false;
                    dispatchFollowEvent(event, false);
                }
            }
        });
    }

    private void saveFollow(String accid, boolean muted) {
        // muted true gives flag 1 and false gives 2, and queryFollowState reads 1 as true. An
        // insert result of -1 is taken to mean the row already exists, so its flag is updated in
        // place instead.
        int flag = muted ? 1 : 2;
        Follow follow = new Follow();
        follow.setAccid(userId);
        follow.setFAccid(accid);
        follow.setFlag(flag);
        long result = database.followDao().insertFollowReturningId(follow);
        if (result == -1L) {
            String sql = "update follows set flag=? where accid=? and fAccid=?";
            database.execSQL(sql, flag, userId, accid);
        }
    }

    private void dispatchFollowEvent(SessionState event, boolean persit) {
        // Inactive events skip both the flag map and storage, but they are still posted below.
        if (event.active) {
            putFlag(event.label, event.muted);
            if (persit) {
                // A supplied Follow entity is stored as given. Otherwise saveFollow builds the row
                // from label and muted.
                Follow data = event.entity;
                if (data != null) {
                    database.followDao().insertFollow(data);
                } else {
                    saveFollow(event.label, event.muted);
                }
            }
        }
        // Every event, active or not, reaches observers and makes the follow counts load again.
        followEvents.postValue(event);
    }

    /**
     * Created lazily by observeFollowStats and shared by all callers.
     */
    private LiveData<FollowCount> followCountLive;

    public final LiveData<FollowCount> observeFollowStats() {
        // Built on first call. Later callers get the same instance, already holding its last
        // value.
        if (followCountLive == null) {
            followCountLive = buildFollowStats();
        }
        return followCountLive;
    }

    private LiveData<FollowCount> buildFollowStats() {
        final MediatorLiveData<FollowCount> merged = LiveDatas.newMediatorLiveData();
        // The trigger fires once at the start and then on each follow event. Each firing starts a
        // fresh one-shot load of the count.
        merged.addSource(observeFollowTrigger(true), new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                LiveDatas.observeOnce(loadFollowStats(), new Observer<FollowCount>() {
                    public void onStats(@Nullable FollowCount stats) {
                        // A fresh server count replaces the value. A null result falls back to the
                        // cached JSON only when nothing is shown yet, so a failed refresh keeps
                        // the last count.
                        if (stats != null) {
                            merged.setValue(stats);
                        } else if (merged.getValue() == null) {
                            stats = loadCachedStats();
                            if (stats != null) {
                                merged.setValue(stats);
                            }
                        }
                    }

                    @Override
                    public void onChanged(@Nullable FollowCount count) {
                        onStats(count);
                    }
                });
            }
        });
        return merged;
    }

    private LiveData<Void> observeFollowTrigger(boolean immediately) {
        // Built only from followEvents. Every event, of any kind, maps to a Void signal.
        final MediatorLiveData<Void> trigger = LiveDatas.newMediatorLiveData();
        trigger.addSource(observeFollowEvents(), new Observer<SessionState>() {
            public void onEvent(@Nullable SessionState orgEvent) {
                trigger.postValue(null);
            }

            @Override
            public void onChanged(@Nullable SessionState state) {
                onEvent(state);
            }
        });
        if (immediately) {
            // Posts an initial signal so the counts load once even before any follow event
            // arrives.
            trigger.postValue(null);
        }
        return trigger;
    }

    private LiveData<FollowCount> loadFollowStats() {
        // The callback stores a non-null count in user settings. The mapped LiveData emits
        // getFollowCount() as it is, which may be null.
        LiveData<FollowCountRequest> model = requester.loadWithCallback(new FollowCountRequest(userId), new Repository.Callback2<FollowCountRequest>() {
            @Override
            public void onResult(FollowCountRequest request) {
                FollowCount counts = request.getFollowCount();
                if (counts != null) {
                    cacheFollowStats(counts);
                }
            }
        });
        return Transformations.map(model, new Function<FollowCountRequest, FollowCount>() {
            @Override
            public FollowCount apply(FollowCountRequest request) {
                return request.getFollowCount();
            }
        });

    }

    private FollowCount loadCachedStats() {
        // Reads the FOLLOW_COUNT key that cacheFollowStats writes, with the same false first
        // argument.
        String json = provider.getUserSettings().getString(false, "FOLLOW_COUNT");
        if (!TextUtils.isEmpty(json)) {
            // A parse failure is printed and treated as no cache, so the method returns null.
            try {
                return JsonUtils.fromJsonString(json, FollowCount.class);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    private void cacheFollowStats(FollowCount fans) {
        String json = JsonUtils.toJson(fans);
        // Empty JSON is not written, which leaves any earlier cache in place.
        if (!TextUtils.isEmpty(json)) {
            provider.getUserSettings().putString(false, "FOLLOW_COUNT", json);
        }
    }

    public final LiveData<Resource<ValueHolder<List<ItemBase>>>> observeFollowPage(int nextTime) {
        UnboundedProgress nextPage = new UnboundedProgress(nextTime);
        // The first page is asked for with the fresh cursor itself (advance() would end the list).
        return loadFollowPage(nextPage);
    }

    public final LiveData<Resource<ValueHolder<List<ItemBase>>>> observeFollowPage(ValueHolder holder) {
        UnboundedProgress nextPage = (UnboundedProgress) holder;
        // The advanced cursor is what gets requested. When advance() returns the same object, the
        // list counts as finished.
        final UnboundedProgress progress = nextPage != null ? nextPage.advance() : null;
        if (nextPage == null || nextPage == progress) {
            // A null holder gives success with null data. A finished cursor gives success with an
            // empty list wrapped in that cursor, and no request is made.
            Resource data = Resource.success(nextPage != null ? UnboundedProgress.of(nextPage, new ArrayList<ItemBase>()) : null);
            return LiveDatas.<Resource<ValueHolder<List<ItemBase>>>>immediate(data);
        }
        return loadFollowPage(progress);
    }

    public final Boolean queryFollowState(String accid) {
        Follow follow = database.followDao().getFollow(userId, accid);
        // Three results: null when there is no row, true for flag 1, and false for any other flag
        // (saveFollow writes 2).
        return follow != null ? follow.getFlag() == 1 : null;
    }

    private void putFlag(String accid, boolean muted) {
        // Overwrites the previous value for accid.
        flagOverrides.put(accid, muted);
    }

    public final LiveData<Resource<ValueHolder<List<TeamSessionItem>>>> observeFanPage(int offset) {
        UnboundedProgress nextPage = new UnboundedProgress(offset);
        // The first page is asked for with the fresh cursor itself, as in observeFollowPage.
        return loadFanPage(nextPage);
    }

    public final LiveData<Resource<ValueHolder<List<TeamSessionItem>>>> observeFanPage(ValueHolder holder) {
        UnboundedProgress nextPage = (UnboundedProgress) holder;
        final UnboundedProgress progress = nextPage != null ? nextPage.advance() : null;
        if (nextPage == null || nextPage == progress) {
            // Same end-of-list handling as observeFollowPage(ValueHolder), but typed for
            // TeamSessionItem pages.
            Resource data = Resource.success(nextPage != null ? UnboundedProgress.of(nextPage, new ArrayList<TeamSessionItem>()) : null);
            return LiveDatas.<Resource<ValueHolder<List<TeamSessionItem>>>>immediate(data);
        }
        return loadFanPage(progress);
    }

    public final LiveData<Resource<ValueHolder<List<ItemBase>>>> observeFollowPageFor(String accid, int offset) {
        BoundedProgress nextPage = new BoundedProgress(offset);
        // Unlike observeFollowPage(int), the fresh cursor goes through the ValueHolder overload,
        // so it is advanced before the first request.
        return observeFollowPageFor(accid, nextPage);
    }

    public final LiveData<Resource<ValueHolder<List<ItemBase>>>> observeFollowPageFor(String accid, ValueHolder holder) {
        BoundedProgress nextPage = (BoundedProgress) holder;
        // There is no end-of-list check here. The advanced cursor is always requested.
        final BoundedProgress progress = nextPage.advance();
        return loadFollowPageFor(accid, progress);
    }

    public final LiveData<Resource<ValueHolder<List<TeamSessionItem>>>> observeFanPageFor(String accid, int offset) {
        BoundedProgress nextPage = new BoundedProgress(offset);
        return observeFanPageFor(accid, nextPage);
    }

    public final LiveData<Resource<ValueHolder<List<TeamSessionItem>>>> observeFanPageFor(String accid, ValueHolder holder) {
        BoundedProgress nextPage = (BoundedProgress) holder;
        // Same handling as observeFollowPageFor, here for the fan list.
        final BoundedProgress progress = nextPage.advance();
        return loadFanPageFor(accid, progress);
    }

    private LiveData<Resource<ValueHolder<List<ItemBase>>>> loadFollowPage(final UnboundedProgress progress) {
        // Joins the server following page with the local relation configs of the accounts on that
        // page.
        ContactMerger.ExtraResultMerger merger = new ContactMerger.ExtraResultMerger() {
            @Override
            protected LiveData<Resource<UnboundedProgress<FollowingPage>>> getResource() {
                return requestFollowPage(progress);
            }

            @Override
            protected LiveData<List<RelationConfig>> getRelations() {
                List<String> accids = CollectionUtil.transform(getPayloadItems(), new Function<OtherFollow, String>() {
                    @Override
                    public String apply(OtherFollow user) {
                        return user.getFAccid();
                    }
                });
                // A page with no accids gives null relations instead of a query.
                return (accids != null && !accids.isEmpty()) ? database.relationDao(false).findRelationsIn(userId, accids) : null;
            }
        };
        return ContactMerger.ExtraResultMerger.buildLiveData(merger);
    }

    private LiveData<Resource<ValueHolder<List<ItemBase>>>> loadFollowPageFor(final String accid, final BoundedProgress progress) {
        ContactMerger.ResultMerger merger = new ContactMerger.ResultMerger() {
            @Override
            protected LiveData<Resource<BoundedProgress<QueryResult>>> getResource() {
                // Requests session page type 0 for accid with the bounded cursor.
                return provider.getSessionRepository().requestSessionPage(0, accid, progress);
            }

            @Override
            protected LiveData<List<RelationConfig>> getRelations() {
                List<String> accids = CollectionUtil.transform(getPayloadItems(), new Function<UserInfo, String>() {
                    @Override
                    public String apply(UserInfo user) {
                        return user.getAccid();
                    }
                });
                return (accids != null && !accids.isEmpty()) ? database.relationDao(false).findRelationsIn(userId, accids) : null;
            }
        };
        return ContactMerger.ResultMerger.buildLiveData(merger);
    }

    private LiveData<Resource<ValueHolder<List<TeamSessionItem>>>> loadFanPageFor(final String accid, final BoundedProgress progress) {
        ContactMerger.ResultMerger merger = new ContactMerger.ResultMerger() {
            @Override
            protected LiveData<Resource<BoundedProgress<QueryResult>>> getResource() {
                // Same as loadFollowPageFor except for type 1 and buildKeyedLiveData.
                return provider.getSessionRepository().requestSessionPage(1, accid, progress);
            }

            @Override
            protected LiveData<List<RelationConfig>> getRelations() {
                List<String> accids = CollectionUtil.transform(getPayloadItems(), new Function<UserInfo, String>() {
                    @Override
                    public String apply(UserInfo user) {
                        return user.getAccid();
                    }
                });
                return (accids != null && !accids.isEmpty()) ? database.relationDao(false).findRelationsIn(userId, accids) : null;
            }
        };
        return ContactMerger.ResultMerger.buildKeyedLiveData(merger);
    }

    private LiveData<Resource<ValueHolder<List<TeamSessionItem>>>> loadFanPage(final UnboundedProgress progress) {
        ContactMerger.KeyedResultMerger merger = new ContactMerger.KeyedResultMerger() {
            @Override
            protected LiveData<Resource<UnboundedProgress<FollowerPage>>> getResource() {
                LiveData<Resource<UnboundedProgress<FollowerPage>>> baseResult = requestFanPage(progress);
                // The map passes each Resource through unchanged.
                return Transformations.map(baseResult, new Function<Resource<UnboundedProgress<FollowerPage>>, Resource<UnboundedProgress<FollowerPage>>>() {
                    @Override
                    public Resource<UnboundedProgress<FollowerPage>> apply(final Resource<UnboundedProgress<FollowerPage>> result) {
                        return result;
                    }
                });
            }

            @Override
            protected LiveData<List<RelationConfig>> getRelations() {
                List<String> accids = CollectionUtil.transform(getPayloadItems(), new Function<BuddyFollow, String>() {
                    @Override
                    public String apply(BuddyFollow follow) {
                        return follow.getFAccid();
                    }
                });
                return (accids != null && !accids.isEmpty()) ? database.relationDao(false).findRelationsIn(userId, accids) : null;
            }
        };

        return ContactMerger.KeyedResultMerger.buildLiveData(merger);
    }

    private LiveData<Resource<UnboundedProgress<FollowingPage>>> requestFollowPage(final UnboundedProgress progress) {
        // The cursor's base and offset become the GetFollowings parameters.
        return Resource.fromRequest(requester, new GetFollowings(userId, progress.getBase(), progress.getOffset()), new Function<GetFollowings, UnboundedProgress<FollowingPage>>() {
            @Override
            public UnboundedProgress<FollowingPage> apply(GetFollowings request) {
                UnboundedProgress<FollowingPage> result = null;
                if (request.getResult().isSuccess()) {
                    FollowingPage user1 = request.getFollowings();
                    List<OtherFollow> users = user1 != null ? user1.followings : null;
                    if (users != null) {
                        for (OtherFollow user : users) {
                            // Each account on the page is recorded with flag true in
                            // flagOverrides.
                            putFlag(user.getFAccid(), true);
                        }
                    }
                    // nextMaxTime becomes the next cursor position, with the page attached. A
                    // failed request gives null data.
                    result = UnboundedProgress.of(progress, user1.nextMaxTime, user1);
                }
                return result;
            }
        });
    }


    private LiveData<Resource<UnboundedProgress<FollowerPage>>> requestFanPage(final UnboundedProgress progress) {
        return Resource.fromRequest(requester, new FollowersRequest(userId, progress.getBase(), progress.getOffset()), new Function<FollowersRequest, UnboundedProgress<FollowerPage>>() {
            @Override
            public UnboundedProgress<FollowerPage> apply(FollowersRequest request) {
                if (request.getResult().isSuccess()) {
                    FollowerPage page = request.getFollowers();
                    // Follower pages do not touch flagOverrides.
                    return UnboundedProgress.of(progress, page.nextMaxTime, page);
                }
                return null;
            }
        });
    }

    public final LiveData<Resource<List<ProtoContactItem>>> observeMemberPage(String groupId, int offset) {
        // MemberListSource gets this repository along with the group and offset.
        return ContactMerger.RecommendMerger.buildResourceLiveData(new MemberListSource(this, groupId, offset));
    }

    public final LiveData<List<ContactRecord>> observeFollowContacts() {
        ContactMerger.ContactListMerger merger = new ContactMerger.ContactListMerger() {

            // Set as a side effect of the relations map. getUserInfos reads whatever the latest
            // relations emission stored.
            private List<String> accids;

            @Override
            protected LiveData<List<RelationConfig>> getRelations() {
                LiveData<List<RelationConfig>> configs = Transformations.map(queryFollowRelations(), new Function<List<RelationConfig>, List<RelationConfig>>() {
                    @Override
                    public List<RelationConfig> apply(List<RelationConfig> configs) {
                        accids = CollectionUtil.transform(configs, new Function<RelationConfig, String>() {
                            @Override
                            public String apply(RelationConfig config) {
                                return config.getFAccid();
                            }
                        });
                        return configs;
                    }
                });
                return configs;
            }

            @Override
            protected LiveData<List<UserInfo>> getUserInfos() {
                // Gives null until the first relations emission, and also when that emission has
                // no accounts.
                return accids != null && !accids.isEmpty() ? provider.getSessionRepository().getItemsWithFallback(accids, true, false) : null;
            }
        };
        return ContactMerger.ContactListMerger.buildIdsLiveData(merger);
    }

    public final LiveData<List<String>> observeFollowAccids() {
        // Same 1L bits query as queryFollowRelations, returning only the accids.
        return database.relationDao(false).findFriendAccidsByBits(userId, 1L);
    }

    private LiveData<List<RelationConfig>> queryFollowRelations() {
        return database.relationDao(false).findRelationsByBits(userId, 1L);
    }

    private LiveData<List<RelationConfig>> queryRelations(List<String> accids) {
        return database.relationDao(false).findRelationsIn(userId, accids);
    }

    private LiveData<RelationConfig> queryRelation(String accid) {
        return database.relationDao(false).findRelation(userId, accid);
    }

    public final LiveData<Boolean> queryFollowFlag(String accid) {
        return Transformations.map(database.relationDao(false).findRelation(userId, accid), new Function<RelationConfig, Boolean>() {
            @Override
            public Boolean apply(RelationConfig config) {
                // Gives null when there is no row, unlike queryBlockFlag, which gives false.
                return config != null ? config.isBitTwoSet() : null;
            }
        });
    }

    /**
     * Live blacklist state (bit 1, "black"); no config row reads as not blacklisted.
     */
    public final LiveData<Boolean> queryBlockFlag(String accid) {
        return Transformations.map(queryRelation(accid), new Function<RelationConfig, Boolean>() {
            @Override
            public Boolean apply(RelationConfig config) {
                return config != null && config.isBitOneSet();
            }
        });
    }

    private LiveData<List<ContactPair>> observeAllBuddies() {
        return ContactMerger.RelationMerger.buildListLiveData(new ContactMerger.RelationMerger() {
            @Override
            protected LiveData<List<Buddy>> getBuddies() {
                // Uses buddy rows whose flag is not 2. setIncludeFriends(true) is set only on this
                // merger.
                return database.buddyLiveDao(false).getBuddysByAccidAndNotFlag(userId, 2);
            }

            @Override
            protected LiveData<List<RelationConfig>> getRelations() {
                return database.relationDao(false).findRelations(userId);
            }
        }.setIncludeFriends(true));
    }

    private LiveData<List<ContactPair>> observeBuddies(final List<String> accids) {
        return ContactMerger.RelationMerger.buildListLiveData(new ContactMerger.RelationMerger() {
            @Override
            protected LiveData<List<Buddy>> getBuddies() {
                // Buddies are limited to the accids, but relations cover every config the user
                // has.
                return database.buddyLiveDao(false).getBuddysByAccidAndFAccids(userId, accids);
            }

            @Override
            protected LiveData<List<RelationConfig>> getRelations() {
                return database.relationDao(false).findRelations(userId);
            }
        });
    }

    public final LiveData<ContactPair> observeBuddy(final String accid) {
        return ContactMerger.RelationMerger.buildLiveData(new ContactMerger.RelationMerger() {
            @Override
            protected LiveData<Buddy> getBuddy() {
                return database.buddyLiveDao(false).getBuddy(userId, accid);
            }

            @Override
            protected LiveData<RelationConfig> getRelation() {
                return database.relationDao(false).findRelation(userId, accid);
            }
        });
    }

    public final LiveData<ContactEntry> observeContactEntry(final String accid) {
        return ContactMerger.ContactListMerger.buildLiveData(new ContactMerger.ContactListMerger(accid) {
            @Override
            protected LiveData<UserInfo> getUserInfo() {
                return provider.getSessionRepository().getItemWithFallback(accid, true, false);
            }

            @Override
            protected LiveData<RelationConfig> getRelation() {
                return queryRelation(accid);
            }
        });
    }

    public final LiveData<List<ContactEntry>> observeBuddyListByIds(final List<String> ids) {
        return ContactMerger.ContactListMerger.buildListLiveData(new ContactMerger.ContactListMerger() {
            @Override
            protected LiveData<List<UserInfo>> getUserInfos() {
                return provider.getSessionRepository().getItemsWithFallback(ids, true, false);
            }

            @Override
            protected LiveData<List<RelationConfig>> getRelations() {
                return queryRelations(ids);
            }
        });
    }

    public final LiveData<List<ContactItem>> observeBuddyContacts() {
        return ContactMerger.ProfileMerger.buildListLiveData(new ContactMerger.ProfileMerger() {
            // Captured from the latest buddy list, as in observeFollowContacts.
            private List<String> accids;

            @Override
            protected LiveData<List<ContactPair>> getContacts() {
                return Transformations.map(observeAllBuddies(), new Function<List<ContactPair>, List<ContactPair>>() {
                    @Override
                    public List<ContactPair> apply(List<ContactPair> pairs) {
                        accids = CollectionUtil.transform(pairs, new Function<ContactPair, String>() {
                            @Override
                            public String apply(ContactPair pair) {
                                return pair.getBuddyAccid();
                            }
                        });
                        return pairs;
                    }
                });
            }

            @Override
            protected LiveData<List<UserInfo>> getUserInfos() {
                return accids != null && !accids.isEmpty() ? provider.getSessionRepository().getItemsWithFallback(accids, true, false) : null;
            }
        }.setEnabled(true));
    }

    public final LiveData<List<ContactItem>> observeContacts(final List<String> accids, final boolean extraFollow) {
        return ContactMerger.ProfileMerger.buildListLiveData(new ContactMerger.ProfileMerger() {
            @Override
            protected LiveData<List<ContactPair>> getContacts() {
                return observeBuddies(accids);
            }

            @Override
            protected LiveData<List<UserInfo>> getUserInfos() {
                // extraFollow true passes false, and extraFollow false passes null, as the third
                // argument.
                return provider.getSessionRepository().getItemsWithFallback(accids, true, extraFollow ? false : null);
            }
        });
    }

    public final LiveData<ContactItem> observeMember(String accid) {
        // extraFollow=false, so the user-info lookup receives null as its third argument.
        return observeMemberWithFlag(accid, false);
    }

    public final LiveData<ContactItem> observeMemberWithFlag(final String accid, final boolean extraFollow) {
        ContactMerger.ProfileMerger merger = new ContactMerger.ProfileMerger() {
            @Override
            protected LiveData<ContactPair> getContact() {
                return observeBuddy(accid);
            }

            @Override
            protected LiveData<UserInfo> getUserInfo() {
                return provider.getSessionRepository().getItemWithFallback(accid, true, extraFollow ? false : null);
            }
        };
        return ContactMerger.ProfileMerger.buildLiveData(merger);
    }
}
