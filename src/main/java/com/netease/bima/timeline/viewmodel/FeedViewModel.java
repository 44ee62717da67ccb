/*
 * Handles user actions on feed entries: liking, deleting, message cleanup, new-count reset and
 * following. It also exposes HomeViewModel's stat, like and comment maps for reading. toggleLike
 * and deleteFeed touch the list holder given to attachDataSource and republish it, so that holder
 * must be attached first. Most results are wrapped with Transformations.map, so the side effects
 * inside the map functions run only while the returned LiveData is observed.
 */
package com.netease.bima.timeline.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.netease.bima.article.FeedManager;
import com.netease.bima.core.base.ApiStatus;
import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.FeedCommentAttach;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedLikeAttach;
import com.netease.bima.core.db.entity.FeedMessage;
import com.netease.bima.core.db.entity.FeedStat;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.core.session.SessionRepository;
import com.netease.bima.core.viewmodel.ObservableListHolder;
import com.netease.bima.job.JobManager;
import com.netease.bima.job.controller.FeedControllerV2;

import im.yixin.app.AppProfile;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class FeedViewModel extends BMViewModel {

    private static final String TAG = FeedViewModel.class.getSimpleName();

    private ObservableListHolder<?, FeedEntity> dataSource;
    /**
     * Set only by attachDataSource; attaching a null holder still marks it attached.
     */
    private boolean attached = false;

    /**
     * Each value is a (userId, false) pair posted after a successful follow.
     */
    protected MutableLiveData<Pair<String, Boolean>> followStateLiveData = new MutableLiveData<>();

    private HomeViewModel feedManager = getRepositoryProvider().getHomeViewModel();
    private SessionRepository accountManager = getRepositoryProvider().getSessionRepository();
    private JobManager jobManager = JobManager.builder(AppProfile.getContext())
            .setConsumerCount(1)
            .setController(new FeedControllerV2())
            .setName("Feed-Job-UID-" + getAccid())
            .build();

    public FeedViewModel(Application application) {
        super(application);
    }

    /**
     * Must be called before toggleLike or deleteFeed; those throw IllegalStateException otherwise.
     */
    public void attachDataSource(ObservableListHolder<?, FeedEntity> dataSource) {
        this.attached = true;
        this.dataSource = dataSource;
    }


    public LiveData<Void> refreshFeeds() {
        return feedManager.getClearSignal();
    }

    @NonNull
    public void setOwnLike(long likeId, long feedId, boolean liked) {
        feedManager.setOwnLike(likeId, feedId, liked);
    }

    @NonNull
    public FeedStat getFeedRecord(long threadId) {
        return feedManager.getFeedStat(threadId);
    }


    @NonNull
    public Collection<FeedLikeAttach> getFeedLikes(long threadId) {
        return feedManager.getFeedLikes(threadId);
    }

    @NonNull
    public Collection<FeedCommentAttach> getFeedComments(long threadId) {
        return feedManager.getFeedComments(threadId);
    }

    @NonNull
    public LiveData<Map<Long, Set<FeedCommentAttach>>> getCommentsMap() {
        return feedManager.getCommentsMap();
    }

    @NonNull
    public LiveData<Map<Long, Set<FeedLikeAttach>>> getLikesMap() {
        return feedManager.getLikesMap();
    }

    @NonNull
    public LiveData<Map<Long, FeedStat>> getStatsMap() {
        return feedManager.getStatsMap();
    }

    public LiveData<Resource<Long>> setLike(FeedEntity entity, boolean set) {
        return feedManager.setLike(entity.getEventId(), set);
    }

    public LiveData<Resource<Boolean>> toggleLike(final FeedEntity entity) {
        checkAttached();
        // Likes if the current account has not liked the entity yet, and unlikes otherwise.
        boolean isSet = !entity.hasLikeFrom(getAccid());
        LiveData<Resource<Long>> resourceLiveData = feedManager.setLike(entity.getEventId(), isSet);
        LiveData<Resource<Boolean>> liveData = Transformations.map(resourceLiveData, new Function<Resource<Long>, Resource<Boolean>>() {
            @Override
            public Resource<Boolean> apply(Resource<Long> res) {
                return onLikeResult(res);
            }

            public Resource<Boolean> onLikeResult(Resource<Long> resource) {
                // Results default to false with the server status, so non-success statuses other
                // than code 920 reach callers as false.
                Resource<Boolean> result = new Resource<>(resource.getStatus(), false);
                // code 920 is handled like a success
                if (resource.getStatus().isSuccess() || resource.getStatus().getCode() == 920){
                    result = new Resource<>(resource.getStatus(), true);
                    // Republishes at most once, and only if an entry with the same event id is
                    // still in the holder; the list itself is not changed here.
                    for(int i = 0; i< dataSource.size2(); i++){
                        FeedEntity feedEntity = dataSource.fetchItem(i);
                        if(feedEntity.getEventId() == entity.getEventId()){
                            dataSource.publish();
                            break;
                        }
                    }
                }
                return result;
            }
        });
        return liveData;
    }

    /**
     * A local draft is removed at once and reported as success with code 200. Any other entity is
     * removed only after deleteFeedEvent succeeds.
     */
    public final LiveData<Resource<HomeViewModel.ErrorInfo>> deleteFeed(final FeedEntity entity) {
        checkAttached();
        LiveData<Resource<HomeViewModel.ErrorInfo>> liveData;
        // Draft removal does not wait for the server: the list is updated and republished before
        // deleteItem runs.
        if (entity.isLocalDraft()) {
            dataSource.onFetched(entity);
            dataSource.publish();
            final MutableLiveData<Resource<HomeViewModel.ErrorInfo>> pending = new MutableLiveData<>();
            liveData = pending;
            feedManager.deleteItem(entity);
            // postValue delivers later on the main thread, so observers get the success after the
            // list has already been republished.
            pending.postValue(new Resource<HomeViewModel.ErrorInfo>(ApiStatus.SUCCESS, new HomeViewModel.ErrorInfo(entity.getEventId(), 200, "")));
        } else {
            LiveData<Resource<HomeViewModel.ErrorInfo>> resourceLiveData = feedManager.deleteFeedEvent(entity);
            liveData = Transformations.map(resourceLiveData, new Function<Resource<HomeViewModel.ErrorInfo>, Resource<HomeViewModel.ErrorInfo>>() {
                @Override
                public Resource<HomeViewModel.ErrorInfo> apply(Resource<HomeViewModel.ErrorInfo> in) {
                    return onDeleted(in);
                }

                public Resource<HomeViewModel.ErrorInfo> onDeleted(Resource<HomeViewModel.ErrorInfo> resource) {
                    // A failed delete leaves the entry in the list and returns the error resource
                    // unchanged.
                    if (resource.isSuccess()) {
                        dataSource.onFetched(entity);
                        dataSource.publish();
                    }
                    return resource;
                }
            });
        }
        return liveData;
    }

    public void deleteMessage(FeedMessage message) {
        feedManager.deleteMessage(message);
        feedManager.getFeedDao().insertMessage(message);
    }

    public LiveData<Resource<Boolean>> resetNewCount() {
        // The emptyMessages result is returned unchanged, whatever its status.
        LiveData<Resource<Boolean>> liveData = feedManager.emptyMessages();
        return Transformations.map(liveData, new Function<Resource<Boolean>, Resource<Boolean>>() {
            @Override
            public Resource<Boolean> apply(Resource<Boolean> in) {
                return onReset(in);
            }

            // The stored new count is cleared only when the messages were emptied.
            public Resource<Boolean> onReset(Resource<Boolean> resource) {
                if (resource.getStatus().isSuccess()) {
                    feedManager.getFeedDao().clearNotify();
                }
                return resource;
            }
        });
    }

    private void checkAttached() {
        // Guards toggleLike and deleteFeed, which dereference dataSource.
        if (!attached) {
            throw new IllegalStateException("you must attach datasource at firstLoad");
        }
    }

    public LiveData<Boolean> followUser(final String userId) {
        // The follow goes through the FeedManager singleton rather than through HomeViewModel.
        return Transformations.map(FeedManager.getInstance().follow(userId), new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean input) {
                return onFollowed(input);
            }

            public Boolean onFollowed(Boolean followed) {
                // A null or false result posts nothing. A successful follow posts the pair
                // asynchronously through postValue.
                if(followed != null && followed){
                    followStateLiveData.postValue(new Pair<>(userId, false));
                }
                return followed;
            }
        });
    }

    public MutableLiveData<Pair<String, Boolean>> getFollowState() {
        return followStateLiveData;
    }

}
