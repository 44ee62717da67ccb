/*
 * Declares Room data access for the feed tables: replace-on-conflict inserts for single rows and
 * lists, deletes by entity or by query, and reads of timeline, homepage, draft, notice and
 * recommendation rows. Room implements each method from its annotation. Single-object reads return
 * a plain value once, while the LiveData variants re-emit when their table changes.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.netease.bima.core.db.entity.CircleNotice;
import com.netease.bima.core.db.entity.FeedCache;
import com.netease.bima.core.db.entity.FeedCommentAttach;
import com.netease.bima.core.db.entity.FeedCount;
import com.netease.bima.core.db.entity.FeedDraft;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedLike;
import com.netease.bima.core.db.entity.FeedLikeAttach;
import com.netease.bima.core.db.entity.FeedMessage;
import com.netease.bima.core.db.entity.FeedStat;
import com.netease.bima.core.db.entity.FeedTimeline;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.db.entity.RecommendFeed;

import java.util.Collection;
import java.util.List;

@Dao
public interface FeedDao {
  /**
   * REPLACE drops any row that conflicts on a key and writes the new one, so inserting again
   * updates the row.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertTimeline(FeedTimeline timeline);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertTimelineAll(List<FeedTimeline> timeline);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertDraft(FeedDraft draft);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertMessage(FeedMessage message);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertLike(FeedLike like);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertLikeAll(List<FeedLike> like);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertCacheAll(List<FeedCache> cache);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertLikeAttach(FeedLikeAttach attach);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertLikeAttachAll(Collection<FeedLikeAttach> attach);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertCommentAttach(FeedCommentAttach attach);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertCommentAttachAll(Collection<FeedCommentAttach> attach);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertStatAll(List<FeedStat> statList);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertUserAll(List<FeedUser> userList);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertCountEntity(FeedCount countEntity);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertMessageAll(List<FeedMessage> messages);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertNotify(CircleNotice notice);

  @Query("DELETE FROM FeedTimeline")
  void clearTimeline();

  /**
   * Removes only the timeline rows whose account column equals uid.
   */
  @Query("DELETE FROM FeedTimeline where account=:uid")
  void deleteTimelineByAccount(String uid);

  @Query("DELETE FROM FeedMessage")
  void clearMessages();

  /**
   * Reads the whole table into one object, so at most one row is taken.
   */
  @Query("select * from FeedCountEntity")
  FeedCount getCountEntity();

  /**
   * LiveData form of getTimelineById that re-emits whenever FeedTimeline changes.
   */
  @Query("select * from FeedTimeline where `_id`=:id")
  LiveData<FeedEntity> getTimelineByIdLive(long id);

  @Query("select * from FeedTimeline where `_id`=:id")
  FeedEntity getTimelineById(long id);

  /**
   * Reads the FeedHomepage table into the same FeedEntity type as the timeline reads, so both
   * tables must supply the columns FeedEntity needs.
   */
  @Query("select * from FeedHomepage where `_id`=:id")
  FeedEntity getHomepageById(long id);

  @Query("select * from FeedHomepage where `_id`=:id")
  LiveData<FeedEntity> getHomepageByIdLive(long id);

  /**
   * Smallest draft _id, from the ascending order and limit 1.
   */
  @Query("select _id from FeedDraft order by _id asc limit 1")
  long getFirstDraftId();

  /**
   * The delete methods match rows by the primary key of the passed entity.
   */
  @Delete
  void deleteTimeline(FeedTimeline timeline);

  @Delete
  void deleteDraft(FeedDraft draft);

  @Delete
  void deleteMessage(FeedMessage message);

  @Delete
  void deleteLike(FeedLike like);

  @Delete
  void deleteLikeAttach(FeedLikeAttach like);

  @Delete
  void deleteCommentAttach(FeedCommentAttach attach);

  /**
   * limit 1 means at most one notice is read, even if FeedNotify holds several rows.
   */
  @Query("select * from FeedNotify limit 1")
  LiveData<CircleNotice> getNotifyLive();

  @Query("select * from FeedNotify limit 1")
  CircleNotice getNotify();

  @Query("delete from FeedNotify")
  void clearNotify();

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertRecommendAll(List<RecommendFeed> feeds);

  // Sequence of the 100th newest recommendation
  @Query("select recommendSequence from RecommendFeedEntity order by recommendSequence desc limit 1 offset 99")
  int getRecommendCutoff();

  /**
   * The test is strict, so with getRecommendCutoff it keeps the 100 newest. Example: sequences 1
   * to 150 give a cutoff of 51, and deleting below 51 leaves 51 to 150. Call getRecommendCutoff
   * first.
   */
  @Query("delete from RecommendFeedEntity where recommendSequence < :recommendSequence")
  void deleteRecommendBefore(int recommendSequence);
}
