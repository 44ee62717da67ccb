/*
 * Callbacks a feed row's view holder uses to pass clicks, deletes and likes back to its host,
 * which also supplies the channel id; delete and like return LiveData resources to observe.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.arch.lifecycle.LiveData;
import android.view.View;

import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.FeedComment;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.session.HomeViewModel;

public interface FeedActions {

    void onItemClick(FeedEntity feed, View itemView, FeedComment comment, View commentView);

    void onAuthorClick(String userId);

    String getChannelId();

    LiveData<Resource<HomeViewModel.ErrorInfo>> deleteFeed(FeedEntity feed);

    LiveData<Resource<Long>> setLike(FeedEntity feed, boolean isLike);
}
