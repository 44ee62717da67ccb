package com.netease.nnfeedsui.data;

import io.reactivex.Maybe;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.netease.nnfeedsui.data.model.NNAppConfig;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.NNOfficialExposureDTO;
import com.netease.nnfeedsui.data.model.NNReportAction;

import java.util.List;

@Dao
public abstract class NNFeedsDao {
    /**
     * Insert the given news feeds into the database.
     *
     * @param feeds the news feeds
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insertNewsFeeds(List<? extends NNNewsInfo> feeds);

    /**
     * Obtain up to 20 news feeds of the user shown after the timestamp,
     * ordered by 'dbId' in descending order.
     *
     * @return the news feeds
     */
    @Query("SELECT * FROM news_feeds WHERE showedTime > :timestamp "
            + "AND userId LIKE :id ORDER BY dbId DESC LIMIT 20 ")
    public abstract Maybe<List<NNNewsInfo>> queryNewsFeeds(
            final long timestamp, final String id);

    /**
     * This is the paging form of queryNewsFeeds. Pass the smallest dbId of the previous page to
     * get the next 20 older rows. userId is matched with LIKE, so % or _ in id act as wildcards.
     */
    @Query("SELECT * FROM news_feeds WHERE showedTime > :timestamp "
            + "AND userId LIKE :id AND dbId < :dbId ORDER BY dbId DESC LIMIT 20 ")
    public abstract Maybe<List<NNNewsInfo>> queryNewsFeedsBefore(
            final long timestamp, final String id, final long dbId);

    /**
     * There is no ORDER BY, so when more than 50 rows exist SQLite does not fix which 50 come
     * back.
     */
    @Query("SELECT * FROM report_action LIMIT 50")
    public abstract Maybe<List<NNReportAction>> queryReportActions();

    @Delete
    public abstract void deleteReportActions(final List<NNReportAction> actions);

    /**
     * Returns at most one row. insertAppConfig uses REPLACE, so a config with the same primary key
     * overwrites the stored one.
     */
    @Query("SELECT * FROM nn_app_config LIMIT 1")
    public abstract Maybe<NNAppConfig> queryAppConfig();

    @Query("SELECT * FROM table_nn_official_exposure_time WHERE userId LIKE :id")
    public abstract Maybe<List<NNOfficialExposureDTO>> queryOfficialExposures(String id);

    /**
     * Deletes every row in comment_like, with no filter.
     */
    @Query("DELETE FROM comment_like")
    public abstract void clearCommentLikes();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAppConfig(NNAppConfig config);

    /**
     * Keeps an action whose upload failed, for NNReportWorker to send later.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertReportAction(NNReportAction action);

    @Query("DELETE FROM news_feeds")
    public abstract void deleteNewsFeeds();

    /**
     * Drops the cached feed and the comment likes, so the next start loads them again.
     */
    public void initData() {
        deleteNewsFeeds();
        clearCommentLikes();
    }

    /**
     * REPLACE overwrites an existing exposure row that has the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertOfficialExposure(NNOfficialExposureDTO exposure);
}
