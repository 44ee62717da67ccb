/*
 * Backs a single-feed detail screen. Loads of child items, replies and likes are forwarded
 * straight to HomeViewModel, and HomeViewModel's latest item is mirrored into feedLiveData. It
 * also holds a SearchFilter state that callers set and read back. postComment relays every status
 * of a comment post to a fresh LiveData, and on success it also stores the posted comment in
 * selectedLiveData.
 */
package com.netease.bima.timeline.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.FeedComment;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedLike;
import com.netease.bima.core.model.SearchFilter;
import com.netease.bima.core.session.HomeViewModel;

import im.yixin.aacex.LiveDatas;

import java.util.List;

public class FeedDetailViewModel extends BMViewModel {

    MutableLiveData<SearchFilter> state = new MutableLiveData<>();
    /**
     * Receives the server's copy of a comment after a successful postComment.
     */
    MutableLiveData<FeedComment> selectedLiveData = new MutableLiveData<>();
    MutableLiveData<FeedComment> favoriteLiveData = new MutableLiveData<>();
    /**
     * Mirrors home's latest item; as a mediator it only receives values while getFeed() has an
     * active observer.
     */
    MediatorLiveData<FeedEntity> feedLiveData = LiveDatas.newMediatorLiveData();
    HomeViewModel feedManager = getRepositoryProvider().getHomeViewModel();

    public FeedDetailViewModel(Application application) {
        super(application);
        feedLiveData.addSource(feedManager.getLatestItem(), new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onFeedChanged((FeedEntity) o);
            }

            public void onFeedChanged(@Nullable FeedEntity item) {
                feedLiveData.setValue(item);
            }
        });
    }

    public void setState(SearchFilter filter){
        state.setValue(filter);
    }

    public LiveData<SearchFilter> getState(){
        return state;
    }

    public LiveData<FeedEntity> getFeed(){
        return feedLiveData;
    }

    public LiveData<Resource<List<FeedEntity>>> loadFeeds(long threadId,FeedEntity entity){
        return feedManager.loadChildItems(threadId,entity);
    }

    public LiveData<Resource<List<FeedComment>>> loadComments(long threadId,FeedEntity entity){
        return feedManager.loadReplies(threadId,entity);
    }

    public LiveData<Resource<List<FeedLike>>> loadLikes(long eventId ,FeedEntity entity){
        return feedManager.loadLikes(eventId,entity);
    }

    public LiveData<Resource<Long>> switchLike(FeedEntity entity){
        // Likes when the current account has not liked the entity yet and unlikes otherwise, so
        // calling it twice returns to the start state.
        boolean isSet = !entity.hasLikeFrom(getAccid());
        return feedManager.setLike(entity.getEventId(), isSet);
    }

    public LiveData<Resource<FeedComment>> postComment(FeedComment comment) {
        // A new LiveData is returned for each post, so separate posts never share results.
        final MutableLiveData<Resource<FeedComment>> result = new MutableLiveData<>();
        feedManager.postComment(comment).observeForever(new Observer<Resource<FeedComment>>() {
            @Override
            public void onChanged(@Nullable Resource<FeedComment> feedCommentResource) {
                onPosted(feedCommentResource);
            }

            public void onPosted(@Nullable Resource<FeedComment> feedCommentResource) {
                // The selection is set before result, so an observer of result already sees the
                // new selection.
                if(feedCommentResource.getStatus().isSuccess()){
                    selectedLiveData.setValue(feedCommentResource.getData());
                }
                result.setValue(feedCommentResource);
            }
        });

        return result;
    }

    public HomeViewModel getFeedManager() {
        return feedManager;
    }
}
