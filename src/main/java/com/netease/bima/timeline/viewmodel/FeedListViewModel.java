package com.netease.bima.timeline.viewmodel;

import android.arch.lifecycle.LiveData;

import com.netease.bima.core.db.entity.FeedEntity;

import java.util.List;

/**
 * A plain list of feeds that FeedViewModel can act on, for screens that show feeds outside the
 * timeline (the picture preview).
 */
public class FeedListViewModel extends FeedItemDataSource {

    public List<FeedEntity> getFeedList() {
        return getItems();
    }

    public LiveData<List<FeedEntity>> getFeedListLiveData() {
        return getLiveData();
    }
}
