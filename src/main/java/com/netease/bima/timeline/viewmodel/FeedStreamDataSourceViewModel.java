/*
 * Drives the main timeline by loading pages through HomeViewModel.loadPairedItems and refreshing
 * with a remote fetch newer than the latest key. Refreshed items are spliced in after any leading
 * local drafts. refresh records how many of them were new in newCount, and the next emission of
 * getFeedsWithCount reads that count and resets it to 0. Successful remote loads also fetch
 * recommendations when the stored refresh time is more than an hour old. Each loaded page gets the
 * size of its first image filled in and saved.
 */
package com.netease.bima.timeline.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.netease.bima.core.base.ApiStatus;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedTimeline;
import com.netease.bima.core.message.Media;
import com.netease.bima.core.proto.model.RecommendEntity;
import com.netease.bima.core.session.HomeViewModel;
import com.netease.bima.timeline.b.GridSpecs;

import im.yixin.aacex.LiveDatas;
import im.yixin.util.TimeUtil;

import com.netease.bima.util.AppLog;

import java.util.Iterator;
import java.util.List;

public class FeedStreamDataSourceViewModel extends FeedDataSourceViewModel<Pair<List<FeedEntity>, Integer>> {

    private static final String TAG = FeedStreamDataSourceViewModel.class.getSimpleName();

    /**
     * Starts at -1, so a list emitted before any refresh is paired with -1; after that each
     * emission reads whatever refresh left and resets it to 0.
     */
    private int newCount = -1;

    /**
     * Updated only by successful recommendation fetches started from load.
     */
    protected MutableLiveData<List<RecommendEntity>> recommendationsLiveData = new MutableLiveData<>();

    public FeedStreamDataSourceViewModel(Application application) {
        super(application);
    }

    public LiveData<List<RecommendEntity>> getRecommendList() {
        return recommendationsLiveData;
    }

    @Override
    protected LiveData<Resource<List<FeedEntity>>> loadData(FeedEntity start, FeedEntity end) {
        return load(start, end, false);
    }

    @Override
    protected LiveData<Resource<List<FeedEntity>>> fetchRemote(FeedEntity start, FeedEntity end) {
        return load(start, end, true);
    }

    @Override
    public final LiveData<Resource<List<FeedEntity>>> refresh() {
        // The key is captured before the fetch so it can be compared with the key present when the
        // result arrives.
        final FeedEntity latest = getLatestKey();
        LiveData<Resource<List<FeedEntity>>> refresh = fetchRemote(latest, null);
        return Transformations.map(refresh, new Function<Resource<List<FeedEntity>>, Resource<List<FeedEntity>>>() {

            @Override
            public Resource<List<FeedEntity>> apply(Resource<List<FeedEntity>> in) {
                return onRefreshed(in);
            }

            public Resource<List<FeedEntity>> onRefreshed(Resource<List<FeedEntity>> resource) {
                // Failures pass through untouched. CANCELLED results are merged like successes,
                // but their count is forced to 0 further down.
                if (!(resource.getStatus().isSuccess() || resource.getStatus() == ApiStatus.CANCELLED)) {
                    return resource;
                }
                int total = resource.getData().size();
                int start = 0;
                FeedEntity local = getLatestKey();
                // If the latest key changed during the fetch and the response lacks the new key,
                // the insertion search starts at index 1. That keeps the current first entry above
                // the refreshed ones.
                if (latest != null && !latest.equals(local)) {
                    if (resource.getData().indexOf(local) < 0) {
                        start = 1;
                    }
                }
                int removed = 0;
                // Entries that the response already contains are removed, so they are not listed
                // twice after the insert.
                Iterator<FeedEntity> iterable = dataSource.getItems().iterator();
                while (iterable.hasNext()) {
                    FeedEntity entity = iterable.next();
                    if (resource.getData().indexOf(entity) >= 0) {
                        iterable.remove();
                        removed++;
                    }
                }

                // For example, 5 fetched items with 2 already in the list give newCount = 3.
                newCount = total - removed;

                // insert the refreshed items before the first entry that is not a local draft
                int index = start;
                boolean isInserted = false;
                while (index < dataSource.getItems().size()) {
                    FeedEntity item = dataSource.getItems().get(index);
                    if (item.isLocalDraft()) {
                        index++;
                        continue;
                    } else {
                        dataSource.getItems().addAll(index, resource.getData());
                        isInserted = true;
                        break;
                    }
                }
                // This runs when every entry from start onward is a local draft, or the list is
                // shorter than start; the refreshed items then go to the end.
                if (!isInserted) {
                    dataSource.getItems().addAll(resource.getData());
                }
                if (resource.getStatus() == ApiStatus.CANCELLED) {
                    newCount = 0;
                }
                // A negative count is logged and clamped to 0 so no negative number reaches
                // getFeedsWithCount.
                if (newCount < 0) {
                    AppLog.e(TAG, "FeedStreamDataSourceViewModel refresh newCount:" + newCount);
                    newCount = 0;
                }
                // Publishing makes getFeedsWithCount emit and consume newCount.
                dataSource.publish();
                return resource;
            }
        });
    }

    protected LiveData<Resource<List<FeedEntity>>> load(final FeedEntity start, final FeedEntity end, final boolean syncRemote) {
        // The group fetch is requested only on a remote sync while the holder's size2() is zero or
        // less.
        boolean fetchGroup = syncRemote && dataSource.size2() <= 0;
        LiveData<Resource<Pair<List<FeedEntity>, String>>> resource = home.loadPairedItems(start, end, syncRemote, fetchGroup);
        LiveData<Resource<List<FeedEntity>>> res = Transformations.map(resource, new Function<Resource<Pair<List<FeedEntity>, String>>, Resource<List<FeedEntity>>>() {

            public Resource<List<FeedEntity>> apply(final Resource<Pair<List<FeedEntity>, String>> resource) {
                // This check runs inside the map function, so it only happens when the returned
                // LiveData is observed and delivers a successful remote result.
                if (syncRemote && resource.isSuccess()) {
                    if (isStale()) {
                        LiveDatas.observeOnce(home.getRecommendations(), new Observer<Resource<List<RecommendEntity>>>() {
                            @Override
                            public void onChanged(@Nullable Resource<List<RecommendEntity>> listResource) {
                                onRecommendations(listResource);
                            }

                            public void onRecommendations(@Nullable Resource<List<RecommendEntity>> listResource) {
                                // The refresh time is stored only on success, so after a failed
                                // recommendation fetch the next successful sync tries again.
                                if (listResource.isSuccess()) {
                                    long now = TimeUtil.getNow_millisecond();
                                    home.setLastRefreshTime(now);
                                    recommendationsLiveData.setValue(listResource.getData());
                                }
                            }
                        });
                    }
                }
                updateImageSizes(home, resource.getData().first);
                // The String half of the loaded pair is dropped, and only the status and item list
                // are passed on.
                return new Resource<>(resource.getStatus(), resource.getData().first);
            }
        });
        return res;
    }

    private boolean isStale() {
        long now = TimeUtil.getNow_millisecond();
        long refresh = home.getLastRefreshTime();
        // 60 * 60 * 1000 = 3,600,000 ms, one hour.
        if (now - refresh > 60 * 60 * 1000) {
            return true;
        }
        return false;
    }


    public LiveData<Pair<List<FeedEntity>, Integer>> getFeedsWithCount() {
        return Transformations.map(getDataSource().getLiveData(), new Function<List<FeedEntity>, Pair<List<FeedEntity>, Integer>>() {
            @Override
            public Pair<List<FeedEntity>, Integer> apply(List<FeedEntity> in) {
                return onCountChanged(in);
            }

            public Pair<List<FeedEntity>, Integer> onCountChanged(List<FeedEntity> list) {
                // Read-and-reset: each count is delivered with one list emission only.
                int value = newCount;
                newCount = 0;
                return new Pair<>(list, value);
            }
        });
    }

    /**
     * For each non-draft entry that has media, only the first media item is checked. When
     * GridSpecs says it needs a size lookup, the width and height are set on it and the entry's
     * timeline row is written back through the feed DAO. A null or empty list does nothing.
     */
    public static void updateImageSizes(HomeViewModel home, List<FeedEntity> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            FeedEntity feedEntity = list.get(i);
            if (feedEntity.isLocalDraft() || feedEntity.getMedias() == null || feedEntity.getMedias().size() <= 0) {
                continue;
            }
            Media media = feedEntity.getMedias().get(0);

            if (GridSpecs.needsSizeLookup(media)) {
                Pair<Integer, Integer> pair = GridSpecs.getMediaSize(media);
                media.setWidth(pair.first);
                media.setHeight(pair.second);
                FeedTimeline timeline = FeedTimeline.fromEntity(feedEntity);
                home.getFeedDao().insertTimeline(timeline);
            }
        }

    }
}
