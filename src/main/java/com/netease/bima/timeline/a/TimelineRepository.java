/*
 * A cache-backed repository for a social feed. It keeps in-memory maps of users, own like records,
 * post stats, cached posts, and like and comment attachments keyed by post id. It fills them from
 * database live queries and server responses and publishes them through LiveData. Each server call
 * goes through requester.loadWithCallback with a ResultCallback, whose onSuccess updates the
 * caches and the database, and an observer that turns the answer into a Resource for the caller.
 * Posting saves a draft first, uploads local media on the network executor, then sends the post
 * and replaces the draft on success. Paging methods merge drafts, the local timeline table and
 * server pages, and the add and remove cache helpers are synchronized on the repository, with a
 * flag deciding whether data is also written to the database.
 */
package com.netease.bima.timeline.a;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.bima.core.base.ApiException;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.base.ApiStatus;
import com.netease.bima.core.base.Repository;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.CircleNotice;
import com.netease.bima.core.db.entity.FeedCache;
import com.netease.bima.core.db.entity.FeedComment;
import com.netease.bima.core.db.entity.FeedCommentAttach;
import com.netease.bima.core.db.entity.FeedCount;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedLike;
import com.netease.bima.core.db.entity.FeedLikeAttach;
import com.netease.bima.core.db.entity.FeedMessage;
import com.netease.bima.core.db.entity.FeedStat;
import com.netease.bima.core.db.entity.FeedTimeline;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.RecommendFeed;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.ContactEntry;
import com.netease.bima.core.model.SessionState;
import com.netease.bima.core.message.Media;
import com.netease.bima.core.proto.RepostListRequest;
import com.netease.bima.core.proto.CommentListRequest;
import com.netease.bima.core.proto.CommentRequest;
import com.netease.bima.core.proto.DeleteMessageEvents;
import com.netease.bima.core.proto.EventListBase;
import com.netease.bima.core.proto.EventRequest;
import com.netease.bima.core.proto.FeedCheckRequest;
import com.netease.bima.core.proto.FeedCountRequest;
import com.netease.bima.core.proto.FeedEventsRequest;
import com.netease.bima.core.proto.FeedMessageCheckRequest;
import com.netease.bima.core.proto.FeedRepost;
import com.netease.bima.core.proto.FeedHistoryRequest;
import com.netease.bima.core.proto.FeedSyncRequest;
import com.netease.bima.core.proto.FirstValueDeleteRequest;
import com.netease.bima.core.proto.LikeFeedRequest;
import com.netease.bima.core.proto.LikeListRequest;
import com.netease.bima.core.proto.MessageEmptyRequest;
import com.netease.bima.core.proto.PostFeedRequest;
import com.netease.bima.core.proto.QTaskGetRequest;
import com.netease.bima.core.proto.QTaskTutorialRequest;
import com.netease.bima.core.proto.RecFeedRequest;
import com.netease.bima.core.session.DraftCache;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.core.session.RepositoryProvider;
import com.netease.bima.http.upload.UploadInfo;
import com.netease.bima.http.upload.UploadManager;
import com.netease.bima.http.upload.UploadResult;
import com.netease.bima.media.MediaItem;
import com.netease.bima.timeline.PlaybackInfoCache;
import com.netease.bima.util.MainThreadUtil;
import com.netease.nimlib.net.http.download.HttpDownloadInfo;
import com.netease.nimlib.net.http.download.HttpDownloadListener;
import com.netease.nimlib.net.http.download.HttpDownloadManager;

import im.yixin.aacex.LiveDatas;
import im.yixin.util.TimeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * feedDao, feedQueryDao, requester, buddyRepository, getUserId, getUserSettings and the signal
 * LiveData used below (jumpTarget, newestItem, refreshSignal, selectedSessions and others) are not
 * declared here, so they come from HomeViewModel or its parents.
 */
public class TimelineRepository extends HomeViewModel {

    /**
     * Per-user settings keys. The first is set after the first recommendation fetch, so later
     * fetches stop asking for cached data. The second is set once the tutorial report succeeds.
     * The third holds the last task JSON, which loadItemsPage checks for a same-day time.
     */
    private static final String KEY_FEED_TASK_INIT = "FEED_RECOMMEND_INIT";
    private static final String KEY_FEED_TUTORIAL_REPORT = "FEED_TUTORIAL_REPORT";
    private static final String KEY_FEED_TASK = "FEED_TASK";


    //region 缓存
    private Map<String, FeedUser> usersById = new HashMap<>();
    /**
     * There are two separate user maps. usersById, just above, is filled from the users table and
     * by addUsers, and is read by findUserCached and ensureUserLoaded. This one is filled by
     * contact and user-info lookups and is read only by findAccount.
     */
    private Map<String, FeedUser> usersByAccount = new HashMap<>();
    /**
     * Own like records per post id, each set in insertion order. Bulk loads replace a post's whole
     * set, while single add and remove calls edit it in place.
     */
    private Map<Long, Set<FeedLike>> userLikesByPostId = new HashMap<>();
    /**
     * Stats per post id. getFeedStat creates zero entries on demand, so a counter can be bumped
     * before any stat for that post has arrived.
     */
    private Map<Long, FeedStat> countersByPostId = new HashMap<>();
    /**
     * Posts by event id, filled from the caches table and from server responses. getItemById and
     * loadPostLive look here before touching the database.
     */
    private Map<Long, FeedCache> messagesById = new HashMap<>();
    /**
     * Like and comment attachments grouped by parent post id. addLike and addReaction also post
     * the matching LiveData, but the bulk loaders do not.
     */
    private Map<Long, Set<FeedLikeAttach>> likesByPostId = new HashMap<>();
    private Map<Long, Set<FeedCommentAttach>> reactionsByPostId = new HashMap<>();
    //endregion

    //region 输出数据
    private MutableLiveData<Map<Long, Set<FeedCommentAttach>>> reactionsLiveData = new MutableLiveData<>();
    /**
     * These three LiveData are given the very map instances above in the constructor. Posting the
     * same map again is how observers learn that its contents changed.
     */
    private MutableLiveData<Map<Long, Set<FeedLikeAttach>>> likesLiveData = new MutableLiveData<>();
    private MutableLiveData<Map<Long, FeedStat>> countersLiveData = new MutableLiveData<>();
    /**
     * Package-private and posted by syncMessages with each batch of new messages it applies.
     * observeNewMessages exposes it.
     */
    MutableLiveData<List<FeedMessage>> newMessagesLiveData = new MutableLiveData<>();
    //endregion

    //region 缓存更新线程
    private Executor ioExecutor = TimelineExecutors.io();
    /**
     * networkExecutor runs media uploads and downloads. ioExecutor runs sendPost once every upload
     * of a post has finished.
     */
    private Executor networkExecutor = TimelineExecutors.network();
    //endregion

    //region 草稿缓存
    final DraftCache helper = new DraftCache(this);
    //endregion

    public TimelineRepository(RepositoryProvider provider) {
        super(provider);

        // Each live query below refills its in-memory map with the cache flag false. The rows
        // already come from the database, so nothing is written back to the table they came from.
        feedQueryDao.getLikesLive().observeForever(new Observer<List<FeedLike>>() {
            @Override
            public void onChanged(@Nullable List<FeedLike> likes) {
                addUserLikes(likes, false);
            }
        });

        feedQueryDao.getStatsLive().observeForever(new Observer<List<FeedStat>>() {
            @Override
            public void onChanged(@Nullable List<FeedStat> counts) {
                addCounters(counts, false);
            }
        });

        feedQueryDao.getUsersLive().observeForever(new Observer<List<FeedUser>>() {
            @Override
            public void onChanged(@Nullable List<FeedUser> feedUsers) {
                addUsers(feedUsers, false);
            }
        });

        feedQueryDao.getCachesLive().observeForever(new Observer<List<FeedCache>>() {
            @Override
            public void onChanged(@Nullable List<FeedCache> messages) {
                addMessages(messages, false);
            }
        });

        feedQueryDao.getLikeAttachesLive().observeForever(new Observer<List<FeedLikeAttach>>() {
            @Override
            public void onChanged(@Nullable List<FeedLikeAttach> attaches) {
                addLikes(attaches, false);
            }
        });

        feedQueryDao.getCommentAttachesLive().observeForever(new Observer<List<FeedCommentAttach>>() {
            @Override
            public void onChanged(@Nullable List<FeedCommentAttach> attaches) {
                addReactions(attaches, false);
            }
        });

        // A follow event: active means the signed-in user is the follower, and muted false means
        // an unfollow, so that account's posts leave the timeline. Other events are ignored.
        getSessionState().observeForever(new Observer<SessionState>() {
            @Override
            public void onChanged(SessionState sessionState) {
                if (sessionState.active && !sessionState.muted) {
                    feedDao.deleteTimelineByAccount(sessionState.label);
                }
            }
        });

        // Publishing the shared maps once here gives getCommentsMap, getLikesMap and getStatsMap a
        // value before any change has been posted.
        reactionsLiveData.setValue(reactionsByPostId);
        likesLiveData.setValue(likesByPostId);
        countersLiveData.setValue(countersByPostId);
    }

    @Override
    public void clearCache() {
        // Only the playback info cache is reset. The in-memory maps of this repository keep their
        // contents.
        PlaybackInfoCache.reset();
    }

    @Override
    public void onLoad() {
        // Stores an all-zero notice, so the notice counters start from nothing each time the
        // repository loads.
        TimelineStore.noticeDao().insertNotify(new CircleNotice(0, 0, 0));
    }

    @Override
    public void onUnload() {
    }

    @Override
    public void onResume() {
        // Removes the stored notice while the screen is in front.
        TimelineStore.noticeDao().clearNotify();
    }

    @Override
    public void onPause() {
        // On pause only the first count is zeroed, and the remark and message counts are kept. For
        // example, a notice of (5, 2, 1) becomes (0, 2, 1). Nothing is written when there is no
        // notice or its like count is already 0.
        CircleNotice circleNotice = TimelineStore.noticeDao().getNotify();
        if (circleNotice != null && circleNotice.getLikeCount() != 0) {
            TimelineStore.noticeDao().insertNotify(new CircleNotice(0, circleNotice.getRemarkCount(), circleNotice.getMessageCount()));
        }
    }

    /**
     * Adds deltas to the stored notice, or to zeros when none is stored. With clear true all three
     * counts grow, otherwise the first count is kept as it was. For example, stored (2, 1, 0) with
     * (1, 3, 2, true) becomes (3, 4, 2), and with false it becomes (2, 4, 2).
     */
    private void applyCountDelta(int likeCount, int remarkCount, int messageCount, boolean clear) {
        CircleNotice current = feedDao.getNotify();
        if (current == null) {
            current = new CircleNotice(0, 0, 0);
        }
        CircleNotice target;
        if (clear) {
            target = new CircleNotice(current.getLikeCount() + likeCount, current.getRemarkCount() + remarkCount, current.getMessageCount() + messageCount);
        } else {
            target = new CircleNotice(current.getLikeCount(), current.getRemarkCount() + remarkCount, current.getMessageCount() + messageCount);
        }
        feedDao.insertNotify(target);
    }

    @Override
    public FeedUser findAccount(String accountId) {
        // Reads only usersByAccount and returns null for an account not resolved through a contact
        // or user-info lookup.
        if (usersByAccount.containsKey(accountId)) {
            return usersByAccount.get(accountId);
        } else {
            return null;
        }
    }

    private FeedUser findUserCached(String accountId) {
        // Reads only usersById, the map filled by addUsers and the users table. A user present
        // only in usersByAccount is not found here.
        if (usersById.containsKey(accountId)) {
            return usersById.get(accountId);
        }

        return null;
    }

    public boolean hasRequiredFields(ContactEntry contact) {
        // TextUtils.isEmpty treats null as empty, so the contact needs a non-null, non-empty id
        // and name to be used as-is.
        return !TextUtils.isEmpty(contact.getId()) &&
                !TextUtils.isEmpty(contact.getName());
    }

    @Override
    @NonNull
    public LiveData<FeedUser> observeUser(final String accountId) {
        // Resolution order: first a usable contact entry, then a user cached in usersById, then a
        // user-info load. Only the contact branch stores the result in usersByAccount directly,
        // and loadAccount does the same for the last branch.
        final MutableLiveData<FeedUser> result = new MutableLiveData<>();
        LiveDatas.observeOnce(buddyRepository.observeContactEntry(accountId), new Observer<ContactEntry>() {
            @Override
            public void onChanged(@Nullable ContactEntry contact) {
                if (contact != null && hasRequiredFields(contact)) {
                    FeedUser account = FeedUser.fromContact(contact);
                    result.setValue(account);
                    usersByAccount.put(account.getAccountId(), account);
                } else {
                    final FeedUser cached = findUserCached(accountId);
                    if (cached != null) {
                        // setValue may only be called on the main thread, so a cached user found
                        // off the main thread is delivered with postValue.
                        if (MainThreadUtil.isMainThread()) {
                            result.setValue(cached);
                        } else {
                            result.postValue(cached);
                        }
                    } else {
                        // This is the last resort. When no user info comes back, a bare FeedUser
                        // built from the account id is set, so this branch gives the result a
                        // value either way.
                        LiveDatas.observeOnce(loadAccount(accountId), new Observer<UserInfo>() {
                            @Override
                            public void onChanged(@Nullable UserInfo user) {
                                if (user != null) {
                                    result.setValue(FeedUser.fromLocalUser(user));
                                } else {
                                    result.setValue(FeedUser.fromAccount(accountId));
                                }
                            }
                        });
                    }
                }
            }
        });
        return result;
    }

    @Override
    @NonNull
    public LiveData<List<FeedUser>> getAccountsByIds(Collection<String> ids) {
        //所有缓存没有就去请求
        final MutableLiveData<List<FeedUser>> result = new MutableLiveData<>();

        // A null id collection yields an empty list. It is posted because this method may run off
        // the main thread.
        if (ids == null) {
            result.postValue(Collections.<FeedUser>emptyList());
        } else {
            // 生成一份新容器
            final List<FeedUser> collected = new ArrayList<>();
            // missing starts as every requested id. Each tier removes the ids it resolves, and
            // whatever is left goes to the server.
            final Set<String> missing = new HashSet<>(ids);
            LiveDatas.observeOnce(buddyRepository.observeBuddyListByIds(new ArrayList<String>(ids)), new Observer<List<ContactEntry>>() {
                @Override
                public void onChanged(@Nullable List<ContactEntry> accounts) {
                    if (accounts != null) {
                        for (ContactEntry account : accounts) {
                            FeedUser user = FeedUser.fromContact(account);
                            collected.add(user);
                            usersByAccount.put(user.getAccountId(), user);
                            missing.remove(account.getId());
                        }
                    }

                    // The explicit iterator allows removing ids during the walk without a
                    // ConcurrentModificationException.
                    for (Iterator<String> all = missing.iterator(); all.hasNext(); ) {
                        String id = all.next();
                        final FeedUser cached = findUserCached(id);
                        if (cached != null) {
                            collected.add(cached);
                            all.remove();
                        }
                    }

                    // The remaining ids are requested even when none are left, and the result is
                    // set only when this answer arrives. Order is contacts, then cached users,
                    // then loaded ones. For example, ids {a, b, c} with a contact for a and b in
                    // usersById request only [c] and give [a, b, c].
                    LiveDatas.observeOnce(loadUserInfos(new ArrayList<>(missing), true, Boolean.FALSE), new Observer<List<UserInfo>>() {
                        @Override
                        public void onChanged(@Nullable List<UserInfo> contacts) {
                            if (contacts != null) {
                                for (int i = 0; i < contacts.size(); i++) {
                                    UserInfo contact = contacts.get(i);
                                    missing.remove(contact.getAccid());
                                    FeedUser account = FeedUser.fromLocalUser(contact);
                                    collected.add(account);
                                    usersByAccount.put(account.getAccountId(), account);
                                }
                            }
                            result.setValue(collected);
                        }
                    });
                }
            });
        }

        return result;
    }

    /**
     * Wraps a single id for loadUserInfos. The mapping function also caches the found user in
     * usersByAccount as a side effect.
     */
    private LiveData<UserInfo> loadAccount(String account) {
        List<String> accounts = new ArrayList<>(1);
        accounts.add(account);
        return Transformations.map(
                loadUserInfos(accounts, true, Boolean.FALSE),
                new Function<List<UserInfo>, UserInfo>() {
                    @Override
                    public UserInfo apply(List<UserInfo> accounts) {
                        // A null or empty answer maps to null, which observeUser turns into a bare
                        // FeedUser from the account id.
                        if (accounts != null && accounts.size() > 0) {
                            UserInfo account = accounts.get(0);
                            FeedUser user = FeedUser.fromLocalUser(account);
                            usersByAccount.put(user.getAccountId(), user);
                            return account;
                        }
                        return null;
                    }
                });
    }

    @Override
    @NonNull
    public Collection<FeedLike> getUserLikes(long feedId) {
        // Returns the stored set itself, so a caller that edits it edits the cache, which
        // setOwnLike relies on. An absent post gets a fresh empty set that is not stored.
        if (userLikesByPostId.containsKey(feedId)) {
            return userLikesByPostId.get(feedId);
        } else {
            return new LinkedHashSet<>(0);
        }
    }

    /**
     * With liked, a like for the current user is added unless that user already has one, so each
     * user has at most one entry. Without liked, the current user's first entry is removed.
     */
    @Override
    public void setOwnLike(long likeId, long feedId, boolean liked) {
        // The record takes the current user's id as account, likeId as event id and feedId as
        // parent. The parent is the key userLikesByPostId groups by.
        FeedEntity.FeedEntityBuilder builder = new FeedEntity.FeedEntityBuilder()
                .setAccount(getUserId())
                .setEventId(likeId)
                .setParent(feedId)
                .setEventTier(102);

        FeedLike newLike = new FeedLike(builder);

        Collection<FeedLike> values = getUserLikes(feedId);
        if (liked) {
            // A like from the current user already present ends the call, so repeated calls do not
            // stack records.
            for (FeedLike like : values) {
                if (TextUtils.equals(getUserId(), like.getAccount())) {
                    return;
                }
            }
            // When getUserLikes handed back a detached empty set, a new set is stored first so the
            // add below lands in the cache.
            if (!userLikesByPostId.containsKey(feedId)) {
                Set<FeedLike> created = new LinkedHashSet<>(1);
                userLikesByPostId.put(feedId, created);
                values = created;
            }
            values.add(newLike);
        } else {
            // Breaking right after remove stops the loop before the iterator is used again on the
            // modified set.
            for (FeedLike like : values) {
                if (TextUtils.equals(getUserId(), like.getAccount())) {
                    values.remove(like);
                    break;
                }
            }
        }
    }

    /**
     * Groups the list by parent post, then putAll replaces each touched post's set as a whole.
     * Posts not in the list keep their entries. For example, a cache of {5: {a}, 6: {c}} and a
     * list [b(5)] give {5: {b}, 6: {c}}.
     */
    private synchronized void addUserLikes(List<FeedLike> likes, boolean cache) {
        if (likes == null || likes.size() == 0) {
            return;
        }

        Map<Long, Set<FeedLike>> collected = new HashMap<>();

        for (FeedLike element : likes) {
            Set<FeedLike> collection;
            if (collected.containsKey(element.getParent())) {
                collection = collected.get(element.getParent());
            } else {
                collection = new LinkedHashSet<>();
                collected.put(element.getParent(), collection);
            }
            collection.add(element);
        }

        userLikesByPostId.putAll(collected);
        // cache true also writes the whole list to the likes table, which is used when the data
        // came from the server.
        if (cache) {
            feedDao.insertLikeAll(likes);
        }
    }

    @Override
    public synchronized FeedStat getFeedStat(long eventId) {
        FeedStat stat;
        if (countersByPostId.containsKey(eventId)) {
            stat = countersByPostId.get(eventId);
        } else {
            stat = new FeedStat(eventId, 0, 0, 0);
            countersByPostId.put(eventId, stat);
        }

        return stat;
    }

    @Override
    public LiveData<List<FeedMessage>> observeNewMessages() {
        return newMessagesLiveData;
    }

    @Override
    @NonNull
    public Collection<FeedLikeAttach> getFeedLikes(long feedId) {
        return likesByPostId.get(feedId);
    }

    @Override
    @NonNull
    public LiveData<Map<Long, Set<FeedCommentAttach>>> getCommentsMap() {
        // The map getters return the LiveData that hold the shared maps, so every post by the add
        // helpers or incrementCounter reaches their observers.
        return reactionsLiveData;
    }

    @Override
    public LiveData<Map<Long, Set<FeedLikeAttach>>> getLikesMap() {
        return likesLiveData;
    }

    @Override
    public LiveData<Map<Long, FeedStat>> getStatsMap() {
        return countersLiveData;
    }

    @Override
    @NonNull
    public Collection<FeedCommentAttach> getFeedComments(long feedId) {
        return reactionsByPostId.get(feedId);
    }

    /**
     * Bumps the post's comment count, adds the attachment to the post's set, creating the set when
     * absent, and posts the whole map. mark also inserts the row.
     */
    private synchronized void addReaction(FeedCommentAttach reaction, boolean mark) {
        FeedStat stat = getFeedStat(reaction.getParent());
        if (stat != null) {
            stat.setCommentCount(stat.getCommentCount() + 1);
        }

        Set<FeedCommentAttach> collection;
        if (reactionsByPostId.containsKey(reaction.getParent())) {
            collection = reactionsByPostId.get(reaction.getParent());
        } else {
            collection = new LinkedHashSet<>(1);
            reactionsByPostId.put(reaction.getParent(), collection);
        }
        collection.add(reaction);
        reactionsLiveData.postValue(reactionsByPostId);
        if (mark) {
            feedDao.insertCommentAttach(reaction);
        }
    }

    /**
     * Bulk counterpart of addReaction. It groups by parent and replaces whole sets, like
     * addUserLikes, but it leaves comment counts alone and does not post reactionsLiveData.
     */
    private synchronized void addReactions(List<FeedCommentAttach> reactions, boolean mark) {
        if (reactions == null || reactions.size() == 0) {
            return;
        }

        Map<Long, Set<FeedCommentAttach>> collected = new HashMap<>();
        for (FeedCommentAttach element : reactions) {
            Set<FeedCommentAttach> collection;
            if (collected.containsKey(element.getParent())) {
                collection = collected.get(element.getParent());
            } else {
                collection = new LinkedHashSet<>(1);
                collected.put(element.getParent(), collection);
            }
            collection.add(element);
        }
        reactionsByPostId.putAll(collected);
        if (mark) {
            feedDao.insertCommentAttachAll(reactions);
        }
    }

    /**
     * Lowers the post's comment count and drops the attachment from its set, matched by the
     * attachment's equality. With mark it also deletes the row.
     */
    private synchronized void removeReaction(FeedCommentAttach reaction, boolean mark) {
        FeedStat stat = getFeedStat(reaction.getParent());
        if (stat != null) {
            stat.setCommentCount(stat.getCommentCount() - 1);
        }

        if (reactionsByPostId.containsKey(reaction.getParent())) {
            Set<FeedCommentAttach> collection = reactionsByPostId.get(reaction.getParent());
            collection.remove(reaction);
        }

        if (mark) {
            feedDao.deleteCommentAttach(reaction);
        }
    }

    /**
     * Replaces each stat by event id. A server stat therefore overrides any local increments made
     * to the previous object.
     */
    private synchronized void addCounters(List<FeedStat> counters, boolean cache) {
        if (counters == null || counters.size() == 0) {
            return;
        }

        for (FeedStat counter : counters) {
            countersByPostId.put(counter.getEventId(), counter);
        }

        if (cache) {
            feedDao.insertStatAll(counters);
        }
    }

    /**
     * Fills usersById, the map findUserCached reads. Authors added here are not loaded again by
     * ensureUserLoaded.
     */
    final synchronized void addUsers(List<FeedUser> users, boolean cache) {
        if (users == null || users.size() == 0) {
            return;
        }

        for (FeedUser user : users) {
            usersById.put(user.getAccountId(), user);
        }

        if (cache) {
            feedDao.insertUserAll(users);
        }
    }

    /**
     * Only persists the count entity. Nothing is kept in memory, and a null entity or cache false
     * does nothing.
     */
    private synchronized void recordItem(FeedCount user, boolean cache) {
        if (user == null || !cache) {
            return;
        }

        feedDao.insertCountEntity(user);
    }

    /**
     * Keyed by event id, so a later entry with the same id overwrites an earlier one.
     */
    private synchronized void addMessages(List<FeedCache> messages, boolean cache) {
        if (messages == null || messages.size() == 0) {
            return;
        }

        for (FeedCache element : messages) {
            messagesById.put(element.getEventId(), element);
        }

        if (cache) {
            feedDao.insertCacheAll(messages);
        }
    }

    /**
     * A repost raises the parent post's repost count. Every added post is then posted to
     * newestItem.
     */
    private synchronized void onPostAdded(FeedEntity event) {
        if (event.isRepost()) {
            FeedStat stat = getFeedStat(event.getParent());
            if (stat != null) {
                stat.setRepostCount(stat.getRepostCount() + 1);
            }
        }

        newestItem.postValue(event);
    }

    /**
     * Drops the post's timeline row and its cached copy, then posts it to oldestItem.
     */
    private synchronized void onPostRemoved(FeedEntity event) {
        feedDao.deleteTimeline(FeedTimeline.fromEntity(event));
        messagesById.remove(event.getEventId());
        oldestItem.postValue(event);
    }

    @Override
    public void onRefresh() {
        // Posts null. Only the change notification matters to observers of clearSignal.
        clearSignal.postValue(null);
    }

    /**
     * onResult always runs super, then onSuccess, then onResponse, and is final so no subclass can
     * reorder or skip these steps. onSuccess is called whatever the status is, so each override
     * checks getResult().isSuccess() itself.
     */
    protected abstract class ResultCallback<T extends ApiRequest> extends Repository.Callback2<T> {
        @Override
        public final void onResult(T result) {
            super.onResult(result);

            onSuccess(result);

            onResponse(result);
        }

        public void onSuccess(T result) {

        }
    }

    /**
     * Hook invoked when a post or repost has been published, before the draft is dropped.
     */
    protected void onPostPublished() {

    }

    public void onResponse(ApiRequest result) {

    }

    /**
     * Removal relies on FeedLike equality. A post with no set changes nothing in memory, and save
     * also deletes the row.
     */
    private synchronized void removeUserLike(FeedLike like, boolean save) {
        if (userLikesByPostId.containsKey(like.getParent())) {
            Set<FeedLike> collection = userLikesByPostId.get(like.getParent());
            collection.remove(like);
        }

        if (save) {
            feedDao.deleteLike(like);
        }
    }

    /**
     * Adds to the post's set, creating the set when absent. save also inserts the row.
     */
    private synchronized void addUserLike(FeedLike like, boolean save) {
        Set<FeedLike> collection;
        if (userLikesByPostId.containsKey(like.getParent())) {
            collection = userLikesByPostId.get(like.getParent());
        } else {
            collection = new LinkedHashSet<>(1);
            userLikesByPostId.put(like.getParent(), collection);
        }
        collection.add(like);
        if (save) {
            feedDao.insertLike(like);
        }
    }

    /**
     * Raises the repost count and posts the whole stats map so observers of getStatsMap re-read
     * it.
     */
    final synchronized void incrementCounter(long eventId) {
        FeedStat stat = getFeedStat(eventId);
        if (stat != null) {
            stat.setRepostCount(stat.getRepostCount() + 1);
        }

        countersLiveData.postValue(countersByPostId);
    }

    /**
     * Raises the like count, adds the attachment to the post's set and posts the whole likes map.
     * save also inserts the row.
     */
    private synchronized void addLike(FeedLikeAttach like, boolean save) {
        FeedStat stat = getFeedStat(like.getParent());
        if (stat != null) {
            stat.setLikeCount(stat.getLikeCount() + 1);
        }

        Set<FeedLikeAttach> collection;
        if (likesByPostId.containsKey(like.getParent())) {
            collection = likesByPostId.get(like.getParent());
        } else {
            collection = new LinkedHashSet<>(1);
            likesByPostId.put(like.getParent(), collection);
        }
        collection.add(like);
        likesLiveData.postValue(likesByPostId);
        if (save) {
            feedDao.insertLikeAttach(like);
        }
    }

    /**
     * The like count is floored at zero, so 0 stays 0 and 3 becomes 2.
     */
    private synchronized void removeLike(FeedLikeAttach like, boolean save) {
        FeedStat stat = getFeedStat(like.getParent());
        if (stat != null) {
            stat.setLikeCount(Math.max(stat.getLikeCount() - 1, 0));
        }

        if (likesByPostId.containsKey(like.getParent())) {
            Set<FeedLikeAttach> collection = likesByPostId.get(like.getParent());
            collection.remove(like);
        }

        if (save) {
            feedDao.deleteLikeAttach(like);
        }
    }

    /**
     * Bulk counterpart of addLike. It replaces whole sets per parent post, changes no like counts
     * and does not post likesLiveData.
     */
    private synchronized void addLikes(List<FeedLikeAttach> likes, boolean cache) {
        if (likes != null && likes.size() != 0) {
            Map<Long, Set<FeedLikeAttach>> collected = new HashMap<>();
            for (FeedLikeAttach element : likes) {
                Set<FeedLikeAttach> collection;
                if (collected.containsKey(element.getParent())) {
                    collection = collected.get(element.getParent());
                } else {
                    collection = new LinkedHashSet<>(1);
                    collected.put(element.getParent(), collection);
                }
                collection.add(element);
            }
            likesByPostId.putAll(collected);
            if (cache) {
                feedDao.insertLikeAttachAll(likes);
            }
        }
    }
//endregion 消息缓存更新

    //region 消息展示
    private void ensureUserLoaded(FeedEntity event) {
        // A null event has no author to load.
        if (event == null) {
            return;
        }

        // Only usersById is checked, so an author already there needs no request.
        FeedUser author = findUserCached(event.getAccount());
        if (author != null) {
            return;
        }

        // Once the author's info is loaded, refreshSignal is set so the UI redraws rows that were
        // waiting for that author.
        LiveDatas.observeOnce(loadAccount(event.getAccount()), new Observer<UserInfo>() {
            @Override
            public void onChanged(@Nullable UserInfo user) {
                refreshSignal.setValue(null);
            }
        });
    }

    /**
     * Loads the missing author of each post. A null or empty list does nothing.
     */
    private void loadPosts(List<FeedEntity> posts) {
        if (posts == null || posts.size() == 0) {
            return;
        }

        for (FeedEntity post : posts) {
            ensureUserLoaded(post);
        }
    }
    //endregion消息展示

    //region 草稿
    final void clearLocal() {
        // Empties the timeline table. An edge fetch calls this right before inserting its page, so
        // the table then holds only that page.
        feedDao.clearTimeline();
    }

    @Override
    public final LiveData<Resource<FeedEntity>> postMedia(MediaItem item) {
        // Builds a post from the media item for the current user and sends it through postFeed.
        FeedEntity item1 = FeedEntity.createFromMedia(getUserId(), item);
        return postFeed(item1);
    }

    @Override
    public final LiveData<Resource<FeedEntity>> postFeed(FeedEntity event) {
        final MutableLiveData<Resource<FeedEntity>> result = new MutableLiveData<>();
        // The draft is saved before any network work. The entity returned by save is the one
        // tracked from here on, and its event id is the key used in every jumpTarget pair.
        final FeedEntity saved = helper.save(event);

        // The UI gets the draft at once, before any upload or send.
        jumpTarget.postValue(new Pair<>(saved.getEventId(), saved));
        // Posts with media upload on the network executor first. Posts without media are sent at
        // once on the caller's thread.
        if (saved.getMedias() != null && saved.getMedias().size() > 0) {
            networkExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (Media media : saved.getMedias()) {
                        // Checked before each media item, so a draft deleted mid-upload stops the
                        // work and the caller gets the deleted notice.
                        if (!helper.contains(saved)) {
                            // 已被删除
                            notifyDeleted(result);
                            return;
                        }
                        // Media that already has a URL is skipped, so resending a failed draft
                        // uploads only what is still missing.
                        if (media.hasUrl()) {
                            continue;
                        }

                        UploadManager uploader = UploadManager.getInstance();
                        try {
                            UploadResult uploadResult = uploader.uploadFileWithRetry(
                                    new UploadInfo(media.getLocalPath(), media.getMd5(), media.getMimeType()), null);

                            // On success the media gets its URL, the draft is stored with state 2
                            // and the UI is told, then the loop moves on.
                            if (uploadResult.isSuccess()) {
                                media.url = uploadResult.getUrl();
                                saved.setState(2);
                                helper.put(saved);
                                jumpTarget.postValue(new Pair<>(saved.getEventId(), saved));
                                continue;
                            } else {
                                // On a failed upload the caller gets an error with status code 0
                                // and no data, and the draft is stored with state 3 and shown
                                // again.
                                result.postValue(new Resource<FeedEntity>(new ApiStatus(0, "文件上传失败"), null));
                                saved.setState(3);
                                helper.put(saved);
                                jumpTarget.postValue(new Pair<>(saved.getEventId(), saved));
                            }
                        } catch (FileNotFoundException e) {
                            result.postValue(new Resource<FeedEntity>(new ApiStatus(ApiException.ofUnspecificCause(e)), null));
                            saved.setState(3);
                            helper.put(saved);
                            jumpTarget.postValue(new Pair<>(saved.getEventId(), saved));
                            e.printStackTrace();
                        }

                        // Reached only after a failed upload, because successful uploads continue
                        // the loop. The first failure therefore ends the loop, and the post is not
                        // sent.
                        return;
                    }

                    // 所有文件均已上传，直接发送
                    ioExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            sendPost(saved, result);
                        }
                    });
                }
            });
        } else {
            sendPost(saved, result);
        }
        return result;
    }

    /**
     * Reposts and plain posts use different request types. The rest of the flow is the same for
     * both.
     */
    private void sendPost(final FeedEntity event, final MutableLiveData<Resource<FeedEntity>> data) {
        EventRequest exchange;
        if (event.isRepost()) {
            exchange = new FeedRepost(event);
        } else {
            exchange = new PostFeedRequest(event);
        }
        LiveDatas.observeOnce(requester.loadWithCallback(exchange, new ResultCallback<EventRequest>() {
            @Override
            public void onSuccess(EventRequest result) {
                // On success the hook runs before the draft is deleted. The jumpTarget pair then
                // maps the draft's event id to the server's entity so the UI can swap one for the
                // other.
                if (result.getResult().isSuccess()) {
                    onPostPublished();
                    helper.delete(event);
                    jumpTarget.postValue(new Pair<>(event.getEventId(), result.getEvent()));
                    onPostAdded(result.getEvent());
                } else if (!helper.contains(event)) {
                    // 已被删除
                    notifyDeleted(data);
                } else {
                    // A failed send keeps the draft, marked with state 3 and shown again.
                    event.setState(3);
                    helper.put(event);
                    jumpTarget.postValue(new Pair<>(event.getEventId(), event));
                }
            }

        }), new Observer<EventRequest>() {
            @Override
            public void onChanged(@Nullable EventRequest result) {
                // The caller's result: on success the server entity is also inserted into the
                // timeline table and returned. On failure the caller gets the deleted notice or
                // the error with no data.
                if (result.getResult().isSuccess()) {
                    FeedEntity data0 = result.getEvent();
                    feedDao.insertTimeline(FeedTimeline.fromEntity(data0));
                    data.postValue(new Resource<>(result.getResult(), data0));
                } else {
                    if (!helper.contains(event)) {
                        // 已被删除
                        notifyDeleted(data);
                    } else {
                        data.postValue(new Resource<FeedEntity>(result.getResult(), null));
                    }
                }
            }
        });
    }

    private void notifyDeleted(MutableLiveData<Resource<FeedEntity>> data) {
        // The status has code 0 and a fixed message, with no data attached.
        data.postValue(new Resource<FeedEntity>(
                new ApiStatus(
                        0,
                        "动态已删除")));
    }
    //endregion 草稿

    //region 评论
    @Override
    public final LiveData<Resource<FeedComment>> postComment(FeedComment item) {
        final MutableLiveData<Resource<FeedComment>> result = new MutableLiveData<>();
        // This callback overrides nothing, so all caching for a comment happens in the observer
        // below.
        LiveDatas.observeOnce(requester.loadWithCallback(new CommentRequest(item), new ResultCallback<EventRequest>() {
        }), new Observer<EventRequest>() {
            @Override
            public void onChanged(@Nullable EventRequest response) {
                if (response.getResult().isSuccess()) {
                    // The stored comment is a copy of the server's event. It is not the item
                    // passed in.
                    FeedComment copy = FeedComment.copyOf(response.getEvent());
                    result.postValue(new Resource<>(response.getResult(), copy));
                    // Adding the attachment with mark true raises the post's comment count and
                    // writes the row. pinnedGroup then carries the new comment to its observers.
                    addReaction(copy.toAttach(), true);
                    pinnedGroup.postValue(copy);
                } else {
                    result.postValue(new Resource<FeedComment>(response.getResult(), null));
                }
            }
        });
        return result;
    }
    //endregion 评论

    //region 文章详情页
    @Override
    @NonNull
    public FeedEntity getItemById(long eventId) {
        // Lookup order is the in-memory cache, then the timeline table, then the homepage table.
        // The result is null when none of them has the post.
        FeedEntity entity;
        if (messagesById.containsKey(eventId)) {
            entity = messagesById.get(eventId);
        } else {
            entity = feedDao.getTimelineById(eventId);
            if (entity == null) {
                entity = feedDao.getHomepageById(eventId);
            }
        }
        return entity;
    }

    @Override
    @NonNull
    public LiveData<FeedEntity> observeItemById(long eventId) {
        // deliver false: the server is asked only when no local copy is found.
        return loadPostLive(eventId, true, true, false);
    }

    @Override
    @NonNull
    public LiveData<FeedEntity> loadFeed(long postId, boolean local, boolean remote) {
        // deliver true: with remote set, the server is asked even after a local hit, so a fresh
        // copy follows the cached one. For example, loadFeed(9, true, true) on a cached post emits
        // the cached post, then the server's.
        return loadPostLive(postId, local, remote, true);
    }

    @NonNull
    private LiveData<FeedEntity> loadPostLive(final long postId,
                                              final boolean local,
                                              final boolean remote,
                                              final boolean deliver) {
        // Flags: local looks in memory and then in the tables, remote allows a server fetch, and
        // deliver adds a server refresh after a local hit. With local and remote both false the
        // result never gets a value.
        final MediatorLiveData<FeedEntity> result = LiveDatas.newMediatorLiveData();
        if (local) {
            // A memory hit is posted at once and skips the tables.
            if (messagesById.containsKey(postId)) {
                result.postValue(messagesById.get(postId));
                if (remote && deliver) {
                    loadPostRemote(postId, result);
                }
            } else {
                // addSource keeps the source attached, so later changes to the row run this
                // observer again and re-deliver the post.
                result.addSource(feedDao.getTimelineByIdLive(postId), new Observer<FeedEntity>() {
                    @Override
                    public void onChanged(@Nullable final FeedEntity p) {
                        if (p == null) {
                            // Not in the timeline table, so the homepage table is tried next. The
                            // server is asked only when neither table has the row and remote is
                            // set.
                            result.addSource(feedDao.getHomepageByIdLive(postId), new Observer<FeedEntity>() {
                                @Override
                                public void onChanged(@Nullable FeedEntity e) {
                                    if (e != null) {
                                        deliverPost(e, result, deliver, remote, postId);
                                    } else if (remote) {
                                        loadPostRemote(postId, result);
                                    }
                                }
                            });
                        } else {
                            deliverPost(p, result, deliver, remote, postId);
                        }
                    }
                });
            }
        } else if (remote) {
            loadPostRemote(postId, result);
        }

        return result;
    }

    private void loadPostRemote(final long postId, final MediatorLiveData<FeedEntity> result) {
        // No callback is passed, so onSuccess does no caching. applyPostResponse does it when the
        // answer is observed.
        result.addSource(requester.loadWithCallback(new FeedEventsRequest(postId), null),
                new Observer<FeedEventsRequest>() {
                    @Override
                    public void onChanged(@Nullable FeedEventsRequest response) {
                        applyPostResponse(response, postId, result);
                    }
                });
    }

    /**
     * A found post is posted, then refreshed from the server when remote and deliver are both set.
     * A null post goes straight to the server.
     */
    private void deliverPost(@Nullable final FeedEntity p, final MediatorLiveData<FeedEntity> result, final boolean deliver, final boolean remote, final long postId) {
        if (p == null) {
            loadPostRemote(postId, result);
        } else {
            result.postValue(p);
            if (remote && deliver) {
                loadPostRemote(postId, result);
            }
        }
    }

    private void applyPostResponse(@Nullable FeedEventsRequest response, long postId, MutableLiveData<FeedEntity> result) {
        // A failed fetch posts null, so observers see the post as unavailable.
        if (!response.getResult().isSuccess()) {
            result.postValue(null);
        } else {
            // Related users, likes, stats and origin posts are cached before the events, so the
            // post read back below comes with its data.
            saveResponse(response);
            addMessages(response.getEvents(), true);

            // Read back from messagesById, so this is null when the response did not include the
            // requested post.
            result.postValue(messagesById.get(postId));
        }
    }
    //endregion 文章详情页

    //region 锚点翻页
    @Override
    public LiveData<Resource<Pair<List<FeedEntity>, String>>> loadPairedItems(
            final FeedEntity top,
            final FeedEntity bottom,
            final boolean edge,
            boolean withDraft) {
        // pending collects drafts, which are always placed before the server's posts in every list
        // emitted.
        final MutableLiveData<Resource<Pair<List<FeedEntity>, String>>> result = new MutableLiveData<>();
        final List<FeedEntity> pending = new ArrayList<>();
        // A fresh top-of-feed load with drafts first emits a local snapshot: drafts followed by
        // the timeline table. It then fetches the server page.
        if (edge && withDraft) {
            final LiveData<List<FeedEntity>> draft = helper.getLiveItems();
            //region 草稿+动态下拉
            LiveDatas.observeOnce(draft, new Observer<List<FeedEntity>>() {
                @Override
                public void onChanged(@Nullable List<FeedEntity> events) {
                    draft.removeObserver(this);
                    pending.addAll(events);
                    LiveDatas.observeOnce(feedQueryDao.getTimelineLive(), new Observer<List<FeedEntity>>() {
                        @Override
                        public void onChanged(@Nullable List<FeedEntity> entities) {
                            // Drafts are inserted at the front of the list read from the table.
                            entities.addAll(0, pending);
                            // The local snapshot is emitted with status CANCELLED. fetchPostPage
                            // then emits again with the server's status.
                            result.setValue(new Resource<>(ApiStatus.CANCELLED, Pair.create(entities, "")));

                            fetchPostPage(top, bottom, result, edge, pending);
                        }
                    });
                }
            });
//endregion 草稿+动态下拉
        } else {
            // Without the draft snapshot, pending stays empty and only the server page is emitted.
            fetchPostPage(top, bottom, result, edge, pending);
        }
        return result;
    }

    /**
     * An edge fetch sends no anchors. Otherwise the gap between top and bottom is requested. While
     * the server sends full pages of only hidden (deleted) events, the request repeats with the
     * last of them as the new bottom, so an empty page is not taken for the end. Only the first
     * page with visible events is applied and emitted.
     */
    private void fetchPostPage(final FeedEntity top, final FeedEntity bottom,
                               final MutableLiveData<Resource<Pair<List<FeedEntity>, String>>> result,
                               final boolean edge,
                               final List<FeedEntity> draft) {
        FeedCheckRequest page;
        if (edge) {
            // No anchors ask for the newest page. Otherwise the request spans the gap between top
            // and bottom.
            page = new FeedCheckRequest(null, null);
        } else {
            page = new FeedCheckRequest(top, bottom);
        }
        LiveDatas.observeOnce(requester.loadWithCallback(page, new ResultCallback<FeedCheckRequest>() {
            @Override
            public void onSuccess(FeedCheckRequest response) {
                if (response.getResult().isSuccess()) {
                    if (edge) {
                        // An edge fetch also fires a sync request through loadDefault. Its answer
                        // is not observed here.
                        requester.loadDefault(new FeedSyncRequest(true, true, false, false));
                    }
                    // Authors are loaded and the cursor saved only for an edge fetch or a page
                    // that is not skipped. Skipped pages do neither.
                    if (edge || !response.isNoMoreEvents()) {
                        loadPosts(response.getSimpleEvents());
                        if (edge) {
                            // The table is emptied first, so after an edge fetch it holds only
                            // this page.
                            clearLocal();
                        }
                        feedDao.insertTimelineAll(response.getEvents());
                    }
                }
            }

        }), new Observer<FeedCheckRequest>() {
            @Override
            public void onChanged(@Nullable FeedCheckRequest response) {
                if (response.getResult().isSuccess()) {
                    if (!edge && response.isNoMoreEvents()) {
                        // top stays fixed and draft is passed along, so the page finally emitted
                        // still has the drafts in front.
                        fetchPostPage(top, response.getLastEvent(), result, edge, draft);
                    } else {
                        // Caches are filled only for the page that is emitted. Skipped pages leave
                        // them unchanged.
                        applyEventList(response);

                        // The list is copied so that putting drafts in front leaves the response's
                        // own list as it was.
                        List<FeedEntity> entities = new ArrayList<>(response.getSimpleEvents());
                        entities.addAll(0, draft);
                        result.setValue(new Resource<>(response.getResult(), Pair.<List<FeedEntity>, String>create(entities, "")));

                    }
                } else {
                    // On failure the pair carries a null list with the server's status.
                    result.setValue(new Resource<>(response.getResult(), Pair.<List<FeedEntity>, String>create(null, "")));
                }
            }
        });
    }

    /**
     * Fills every cache from a list response and also writes each kind to the database.
     */
    private void applyEventList(EventListBase response) {
        addUserLikes(response.getUserLikes(), true);
        addCounters(response.getEventStats(), true);

        addUsers(response.getUsers(), true);
        addMessages(response.getOriginEvents(), true);

        addLikes(response.getLikes(), true);
        addReactions(response.getComments(), true);
    }

    /**
     * Same as applyEventList without the like and comment attachments, which a single-post
     * response is not read for.
     */
    private void saveResponse(FeedEventsRequest response) {
        addUserLikes(response.getUserLikes(), true);
        addCounters(response.getEventStats(), true);
        addUsers(response.getUsers(), true);
        addMessages(response.getOriginEvents(), true);
    }
    //endregion 锚点翻页

    //region 搜索分页
    @Override
    public LiveData<Resource<List<FeedEntity>>> searchItems(final FeedEntity top, final FeedEntity bottom, final String filter) {
        // Passes the search result through unchanged, whatever its status.
        return Transformations.map(
                searchRemote(top, bottom, filter),
                new Function<Resource<List<FeedEntity>>, Resource<List<FeedEntity>>>() {
                    @Override
                    public Resource<List<FeedEntity>> apply(Resource<List<FeedEntity>> input) {
                        if (!input.getStatus().isSuccess()) {
                        }
                        return input;
                    }
                }
        );
    }

    private LiveData<Resource<List<FeedEntity>>> searchRemote(FeedEntity top, FeedEntity bottom, String filter) {
        final MutableLiveData<Resource<List<FeedEntity>>> result = new MutableLiveData<>();
        LiveDatas.observeOnce(requester.loadWithCallback(new FeedHistoryRequest(top, bottom, filter), new ResultCallback<EventListBase>() {
            @Override
            public void onSuccess(EventListBase response) {
                // Caches are filled only on success. The observer below emits either way.
                if (response.getResult().isSuccess()) {
                    applyEventList(response);
                }
            }
        }), new Observer<EventListBase>() {
            @Override
            public void onChanged(@Nullable EventListBase response) {
                // The status and events are emitted whatever the outcome, then the authors of the
                // listed posts are loaded.
                result.setValue(new Resource<>(response.getResult(), response.getSimpleEvents()));
                loadPosts(response.getSimpleEvents());
            }
        });
        return result;
    }
    //endregion 搜索分页

    //region 锚点分页
    @Override
    public LiveData<Resource<List<FeedEntity>>> loadChildItems(final long postId, final FeedEntity top) {
        // Reposts of a post, paged from top. The users in each page are cached and written to the
        // table.
        final MutableLiveData<Resource<List<FeedEntity>>> result = new MutableLiveData<>();
        LiveDatas.observeOnce(requester.loadWithCallback(new RepostListRequest(postId, top), new ResultCallback<RepostListRequest>() {
            @Override
            public void onSuccess(RepostListRequest response) {
                super.onSuccess(response);
                addUsers(response.getUsers(), true);
            }
        }), new Observer<RepostListRequest>() {
            @Override
            public void onChanged(@Nullable RepostListRequest response) {
                result.setValue(new Resource<>(response.getResult(), response.getEvents()));
            }
        });
        return result;
    }

    @Override
    public LiveData<Resource<FeedCount>> loadFeedCount(String account) {
        final MutableLiveData<Resource<FeedCount>> result = new MutableLiveData<>();

        LiveDatas.observeOnce(requester.loadWithCallback(new FeedCountRequest(account), new ResultCallback<FeedCountRequest>() {
            @Override
            public void onSuccess(FeedCountRequest response) {
                super.onSuccess(response);
                if (response.getResult().isSuccess()) {
                    // A successful count is stored so a later failure has something to show.
                    recordItem(response.toCount(), true);
                }
            }
        }), new Observer<FeedCountRequest>() {
            @Override
            public void onChanged(@Nullable FeedCountRequest response) {
                if (response.getResult().isSuccess()) {
                    result.setValue(new Resource<>(response.getResult(), response.toCount()));
                } else {
                    // On failure the stored count is returned with the failing status. For
                    // example, a failed request after an earlier success returns that earlier
                    // count.
                    result.setValue(new Resource<>(response.getResult(), feedDao.getCountEntity()));
                }
            }
        });
        return result;
    }

    @Override
    public LiveData<Resource<List<FeedComment>>> loadReplies(long likeId, FeedEntity remark) {
        final MutableLiveData<Resource<List<FeedComment>>> result = new MutableLiveData<>();
        // Replies page. Only users are cached, and the comments themselves go straight to the
        // caller.
        LiveDatas.observeOnce(requester.loadWithCallback(new CommentListRequest(likeId, remark), new ResultCallback<CommentListRequest>() {
            @Override
            public void onSuccess(CommentListRequest response) {
                super.onSuccess(response);
                addUsers(response.getUsers(), true);
            }
        }), new Observer<CommentListRequest>() {
            @Override
            public void onChanged(@Nullable CommentListRequest response) {
                result.setValue(new Resource<>(response.getResult(), response.getEvents()));
            }
        });
        return result;
    }
    //endregion 锚点分页

    //region 数量分页
    @Override
    public LiveData<Resource<List<FeedLike>>> loadLikes(long likeId, FeedEntity remark) {
        final MutableLiveData<Resource<List<FeedLike>>> result = new MutableLiveData<>();
        // Likes page. Only users are cached, and the like records go to the caller.
        LiveDatas.observeOnce(requester.loadWithCallback(new LikeListRequest(likeId, remark), new ResultCallback<LikeListRequest>() {
            @Override
            public void onSuccess(LikeListRequest response) {
                super.onSuccess(response);
                addUsers(response.getUsers(), true);
            }
        }), new Observer<LikeListRequest>() {
            @Override
            public void onChanged(@Nullable LikeListRequest response) {
                result.setValue(new Resource<>(response.getResult(), response.getEvents()));
            }
        });
        return result;
    }
    //endregion 数量分页

    //region Messages
    @Override
    public LiveData<Resource<Long>> setLike(final long postId, final boolean state) {
        final MutableLiveData<Resource<Long>> result = new MutableLiveData<>();
        LiveDatas.observeOnce(
                requester.loadWithCallback(new LikeFeedRequest(getUserId(), postId, state), new ResultCallback<LikeFeedRequest>() {
                    @Override
                    public void onSuccess(LikeFeedRequest response) {
                        super.onSuccess(response);
                        FeedLike like = response.getLikeRecord();
                        // Result code 920 is handled the same as success, so the local like state
                        // follows the requested state in both cases.
                        if (response.getResult().isSuccess() || response.getResult().getCode() == 920) {
                            if (state) {
                                // Liking adds the own record and the attachment, which raises the
                                // like count, writes both rows and posts the record to addedLike.
                                addUserLike(like, true);
                                addLike(FeedLikeAttach.fromEntity(like), true);
                                addedLike.postValue(like);
                            } else {
                                removeUserLike(like, true);
                                // Unliking mirrors this: the like count drops but never below
                                // zero, both rows are deleted and the record goes to removedLike.
                                removeLike(FeedLikeAttach.fromEntity(like), true);
                                removedLike.postValue(like);
                            }
                        }
                    }
                }),
                new Observer<LikeFeedRequest>() {
                    @Override
                    public void onChanged(@Nullable LikeFeedRequest response) {
                        // The data is always 0L. The outcome is carried by the status alone.
                        result.setValue(new Resource<>(response.getResult(), 0L));
                    }
                });
        return result;
    }

    @Override
    public LiveData<Resource<List<FeedMessage>>> syncMessages(final boolean selected, final boolean friendly) {
        final LiveData<Resource<List<FeedMessage>>> result = new MutableLiveData<>();
        // The selection as it stands now: the answer's observer below may add the new messages to
        // it before the callback, which runs on another thread, compares them.
        final Set<FeedMessage> selectedBefore = selectedSessions.getValue() == null ? null : new HashSet<>(selectedSessions.getValue());
        LiveDatas.observeOnce(
                requester.loadWithCallback(new FeedSyncRequest(selected, friendly, true, true),
                        new ResultCallback<FeedSyncRequest>() {
                            @Override
                            public void onSuccess(FeedSyncRequest response) {
                                super.onSuccess(response);
                                if (response.getResult().isSuccess()) {
                                    Set<FeedMessage> selectedCache = selectedBefore;
                                    // diff starts true. It turns false only when a non-empty
                                    // selection existed before the request and every new message
                                    // is already in it.
                                    boolean diff = true;
                                    if (response.getNewMessages() != null && selectedCache != null && !selectedCache.isEmpty()) {
                                        // 仅当存在缓存中没有的消息时才更新
                                        diff = false;
                                        // For example, a selection of {m1, m2} with new messages
                                        // [m1] leaves diff false and nothing is applied. New
                                        // messages [m1, m3] set diff true.
                                        for (FeedMessage item : response.getNewMessages()) {
                                            if (!selectedCache.contains(item)) {
                                                diff = true;
                                                break;
                                            }
                                        }
                                    }

                                    if (diff) {
                                        // 1 when the server reports new feeds, otherwise 0.
                                        int eN = 0;
                                        if (response.getHasNewFeeds()) {
                                            eN = 1;
                                        }
                                        int tN = 0;
                                        if (response.getNewMessages() != null) {
                                            feedDao.insertMessageAll(response.getNewMessages());
                                            // The count of new messages, which are also written to
                                            // the messages table.
                                            tN = response.getNewMessages().size();
                                        }
                                        int addN = 0;
                                        if (response.getNewMessages() != null) {
                                            newMessagesLiveData.postValue(response.getNewMessages());
                                            for (FeedMessage message : response.getNewMessages()) {
                                                // Counts only the messages flagged as new.
                                                if (message.isNew()) {
                                                    addN++;
                                                }

                                                // Each message also updates the post caches.
                                                // Comments and replies become comment attachments,
                                                // likes become like attachments, and reposts raise
                                                // the parent post's repost count.
                                                if (message.isComment() ||
                                                        message.isReply()) {
                                                    FeedCommentAttach attach = FeedCommentAttach.copyOfAttach(message);
                                                    addReaction(attach, true);
                                                }

                                                if (message.isLike()) {
                                                    FeedLikeAttach attach = FeedLikeAttach.fromEntity(message);
                                                    addLike(attach, true);
                                                }

                                                if (message.isRepost()) {
                                                    incrementCounter(message.getParent());
                                                }
                                            }
                                        }

                                        // The notice is changed only when there is a new feed or
                                        // at least one message. For example, new feeds with 3
                                        // messages, 2 of them new, call applyCountDelta(1, 3, 2,
                                        // selected).
                                        if (eN + tN > 0) {
                                            applyCountDelta(eN, tN, addN, selected);
                                        }
                                        addUsers(response.getUsers(), true);
                                    }
                                }
                            }
                        }),
                new Observer<FeedSyncRequest>() {
                    @Override
                    public void onChanged(@Nullable FeedSyncRequest response) {
                        ((MutableLiveData) result).setValue(new Resource<>(response.getResult(), response.getNewMessages()));
                        if (response.getNewMessages() != null) {
                            messageList.setValue(response.getNewMessages());
                            if (selectedSessions.getValue() != null) {
                                // The new messages are placed first, ahead of the existing
                                // selection, in a LinkedHashSet.
                                Set<FeedMessage> temp = new LinkedHashSet<>(response.getNewMessages());
                                temp.addAll(selectedSessions.getValue());
                                selectedSessions.setValue(temp);
                            } else {
                                selectedSessions.setValue(new HashSet<>(response.getNewMessages()));
                            }
                        }
                    }
                });
        return result;
    }

    @Override
    public LiveData<Resource<List<FeedMessage>>> loadMessagesBefore(final FeedMessage anchor) {
        final MutableLiveData<Resource<List<FeedMessage>>> result = new MutableLiveData<>();
        // Page size. The table is read first, and the server is asked only for what the table
        // lacks.
        int limit = 10;
        // A null anchor uses Long.MAX_VALUE as the time bound, so the read starts from the newest
        // messages.
        LiveDatas.observeOnce(feedQueryDao.getMessagesBefore(limit, anchor == null ? Long.MAX_VALUE : anchor.getEventTime()),
                new Observer<List<FeedMessage>>() {
                    @Override
                    public void onChanged(@Nullable List<FeedMessage> messages) {
                        final List<FeedMessage> cached;
                        if (messages == null) {
                            cached = new ArrayList<>();
                        } else {
                            cached = new ArrayList<>(messages);
                        }

                        int cacheSize = cached.size();
                        // The server continues from the last cached message, or from the anchor
                        // when the table had none.
                        final FeedMessage latest = cacheSize > 0 ? cached.get(cacheSize - 1) : anchor;
                        // A full page from the table needs no request.
                        if (cacheSize >= limit) {
                            result.setValue(new Resource<List<FeedMessage>>(ApiStatus.SUCCESS, cached));
                        } else {
                            // For example, 4 cached messages leave 6 to request.
                            final int missing = limit - cacheSize;
                            FeedMessageCheckRequest request = new FeedMessageCheckRequest(
                                    latest,
                                    1,
                                    missing);
                            LiveDatas.observeOnce(requester.loadWithCallback(request, new ResultCallback<FeedMessageCheckRequest>() {
                                @Override
                                public void onSuccess(FeedMessageCheckRequest response) {
                                    super.onSuccess(response);
                                    if (response.getEvents() != null) {
                                        // Fetched messages are written to the table, so the next
                                        // page can be served locally.
                                        feedDao.insertMessageAll(response.getEvents());
                                    }
                                    addUsers(response.getUsers(), true);
                                }
                            }), new Observer<FeedMessageCheckRequest>() {
                                @Override
                                public void onChanged(@Nullable FeedMessageCheckRequest response) {
                                    if (response.getEvents() != null) {
                                        // Server messages are appended after the cached ones.
                                        cached.addAll(response.getEvents());

                                        result.setValue(new Resource<List<FeedMessage>>(
                                                ApiStatus.SUCCESS,
                                                cached));
                                    } else if (cached.size() > 0) {
                                        // A server answer without events still returns the partial
                                        // cached page as success.
                                        result.setValue(new Resource<List<FeedMessage>>(
                                                ApiStatus.SUCCESS,
                                                cached));
                                    } else {
                                        // With nothing cached and nothing from the server, the
                                        // caller gets the server's status and no data.
                                        result.setValue(new Resource<List<FeedMessage>>(
                                                response.getResult()
                                        ));
                                    }
                                }
                            });
                        }
                    }
                });

        return result;
    }

    @Override
    public LiveData<Resource<Boolean>> deleteMessage(final FeedMessage message) {
        final MutableLiveData<Resource<Boolean>> result = new MutableLiveData<>();
        // The delete is keyed by the message's event id only.
        DeleteMessageEvents request = new DeleteMessageEvents(message.getEventId());
        LiveDatas.observeOnce(requester.loadWithCallback(request, new ResultCallback<DeleteMessageEvents>() {
            @Override
            public void onSuccess(DeleteMessageEvents response) {
                super.onSuccess(response);
                if (!response.getResult().isSuccess()) {
                    // On failure the message is written back to the table, so the local row
                    // survives a failed delete.
                    feedDao.insertMessage(message);
                }
            }
        }), new Observer<DeleteMessageEvents>() {
            @Override
            public void onChanged(@Nullable DeleteMessageEvents response) {
                // The data is true only when the server reports success.
                result.setValue(new Resource<>(response.getResult(), response.getResult().isSuccess()));
            }
        });
        return result;
    }

    @Override
    public LiveData<Resource<Boolean>> emptyMessages() {
        final MutableLiveData<Resource<Boolean>> result = new MutableLiveData<>();
        LiveDatas.observeOnce(
                requester.loadWithCallback(new MessageEmptyRequest(), new ResultCallback<MessageEmptyRequest>() {
                    @Override
                    public void onSuccess(MessageEmptyRequest response) {
                        super.onSuccess(response);
                        if (response.getResult().isSuccess()) {
                            // The table is cleared only after the server empties the messages.
                            // messageList then gets null.
                            feedDao.clearMessages();
                            messageList.postValue(null);
                        }
                    }
                }), new Observer<MessageEmptyRequest>() {
                    @Override
                    public void onChanged(@Nullable MessageEmptyRequest response) {
                        result.setValue(new Resource<>(response.getResult(), response.getResult().isSuccess()));
                    }
                });
        return result;
    }

    //endregion Messages

    @Override
    public void deleteItem(FeedEntity event) {
        // Only the local draft is dropped. The server is not contacted.
        helper.delete(event);
    }

    @Override
    public LiveData<Resource<ErrorInfo>> deleteFeedEvent(final FeedEntity event) {

        final MutableLiveData<Resource<ErrorInfo>> result = new MutableLiveData<>();
        LiveDatas.observeOnce(requester.loadWithCallback(new FirstValueDeleteRequest(event.getEventId()), new ResultCallback<FirstValueDeleteRequest>() {
            @Override
            public void onSuccess(FirstValueDeleteRequest response) {
                super.onSuccess(response);
                // The cache is changed only when the request succeeds and its first value is
                // present with error code 200.
                if (response.getResult().isSuccess() && response.getFirstValue() != null && response.getFirstValue().getErrorCode() == 200) {
                    if (event instanceof FeedComment) {
                        // A comment is removed from its post's attachments, which lowers the
                        // comment count and deletes the row, and is posted to selectedGroup.
                        removeReaction(FeedCommentAttach.copyOfAttach(event), true);
                        selectedGroup.postValue((FeedComment) event);
                    } else if (event instanceof FeedEntity) {
                        // Any other event is treated as a post: its timeline row and cached copy
                        // go, and it is posted to oldestItem.
                        onPostRemoved(event);
                    }

                }
            }
        }), new Observer<FirstValueDeleteRequest>() {
            @Override
            public void onChanged(@Nullable FirstValueDeleteRequest response) {
                result.setValue(new Resource<>(response.getResult(), response.getFirstValue()));
            }
        });

        return result;
    }

    public LiveData<Resource<String>> fetchTask() {
        // A successful, non-empty task JSON is stored under the task key for same-day reuse by
        // loadItemsPage.
        LiveData<QTaskGetRequest> response = requester.loadWithCallback(new QTaskGetRequest(), new ResultCallback<QTaskGetRequest>() {
            @Override
            public void onSuccess(QTaskGetRequest result) {
                super.onSuccess(result);
                if (result.getResult().isSuccess() && !TextUtils.isEmpty(result.getTaskJson())) {
                    getUserSettings().putString(false, KEY_FEED_TASK, result.getTaskJson());
                }
            }
        });
        // The request is exposed as a Resource carrying the raw task JSON.
        return Transformations.map(response, new Function<QTaskGetRequest, Resource<String>>() {
            @Override
            public Resource<String> apply(QTaskGetRequest input) {
                return new Resource<String>(input.getResult(), input.getTaskJson());
            }
        });
    }

    @Override
    public LiveData<Resource<List<RecommendFeed>>> loadItemsPage(int limit, final boolean fetchTaskNeeded) {
        final MutableLiveData<Resource<List<RecommendFeed>>> result = new MutableLiveData<>();
        // The first call ever finds the flag unset and asks for cached data, then sets the flag.
        // Every later call asks with useCache false.
        boolean isInit = getUserSettings().getBoolean(false, KEY_FEED_TASK_INIT);
        boolean useCache = !isInit;
        if (!isInit) {
            getUserSettings().putBoolean(false, KEY_FEED_TASK_INIT, true);
        }
        LiveDatas.observeOnce(requester.loadWithCallback(new RecFeedRequest(limit, useCache), new ResultCallback<RecFeedRequest>() {
            @Override
            public void onSuccess(RecFeedRequest response) {
                if (response.getResult().isSuccess()) {
                    loadPosts(response.getSimpleEvents());
                    if (fetchTaskNeeded) {
                        // The page is reversed before insertion. The table is then trimmed below
                        // the cutoff that feedDao computes.
                        LinkedList<RecommendFeed> list = new LinkedList<>(response.getEvents());
                        Collections.reverse(list);
                        feedDao.insertRecommendAll(list);
                        int count = feedDao.getRecommendCutoff();
                        feedDao.deleteRecommendBefore(count);
                    }
                }
            }
        }), new Observer<RecFeedRequest>() {
            @Override
            public void onChanged(@Nullable RecFeedRequest response) {
                // Caches are filled from the response before the result is emitted.
                applyEventList(response);
                result.setValue(new Resource<>(response.getResult(), response.getEvents()));
                if (fetchTaskNeeded) {
                    String msg = getUserSettings().getString(false, KEY_FEED_TASK);
                    if (!TextUtils.isEmpty(msg)) {

                        // The stored task JSON is expected to carry a numeric "time" field.
                        long time = JsonUtils.parseObject(msg).get("time").getAsLong();
                        // A task stored today is reused and posted to subtitleText with no
                        // request.
                        if (TimeUtil.isSameDay(time, TimeUtil.getNow_millisecond())) {
                            subtitleText.postValue(msg);
                            return;
                        }
                    }
                    // 当天的任务不在缓存中，重新拉取
                    LiveDatas.observeOnce(fetchTask(), new Observer<Resource<String>>() {
                        @Override
                        public void onChanged(@Nullable Resource<String> task) {
                            if (task.isSuccess() && !TextUtils.isEmpty(task.getData())) {
                                titleText.postValue(task.getData());
                                LiveDatas.observeOnce(getUserSettings().observeBoolean(false, KEY_FEED_TUTORIAL_REPORT),
                                        new Observer<Boolean>() {
                                            @Override
                                            public void onChanged(@Nullable Boolean reported) {
                                                // A null flag counts as not yet reported.
                                                if (reported == null || !reported) {
                                                    reportTutorial();
                                                }
                                            }
                                        });
                            }
                        }
                    });
                }
            }
        });
        return result;
    }

    public LiveData<Resource<Void>> reportTutorial() {
        LiveData<QTaskTutorialRequest> response = requester.loadWithCallback(new QTaskTutorialRequest(), new ResultCallback<QTaskTutorialRequest>() {
            @Override
            public void onSuccess(QTaskTutorialRequest result) {
                super.onSuccess(result);
                if (result.getResult().isSuccess()) {
                    // The flag is set only after a successful report, so a failed report is tried
                    // again on a later task fetch.
                    getUserSettings().putBoolean(false, KEY_FEED_TUTORIAL_REPORT, true);
                }
            }
        });
        return Transformations.map(response, new Function<QTaskTutorialRequest, Resource<Void>>() {
            @Override
            public Resource<Void> apply(QTaskTutorialRequest input) {
                return new Resource<>(input.getResult());
            }
        });
    }

    @Override
    public LiveData<Boolean> downloadMedia(final Media media) {
        final MutableLiveData<Boolean> result = new MutableLiveData<>();

        networkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String path = media.getLocalPath();
                // Any file already at the path is removed first, so the existence check below
                // reflects this download.
                deleteFile(path);
                HttpDownloadInfo download = new HttpDownloadInfo(media.url, path, (HttpDownloadListener) null);
                HttpDownloadManager.getInstance().download(false, download);

                File temp = new File(path);
                // The result reports whether a file exists at the path once the download call
                // returns.
                result.postValue(temp.exists());
            }
        });
        return result;
    }

    public static boolean deleteFile(String path) {
        boolean success = false;
        // Returns false for an empty path or a missing file. Otherwise it returns the result of
        // deleting the renamed file, or the original when the rename failed.
        if (!TextUtils.isEmpty(path)) {
            File temp = new File(path);
            if (temp.exists()) {
                success = renameForDelete(temp).delete();
            }
        }
        return success;
    }

    // 删除前先改名，改名失败时返回原文件
    private static File renameForDelete(File temp) {
        String root = temp.getParent();
        String stamp = String.valueOf(System.currentTimeMillis());
        // The new name sits in the same directory and is made from the current milliseconds and
        // "_tmp". For example, a file in dir d is renamed to d/<millis>_tmp.
        String unique = root + "/" + stamp + "_tmp";
        File next = new File(unique);
        if (temp.renameTo(next)) {
            return next;
        }
        return temp;
    }
    //endregion Paged

}
