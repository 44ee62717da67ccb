/*
 * Abstract base for the feed and message screens: it holds their shared LiveData state and
 * declares the data operations that subclasses implement. The constructor takes the session
 * repository, user settings, buddy repository and feed DAOs from the provider. It then starts a
 * one-time message sync and, if that leaves messageList unset, a one-time fallback load.
 * refreshSignal emits whenever newestItem, oldestItem or pinnedItem changes, so one observer can
 * react to all three. Most other fields are plain holders that subclasses or the screen set and
 * read through the getters.
 */
package com.netease.bima.core.session;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.dao.FeedDao;
import com.netease.bima.core.db.dao.FeedQueryDao;
import com.netease.bima.core.db.entity.CircleNotice;
import com.netease.bima.core.db.entity.FeedComment;
import com.netease.bima.core.db.entity.FeedCommentAttach;
import com.netease.bima.core.db.entity.FeedCount;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedLike;
import com.netease.bima.core.db.entity.FeedLikeAttach;
import com.netease.bima.core.db.entity.FeedMessage;
import com.netease.bima.core.db.entity.FeedStat;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.db.entity.RecommendFeed;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.SessionState;
import com.netease.bima.core.message.Media;
import com.netease.bima.core.proto.model.RecommendEntity;
import com.netease.bima.media.MediaItem;

import im.yixin.aacex.LiveDatas;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class HomeViewModel extends ProviderRepository{

    /**
     * Emits null through itemObserver each time newestItem, oldestItem or pinnedItem changes.
     */
    protected MediatorLiveData<Void> refreshSignal = new MediatorLiveData<>();
    protected MutableLiveData<FeedEntity> latestItem = new MutableLiveData<>();
    protected MutableLiveData<FeedEntity> newestItem = new MutableLiveData<>();
    protected MutableLiveData<FeedEntity> oldestItem = new MutableLiveData<>();
    protected MutableLiveData<FeedEntity> pinnedItem = new MutableLiveData<>();
    public MutableLiveData<FeedLike> addedLike = new MutableLiveData<>();
    public MutableLiveData<FeedLike> removedLike = new MutableLiveData<>();
    protected MutableLiveData<FeedComment> pinnedGroup = new MutableLiveData<>();
    public MutableLiveData<FeedComment> selectedGroup = new MutableLiveData<>();
    protected MutableLiveData<Void> clearSignal = new MutableLiveData<>();
    public MutableLiveData<Pair<Long, FeedEntity>> jumpTarget = new MutableLiveData<>();

    public MutableLiveData<List<FeedMessage>> messageList = new MutableLiveData<>();
    /**
     * Starts as an empty LinkedHashSet set in the constructor, so it holds a set from the start.
     */
    public MutableLiveData<Set<FeedMessage>> selectedSessions = new MutableLiveData<>();
    /**
     * Only stored and returned; nothing in this class changes it except setLastRefreshTime.
     */
    private long lastRefreshTime;
    private SessionRepository chatRepository;
    private UserSettings userSettings;

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public FeedDao getFeedDao() {
        return feedDao;
    }

    public FeedQueryDao getFeedQueryDao() {
        return feedQueryDao;
    }

    /**
     * Assigned in the constructor from the inherited database, together with feedQueryDao.
     */
    public final FeedDao feedDao;
    protected final FeedQueryDao feedQueryDao;

    /**
     * One observer is shared by all three refreshSignal sources. Because it uses postValue,
     * several changes made before the main thread runs may reach observers as one emission.
     */
    Observer<FeedEntity> itemObserver = new Observer<FeedEntity>() {
        @Override
        public void onChanged(@Nullable FeedEntity entity) {
            onItemChanged(entity);
        }

        public void onItemChanged(@Nullable FeedEntity entity) {
            refreshSignal.postValue(null);
        }
    };
    protected LiveData<CircleNotice> currentUser;
    protected MutableLiveData<String> titleText = new MutableLiveData<>();
    protected MutableLiveData<String> subtitleText = new MutableLiveData<>();
    protected BuddyRepository buddyRepository;
    /**
     * feedDao must be assigned before currentUser, because currentUser is read from it.
     */
    public HomeViewModel(RepositoryProvider repository) {
        super(repository);
        chatRepository = repository.getSessionRepository();
        userSettings = repository.getUserSettings();
        buddyRepository = repository.getBuddyRepository();
        feedDao = database.feedDao();
        feedQueryDao = database.feedQueryDao(false);
        currentUser = feedDao.getNotifyLive();
        // setValue only works on the main thread, so this view model must be constructed there.
        selectedSessions.setValue(new LinkedHashSet<>());
        // Each load is observed once only. The result of syncMessages is not stored here; it
        // only triggers a check whether messageList is still empty.
        LiveDatas.observeOnce(syncMessages(true, true), new Observer<Resource<List<FeedMessage>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<FeedMessage>> listResource) {
                onLoaded(listResource);
            }

            public void onLoaded(@Nullable Resource<List<FeedMessage>> listResource) {
                // Whatever the sync returned, the fallback load runs only if nothing has set
                // messageList yet.
                if (messageList.getValue() == null) {
                    // The fallback load passes null as its maxItem bound.
                    LiveDatas.observeOnce(loadMessagesBefore(null), new Observer<Resource<List<FeedMessage>>>() {
                        @Override
                        public void onChanged(@Nullable Resource<List<FeedMessage>> listResource) {
                            onLoaded(listResource);
                        }

                        public void onLoaded(@Nullable Resource<List<FeedMessage>> listResource) {
                            // Checked again because messageList may have been set while this
                            // second load ran. A list set elsewhere always wins over this
                            // fallback.
                            if (messageList.getValue() == null) {
                                // A resource with no data leaves messageList unset instead of
                                // storing null.
                                if (listResource.getData() != null) {
                                    messageList.setValue(listResource.getData());
                                }
                            }
                        }
                    });
                }
            }
        });
        // The same observer serves all three sources; MediatorLiveData only forwards their changes
        // while refreshSignal itself has active observers.
        refreshSignal.addSource(newestItem, itemObserver);
        refreshSignal.addSource(oldestItem, itemObserver);
        refreshSignal.addSource(pinnedItem, itemObserver);
    }

    public LiveData<Resource<List<RecommendEntity>>> getRecommendations() {
        // Forwards fixed arguments to the session repository, so every call makes the same
        // request.
        return chatRepository.requestMembers("u_1", 30);
    }

    protected LiveData<List<UserInfo>> loadUserInfos(List<String> accids, boolean cache, Boolean local) {
       // Delegates to the session repository, passing the cache and local flags through unchanged.
       return chatRepository.getItemsWithFallback(accids, cache, local);
    }

    public void onRefresh() {

    }

    protected LiveData<SessionState> getSessionState() {
        return buddyRepository.observeFollowEvents();
    }

    /**
     * Subclasses supply the operations below; of these, this class itself only calls syncMessages
     * and loadMessagesBefore, both from the constructor.
     */
    public abstract LiveData<Map<Long, Set<FeedCommentAttach>>> getCommentsMap();

    public abstract  LiveData<Map<Long, Set<FeedLikeAttach>>> getLikesMap();

    public abstract LiveData<Map<Long, FeedStat>> getStatsMap();

    public abstract LiveData<Resource<Boolean>> emptyMessages();


    public abstract LiveData<Resource<List<RecommendFeed>>> loadItemsPage(int limit, boolean refresh);

    public abstract LiveData<Resource<List<FeedEntity>>> loadChildItems(long nextId, FeedEntity parent);

    public abstract LiveData<Resource<Long>> setLike(long feedId, boolean like);


    @NonNull
    public abstract LiveData<FeedEntity> loadFeed(long feedId, boolean local, boolean remote);

    public abstract LiveData<Boolean> downloadMedia(Media media);

    public abstract LiveData<Resource<FeedComment>> postComment(FeedComment item);

    public abstract LiveData<Resource<FeedEntity>> postMedia(MediaItem item);

    public abstract LiveData<Resource<FeedEntity>> postFeed(FeedEntity feedEntity);

    public abstract LiveData<Resource<List<FeedEntity>>> searchItems(FeedEntity filter, FeedEntity bound, String pattern);

    public  abstract LiveData<Resource<Pair<List<FeedEntity>, String>>> loadPairedItems(FeedEntity itemId, FeedEntity bound, boolean drift, boolean append);

    public abstract LiveData<Resource<List<FeedMessage>>> loadMessagesBefore(FeedMessage maxItem);

    @NonNull
    public abstract LiveData<List<FeedUser>> getAccountsByIds(Collection<String> userIds);

    public abstract LiveData<Resource<List<FeedMessage>>> syncMessages(boolean local, boolean remote);

    public abstract FeedUser findAccount(String accountId);

    @NonNull
    public abstract Collection<FeedLike> getUserLikes(long feedId);

    public abstract void clearCache();

    public abstract void setOwnLike(long likeId, long feedId, boolean liked);

    public abstract LiveData<Resource<List<FeedComment>>> loadReplies(long nextId, FeedEntity parent);

    public abstract LiveData<Resource<Boolean>> deleteMessage(FeedMessage message);

    @NonNull
    public abstract LiveData<FeedUser> observeUser(String userId);

    public abstract FeedStat getFeedStat(long feedId);

    public abstract void deleteItem(FeedEntity item);

    public abstract LiveData<Resource<List<FeedLike>>> loadLikes(long groupId, FeedEntity itemId);

    public abstract LiveData<Resource<ErrorInfo>> deleteFeedEvent(FeedEntity item);

    public abstract LiveData<Resource<FeedCount>> loadFeedCount(String uid);

    @NonNull
    public abstract Collection<FeedLikeAttach> getFeedLikes(long feedId);

    @NonNull
    public abstract Collection<FeedCommentAttach> getFeedComments(long feedId);

    @NonNull
    public abstract FeedEntity getItemById(long itemId);

    @NonNull
    public abstract LiveData<FeedEntity> observeItemById(long itemId);

    public abstract void onLoad();

    public abstract void onUnload();

    public  abstract void onResume();

    public abstract void onPause();

    public abstract LiveData<List<FeedMessage>> observeNewMessages();

    /**
     * The getters return the mutable fields typed as LiveData; several of those fields are also
     * public, so callers can still write them directly.
     */
    public LiveData<Pair<Long, FeedEntity>> getJumpTarget() {
        return jumpTarget;
    }

    public LiveData<FeedEntity> getNewestItem() {
        return newestItem;
    }

    public LiveData<Void> getRefreshSignal() {
        return refreshSignal;
    }

    public LiveData<FeedEntity> getOldestItem() {
        return oldestItem;
    }

    public LiveData<FeedEntity> getLatestItem() {
        return latestItem;
    }

    public LiveData<FeedComment> getPinnedGroup() {
        return pinnedGroup;
    }

    public LiveData<FeedComment> getSelectedGroup() {
        return selectedGroup;
    }

    public LiveData<FeedLike> getAddedLike() {
        return addedLike;
    }

    public LiveData<FeedLike> getRemovedLike() {
        return removedLike;
    }

    public LiveData<CircleNotice> getCurrentUser() {
        return currentUser;
    }

    public LiveData<Void> getClearSignal() {
        return clearSignal;
    }

    public LiveData<List<FeedMessage>> getMessageList() {
        return messageList;
    }

    public LiveData<Set<FeedMessage>> getSelectedSessions() {
        return selectedSessions;
    }

    public void resetSelection() {
        // Replaces the set with a new empty one instead of clearing it in place, so observers
        // receive a change.
        selectedSessions.setValue(new HashSet<>(0));
    }

    public LiveData<String> getTitle() {
        return titleText;
    }

    public LiveData<String> getSubtitle() {
        return subtitleText;
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    /**
     * Error result of deleteFeedEvent, which Gson maps from the JSON names eventId, errcode and
     * errmsg; only the error code has a getter.
     */
    public static class ErrorInfo {
        @Expose
        @SerializedName("eventId")
        private long eventId;
        @Expose
        @SerializedName("errcode")
        private int errorCode;
        @Expose
        @SerializedName("errmsg")
        private String errorMessage;

        public ErrorInfo(long eventId, int errorCode, String errorMessage) {
            this.eventId = eventId;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
