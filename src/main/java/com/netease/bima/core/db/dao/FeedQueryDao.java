/*
 * Declares observable reads over the feed tables. Each method returns LiveData that Room
 * re-queries when the table changes. Most lists are newest first, and the parent-based lists group
 * rows by parent with the oldest first inside each parent. getMessagesBefore pages backward
 * through messages by time.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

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

@Dao
public interface FeedQueryDao {
  @Query("select * from FeedTimeline order by eventTime desc")
  LiveData<List<FeedEntity>> getTimelineLive();

  @Query("select * from FeedDraft order by eventTime desc")
  LiveData<List<FeedDraft>> getDraftsLive();

  /**
   * Sorted by parent descending, then by eventTime ascending within one parent.
   */
  @Query("select * from FeedLike order by parent desc, eventTime asc")
  LiveData<List<FeedLike>> getLikesLive();

  @Query("select * from FeedCache order by parent desc, eventTime asc")
  LiveData<List<FeedCache>> getCachesLive();

  @Query("select * from FeedLikeAttach order by parent desc, eventTime asc")
  LiveData<List<FeedLikeAttach>> getLikeAttachesLive();

  @Query("select * from FeedCommentAttach order by parent desc, eventTime asc")
  LiveData<List<FeedCommentAttach>> getCommentAttachesLive();

  @Query("select * from FeedStat order by _id desc")
  LiveData<List<FeedStat>> getStatsLive();

  @Query("select * from FeedUser order by _id desc")
  LiveData<List<FeedUser>> getUsersLive();

  @Query("select * from RecommendFeedEntity order by recommendSequence desc")
  LiveData<List<RecommendFeed>> getRecommendFeedsLive();

  /**
   * Strictly older than checkpoint, newest first, at most count rows. Passing the eventTime of the
   * oldest message shown fetches the next older page.
   */
  @Query("select * from FeedMessage where eventTime < :checkpoint order by eventTime desc limit :count")
  LiveData<List<FeedMessage>> getMessagesBefore(final int count, final long checkpoint);
}
