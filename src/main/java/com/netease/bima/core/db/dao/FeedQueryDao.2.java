package com.netease.bima.core.db.dao;

import android.arch.lifecycle.LiveData;

import com.netease.bima.core.db.entity.FeedCache;
import com.netease.bima.core.db.entity.FeedCommentAttach;
import com.netease.bima.core.db.entity.FeedDraft;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedLike;
import com.netease.bima.core.db.entity.FeedLikeAttach;
import com.netease.bima.core.db.entity.FeedMessage;
import com.netease.bima.core.db.entity.FeedStat;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.db.entity.RecommendFeed;

import java.util.List;

/**
 * Each method returns a LiveData that queries one table and runs the query again whenever that
 * table is written.
 */
public interface FeedQueryDao {
    LiveData<List<FeedEntity>> getTimelineLive();

    LiveData<List<FeedDraft>> getDraftsLive();

    LiveData<List<FeedLike>> getLikesLive();

    LiveData<List<FeedCache>> getCachesLive();

    LiveData<List<FeedLikeAttach>> getLikeAttachesLive();

    LiveData<List<FeedCommentAttach>> getCommentAttachesLive();

    LiveData<List<FeedStat>> getStatsLive();

    LiveData<List<FeedUser>> getUsersLive();

    /**
     * Returns at most limit rows with eventTime strictly below eventTime, newest first.
     */
    LiveData<List<FeedMessage>> getMessagesBefore(int limit, long eventTime);

    LiveData<List<RecommendFeed>> getRecommendFeedsLive();
}
