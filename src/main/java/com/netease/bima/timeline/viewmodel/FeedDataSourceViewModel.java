/*
 * Keeps a feed list holder in step with several HomeViewModel LiveData streams, while subclasses
 * supply the actual loading through loadData and fetchRemote. The constructor adds four kinds of
 * source to the holder's LiveData. Jump-target updates replace or prepend an entry, and
 * latest-item changes overwrite equal entries in place. Pinned or selected group changes and added
 * or removed likes only republish the list. Every path ends in getDataSource().publish(), so
 * observers of the holder's LiveData see each change. acceptUpdate lets a subclass drop
 * jump-target updates it does not own.
 */
package com.netease.bima.timeline.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.netease.bima.core.db.entity.FeedComment;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedLike;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.core.viewmodel.AbsDataSourceViewModel;
import com.netease.bima.core.viewmodel.ObservableListHolder;

import im.yixin.aacex.LiveDatas;

import java.util.List;

public abstract class FeedDataSourceViewModel<DataSet> extends AbsDataSourceViewModel<FeedEntity, FeedEntity, DataSet> {

    /**
     * Field initializers run after super(application) but before the rest of the constructor, so
     * home is already set when the observe methods below read it.
     */
    protected HomeViewModel home = getRepositoryProvider().getHomeViewModel();

    public FeedDataSourceViewModel(Application application) {
        super(application);
        // The handlers in these methods only change the holder's list and publish it; the initial
        // content comes from the subclass's loadData and fetchRemote.
        observeFeedUpdates();
        observeItemChanges();
        observeCounters();
        observeLikes();
    }

    public LiveData<FeedEntity> getLatestFeed() {
        return home.getLatestItem();
    }


    /**
     * Hook for filtering jump-target updates; returning false skips both the list change and the
     * publish.
     */
    public boolean acceptUpdate(@NonNull Pair<Long, FeedEntity> feedData) {
        return true;
    }

    private void observeFeedUpdates() {
        LiveData<Pair<Long, FeedEntity>> liveData = LiveDatas.initAware(home.getJumpTarget());
        getDataSource().getLiveData().addSource(liveData, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onFeedUpdated((Pair<Long, FeedEntity>) o);
            }

            public void onFeedUpdated(@Nullable Pair<Long, FeedEntity> feedData) {
                // A null pair or a rejected update leaves the list untouched and triggers no
                // publish.
                if (feedData == null || !acceptUpdate(feedData)) {
                    return;
                }
                // replace the item with the same event id, or put the new one on top
                boolean updated = false;
                // A linear scan by event id where only the first match is swapped. For example,
                // ids [5, 7, 9] with update (7, X) become [5, X, 9], and update (8, X) gives [X,
                // 5, 7, 9].
                for (int i = 0; i < getCurrentItems().size(); i++) {
                    if (getCurrentItems().get(i).getEventId() == feedData.first) {
                        getCurrentItems().remove(i);
                        getCurrentItems().add(i, feedData.second);
                        updated = true;
                        break;
                    }
                }
                if (!updated) {
                    getCurrentItems().add(0, feedData.second);
                }
                getDataSource().publish();
            }
        });
    }

    @Override
    protected void onDataMerged(List<FeedEntity> dbData, List<FeedEntity> netData) {
        if (dbData == null || dbData.size() == 0) {
            return;
        }
        if (netData == null || netData.size() == 0) {
            return;
        }
        for (int i =0 ;i<dbData.size();i++) {
            FeedEntity item = dbData.get(i);
            // List.remove(Object) drops only the first equal element, so a duplicate in netData
            // survives one pass.
            if(netData.contains(item)) {
                netData.remove(item);
            }
        }
    }

    protected void observeItemChanges() {
        LiveData<FeedEntity> liveData = getLatestFeed();
        getDataSource().getLiveData().addSource(liveData, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onItemChanged((FeedEntity) o);
            }

            // On FeedItemDataSource, handleResult overwrites every list entry equal to item; an
            // item not already in the list is not added.
            public void onItemChanged(@Nullable FeedEntity item) {
                getDataSource().handleResult(item);
                getDataSource().publish();
            }
        });
    }

    private void observeCounters() {
        LiveData<FeedComment> liveData = home.getPinnedGroup();
        LiveData<FeedComment> res = home.getSelectedGroup();

        Observer<FeedComment> observer = new Observer<FeedComment>() {

            @Override
            public void onChanged(@Nullable FeedComment feedComment) {
                onCommentChanged(feedComment);
            }

            // The comment value is ignored; republishing the unchanged list lets observers redraw
            // their counters.
            public void onCommentChanged(@Nullable FeedComment feedComment) {
                getDataSource().publish();
            }
        };

        // One observer serves both the pinned and the selected group streams.
        getDataSource().getLiveData().addSource(liveData, observer);
        getDataSource().getLiveData().addSource(res, observer);
    }

    private void observeLikes() {
        LiveData<FeedLike> state = home.getAddedLike();
        LiveData<FeedLike> res = home.getRemovedLike();

        Observer<FeedLike> observer = new Observer<FeedLike>() {

            @Override
            public void onChanged(@Nullable FeedLike feedLike) {
                onLikeChanged(feedLike);
            }

            // Like events are handled the same way as comment events: no list change, just a
            // republish.
            public void onLikeChanged(@Nullable FeedLike feedLike) {
                getDataSource().publish();
            }
        };

        getDataSource().getLiveData().addSource(state, observer);
        getDataSource().getLiveData().addSource(res, observer);
    }

    /**
     * Callers edit this list directly and then call publish; nothing else pushes their changes to
     * observers.
     */
    protected List<FeedEntity> getCurrentItems() {
        return getDataSource().getItems();
    }

    @Override
    protected ObservableListHolder<FeedEntity, FeedEntity> createDataSource() {
        return new FeedItemDataSource();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
