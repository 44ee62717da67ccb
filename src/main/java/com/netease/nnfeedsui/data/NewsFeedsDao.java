/*
 * Stores and loads news-feed items, report actions, a single app-config row and per-user
 * official-exposure records in SQLite through Room. The constructor builds insert, delete and
 * shared-statement adapters once, and the write methods reuse them. Read methods bind their
 * arguments into a pooled RoomSQLiteQuery that the returned Callable holds until it is finalized.
 * Every SQL column list must line up with its bind indexes, and reads look columns up by name. A
 * schema change therefore has to touch the adapter SQL, the bind calls and the cursor mapping
 * together. Object-valued news fields pass through one shared __converters instance when written
 * and when read.
 */
package com.netease.nnfeedsui.data;

import io.reactivex.Maybe;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.netease.nnfeedsui.data.model.NNAppConfig;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.NNOfficialExposureDTO;
import com.netease.nnfeedsui.data.model.NNReportAction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for the tables news_feeds, report_action, nn_app_config,
 * table_nn_official_exposure_time and comment_like. Every write runs inside a transaction that
 * rolls back if it throws. Each read binds its arguments at once and returns Maybe.fromCallable applied to a
 * Callable, which queries the database each time it is called.
 */
public class NewsFeedsDao extends NNFeedsDao {
    /**
     * Shared by every adapter and statement below. Each write opens and closes its transaction on
     * it, and each read runs its pooled query through it.
     */
    private final RoomDatabase database;
    /**
     * Raw-typed, but the constructor builds it for NNNewsInfo. Its INSERT OR IGNORE skips an item
     * that conflicts with a stored row on a unique or primary key. The stored row then keeps all
     * of its old values, including showedTime and isClicked.
     */
    private final EntityInsertionAdapter newsInfoInsertionAdapter;
    private final EntityInsertionAdapter<NNReportAction> reportActionInsertionAdapter;
    private final EntityInsertionAdapter<NNAppConfig> appConfigInsertionAdapter;
    /**
     * Raw-typed, but built for NNOfficialExposureDTO. INSERT OR REPLACE replaces a stored row that
     * conflicts on a key, so writing the same record again with a newer lastExposureTime
     * overwrites the old value instead of adding a row.
     */
    private final EntityInsertionAdapter officialExposureInsertionAdapter;
    /**
     * Matches rows by primaryKey alone; every other field of the objects passed in is ignored when
     * deleting.
     */
    private final EntityDeletionOrUpdateAdapter reportActionDeletionAdapter;
    /**
     * Empties news_feeds. A SharedSQLiteStatement hands out one compiled statement at a time, so
     * each acquire must be paired with a release, as deleteNewsFeeds does in its finally block.
     */
    private final SharedSQLiteStatement deleteNewsFeedsStatement;
    /**
     * Empties comment_like. This table has no model type, insert or read method anywhere in this
     * class; the class only clears it.
     */
    private final SharedSQLiteStatement deleteCommentLikesStatement;
    /**
     * One instance serves both directions. Each object-valued column is written by one converter
     * method and read back by its counterpart, such as userToJson with userFromJson. Both methods
     * of a pair must agree on the stored text, or rows written earlier will not map back.
     */
    private final NNTypeConverters __converters = new NNTypeConverters();


    /**
     * Creates every adapter and statement up front. Their createQuery strings are only used later,
     * when a statement is first acquired for a write, so building the DAO compiles no SQL.
     */
    public NewsFeedsDao(RoomDatabase database) {
        this.database = database;
        // Binds 57 values in the exact column order of the INSERT. Indexes are 1-based, so the
        // k-th column in the list takes placeholder k. Adding a column means adding it to the
        // column list, adding one more placeholder, and adding a bind call with the next index.
        this.newsInfoInsertionAdapter =
                new EntityInsertionAdapter<NNNewsInfo>(database) {
                    @Override
                    public String createQuery() {
                        // 57 column names and 57 placeholders. If the two counts differ, SQLite
                        // refuses to compile the statement.
                        return "INSERT OR IGNORE INTO `news_feeds`(`id`,`userId`,`infoId`,`infoType`,`title`,`summary`,`imgType`,`author`,`imgList`,`coverImgList`,`publishTime`,`hasVideo`,`picNum`,`videoList`,`isAllowInvestFlag`,`isOriginalFlag`,`readNum`,`investNum`,`alg`,`recId`,`isAllowCommentFlag`,`estimateYield`,`scene`,`recReason`,`recReaColor`,`_scene`,`_comment_scene`,`targetUrl`,`subTitle`,`adType`,`style`,`showTime`,`desc`,`expiredTime`,`adSize`,`downloadAppName`,`downloadAppIcon`,`downloadSize`,`clickUrls`,`exposeUrls`,`deepLink`,`dsUrl`,`dfUrl`,`diUrl`,`doUrl`,`video`,`position`,`name`,`channelName`,`listPicUrl`,`productId`,`period`,`bottomType`,`showedTime`,`isClicked`,`dbId`,`adId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                    }

                    // Called once per entity by the insert methods, after the statement is
                    // acquired and before it executes. It is the only place entity values reach
                    // the statement.
                    @Override
                    public void bind(SupportSQLiteStatement stmt, NNNewsInfo value) {
                        // Each nullable String is bound as NULL explicitly, because Android's
                        // bindString rejects a null value. The same check repeats for every
                        // reference field below.
                        if (value.id == null) {
                            stmt.bindNull(1);
                        } else {
                            stmt.bindString(1, value.id);
                        }
                        if (value.userId == null) {
                            stmt.bindNull(2);
                        } else {
                            stmt.bindString(2, value.userId);
                        }
                        if (value.infoId == null) {
                            stmt.bindNull(3);
                        } else {
                            stmt.bindString(3, value.infoId);
                        }
                        if (value.infoType == null) {
                            stmt.bindNull(4);
                        } else {
                            stmt.bindString(4, value.infoType);
                        }
                        if (value.title == null) {
                            stmt.bindNull(5);
                        } else {
                            stmt.bindString(5, value.title);
                        }
                        if (value.summary == null) {
                            stmt.bindNull(6);
                        } else {
                            stmt.bindString(6, value.summary);
                        }
                        // Primitive fields such as imgType cannot be null, so they are bound
                        // directly; an unset value is stored as 0.
                        stmt.bindLong(7, value.imgType);
                        final String _tmp;
                        // Object fields go through the converter first, and only its String result
                        // is checked for null. A null result stores SQL NULL, and getString later
                        // hands that null straight back to userFromJson.
                        _tmp = __converters.userToJson(value.author);
                        if (_tmp == null) {
                            stmt.bindNull(8);
                        } else {
                            stmt.bindString(8, _tmp);
                        }
                        final String _tmp_1;
                        // imgList and coverImgList share the same converter pair, so both columns
                        // hold the same text form and read back through thumbnailListFromJson.
                        _tmp_1 = __converters.thumbnailListToJson(value.imgList);
                        if (_tmp_1 == null) {
                            stmt.bindNull(9);
                        } else {
                            stmt.bindString(9, _tmp_1);
                        }
                        final String _tmp_2;
                        _tmp_2 = __converters.thumbnailListToJson(value.coverImgList);
                        if (_tmp_2 == null) {
                            stmt.bindNull(10);
                        } else {
                            stmt.bindString(10, _tmp_2);
                        }
                        // Bound as a long and read back with getLong, so publishTime round-trips
                        // exactly.
                        stmt.bindLong(11, value.publishTime);
                        final int _tmp_3;
                        // SQLite has no boolean type, so true is stored as 1 and false as 0. The
                        // readers treat any nonzero value as true.
                        _tmp_3 = value.hasVideo ? 1 : 0;
                        stmt.bindLong(12, _tmp_3);
                        stmt.bindLong(13, value.picNum);
                        final String _tmp_4;
                        // videoList is written with videoListToJson and read back with
                        // videoListFromJson; changing one of these alone breaks the round trip for
                        // stored rows.
                        _tmp_4 = __converters.videoListToJson(value.videoList);
                        if (_tmp_4 == null) {
                            stmt.bindNull(14);
                        } else {
                            stmt.bindString(14, _tmp_4);
                        }
                        // These four int flags and counters are stored as plain integers with no
                        // conversion; the readers restore them with getInt.
                        stmt.bindLong(15, value.isAllowInvestFlag);
                        stmt.bindLong(16, value.isOriginalFlag);
                        stmt.bindLong(17, value.readNum);
                        stmt.bindLong(18, value.investNum);
                        if (value.alg == null) {
                            stmt.bindNull(19);
                        } else {
                            stmt.bindString(19, value.alg);
                        }
                        if (value.recId == null) {
                            stmt.bindNull(20);
                        } else {
                            stmt.bindString(20, value.recId);
                        }
                        stmt.bindLong(21, value.isAllowCommentFlag);
                        // Bound with bindDouble but read back with getFloat, so only float
                        // precision survives the round trip for estimateYield.
                        stmt.bindDouble(22, value.estimateYield);
                        if (value.scene == null) {
                            stmt.bindNull(23);
                        } else {
                            stmt.bindString(23, value.scene);
                        }
                        if (value.recReason == null) {
                            stmt.bindNull(24);
                        } else {
                            stmt.bindString(24, value.recReason);
                        }
                        // recReaColor is stored as a plain integer; whatever int value the field
                        // holds is written unchanged.
                        stmt.bindLong(25, value.recReaColor);
                        if (value._scene == null) {
                            stmt.bindNull(26);
                        } else {
                            stmt.bindString(26, value._scene);
                        }
                        if (value._comment_scene == null) {
                            stmt.bindNull(27);
                        } else {
                            stmt.bindString(27, value._comment_scene);
                        }
                        if (value.targetUrl == null) {
                            stmt.bindNull(28);
                        } else {
                            stmt.bindString(28, value.targetUrl);
                        }
                        if (value.subTitle == null) {
                            stmt.bindNull(29);
                        } else {
                            stmt.bindString(29, value.subTitle);
                        }
                        // adType and style are plain ints, stored as given and restored with
                        // getInt.
                        stmt.bindLong(30, value.adType);
                        stmt.bindLong(31, value.style);
                        if (value.showTime == null) {
                            stmt.bindNull(32);
                        } else {
                            stmt.bindString(32, value.showTime);
                        }
                        if (value.desc == null) {
                            stmt.bindNull(33);
                        } else {
                            stmt.bindString(33, value.desc);
                        }
                        // expiredTime is bound as a long and restored with getLong, so large
                        // values are not truncated.
                        stmt.bindLong(34, value.expiredTime);
                        if (value.adSize == null) {
                            stmt.bindNull(35);
                        } else {
                            stmt.bindString(35, value.adSize);
                        }
                        if (value.downloadAppName == null) {
                            stmt.bindNull(36);
                        } else {
                            stmt.bindString(36, value.downloadAppName);
                        }
                        if (value.downloadAppIcon == null) {
                            stmt.bindNull(37);
                        } else {
                            stmt.bindString(37, value.downloadAppIcon);
                        }
                        if (value.downloadSize == null) {
                            stmt.bindNull(38);
                        } else {
                            stmt.bindString(38, value.downloadSize);
                        }
                        // clickUrls and exposeUrls both use the string-list converter pair. Only a
                        // null converter result is stored as NULL; any other result is stored as
                        // the returned text.
                        final String _tmp_5;
                        _tmp_5 = __converters.stringListToJson(value.clickUrls);
                        if (_tmp_5 == null) {
                            stmt.bindNull(39);
                        } else {
                            stmt.bindString(39, _tmp_5);
                        }
                        final String _tmp_6;
                        _tmp_6 = __converters.stringListToJson(value.exposeUrls);
                        if (_tmp_6 == null) {
                            stmt.bindNull(40);
                        } else {
                            stmt.bindString(40, _tmp_6);
                        }
                        if (value.deepLink == null) {
                            stmt.bindNull(41);
                        } else {
                            stmt.bindString(41, value.deepLink);
                        }
                        if (value.dsUrl == null) {
                            stmt.bindNull(42);
                        } else {
                            stmt.bindString(42, value.dsUrl);
                        }
                        if (value.dfUrl == null) {
                            stmt.bindNull(43);
                        } else {
                            stmt.bindString(43, value.dfUrl);
                        }
                        if (value.diUrl == null) {
                            stmt.bindNull(44);
                        } else {
                            stmt.bindString(44, value.diUrl);
                        }
                        if (value.doUrl == null) {
                            stmt.bindNull(45);
                        } else {
                            stmt.bindString(45, value.doUrl);
                        }
                        if (value.video == null) {
                            stmt.bindNull(46);
                        } else {
                            stmt.bindString(46, value.video);
                        }
                        // position is a primitive int, so a feed item without a set position is
                        // stored as 0.
                        stmt.bindLong(47, value.position);
                        if (value.name == null) {
                            stmt.bindNull(48);
                        } else {
                            stmt.bindString(48, value.name);
                        }
                        if (value.channelName == null) {
                            stmt.bindNull(49);
                        } else {
                            stmt.bindString(49, value.channelName);
                        }
                        if (value.listPicUrl == null) {
                            stmt.bindNull(50);
                        } else {
                            stmt.bindString(50, value.listPicUrl);
                        }
                        if (value.productId == null) {
                            stmt.bindNull(51);
                        } else {
                            stmt.bindString(51, value.productId);
                        }
                        if (value.period == null) {
                            stmt.bindNull(52);
                        } else {
                            stmt.bindString(52, value.period);
                        }
                        // showedTime is the column both feed queries filter on with showedTime >
                        // ?. The value written here decides whether the row is returned later.
                        // With INSERT OR IGNORE, a conflicting re-insert does not update it.
                        stmt.bindLong(53, value.bottomType);
                        stmt.bindLong(54, value.showedTime);
                        // isClicked follows the same 1/0 encoding as hasVideo.
                        final int _tmp_7;
                        _tmp_7 = value.isClicked ? 1 : 0;
                        stmt.bindLong(55, _tmp_7);
                        // dbId is a nullable boxed value and is unboxed only when non-null. A null
                        // dbId is stored as SQL NULL. Such a row sorts after all numbered rows
                        // under ORDER BY dbId DESC, and it never passes the dbId < ? filter.
                        if (value.dbId == null) {
                            stmt.bindNull(56);
                        } else {
                            stmt.bindLong(56, value.dbId);
                        }
                        // adId takes placeholder 57, the last one, matching the last column in the
                        // SQL list.
                        if (value.adId == null) {
                            stmt.bindNull(57);
                        } else {
                            stmt.bindString(57, value.adId);
                        }
                    }
                };
        // INSERT OR REPLACE replaces a stored action when the new row conflicts with it on a
        // unique or primary key, instead of keeping both rows.
        this.reportActionInsertionAdapter =
                new EntityInsertionAdapter<NNReportAction>(database) {
                    @Override
                    public String createQuery() {
                        // 16 columns and 16 placeholders, with primaryKey first. The bind calls
                        // below follow the same order.
                        return "INSERT OR REPLACE INTO `report_action`(`primaryKey`,`object_id`,`object_type`,`rec_id`,`scene`,`time`,`alg`,`rating`,`cost`,`progress`,`extra_content`,`actionName`,`user_id`,`platform`,`app_name`,`client_version`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                    }

                    // Reads the action through its getters rather than its fields; each String
                    // getter is null-checked before binding.
                    @Override
                    public void bind(SupportSQLiteStatement stmt, NNReportAction value) {
                        // A null primaryKey is written as NULL. The delete adapter matches on this
                        // same column, so such a row cannot later be removed through
                        // deleteReportActions.
                        if (value.getPrimaryKey() == null) {
                            stmt.bindNull(1);
                        } else {
                            stmt.bindString(1, value.getPrimaryKey());
                        }
                        if (value.getObject_id() == null) {
                            stmt.bindNull(2);
                        } else {
                            stmt.bindString(2, value.getObject_id());
                        }
                        if (value.getObject_type() == null) {
                            stmt.bindNull(3);
                        } else {
                            stmt.bindString(3, value.getObject_type());
                        }
                        if (value.getRec_id() == null) {
                            stmt.bindNull(4);
                        } else {
                            stmt.bindString(4, value.getRec_id());
                        }
                        if (value.getScene() == null) {
                            stmt.bindNull(5);
                        } else {
                            stmt.bindString(5, value.getScene());
                        }
                        if (value.getTime() == null) {
                            stmt.bindNull(6);
                        } else {
                            stmt.bindString(6, value.getTime());
                        }
                        if (value.getAlg() == null) {
                            stmt.bindNull(7);
                        } else {
                            stmt.bindString(7, value.getAlg());
                        }
                        // rating is a primitive int and is bound directly; queryReportActions
                        // reads it back with getInt.
                        stmt.bindLong(8, value.getRating());
                        if (value.getCost() == null) {
                            stmt.bindNull(9);
                        } else {
                            stmt.bindString(9, value.getCost());
                        }
                        if (value.getProgress() == null) {
                            stmt.bindNull(10);
                        } else {
                            stmt.bindString(10, value.getProgress());
                        }
                        if (value.getExtra_content() == null) {
                            stmt.bindNull(11);
                        } else {
                            stmt.bindString(11, value.getExtra_content());
                        }
                        if (value.getActionName() == null) {
                            stmt.bindNull(12);
                        } else {
                            stmt.bindString(12, value.getActionName());
                        }
                        if (value.getUser_id() == null) {
                            stmt.bindNull(13);
                        } else {
                            stmt.bindString(13, value.getUser_id());
                        }
                        // platform is a primitive int like rating, bound without a null check.
                        stmt.bindLong(14, value.getPlatform());
                        if (value.getApp_name() == null) {
                            stmt.bindNull(15);
                        } else {
                            stmt.bindString(15, value.getApp_name());
                        }
                        if (value.getClient_version() == null) {
                            stmt.bindNull(16);
                        } else {
                            stmt.bindString(16, value.getClient_version());
                        }
                    }
                };
        // Writes the three flags plus primaryKey. INSERT OR REPLACE overwrites the stored row when
        // the key conflicts. queryAppConfig reads back only one row, with LIMIT 1.
        this.appConfigInsertionAdapter =
                new EntityInsertionAdapter<NNAppConfig>(database) {
                    @Override
                    public String createQuery() {
                        // The column order here puts primaryKey last, so it takes placeholder 4
                        // rather than 1.
                        return "INSERT OR REPLACE INTO `nn_app_config`(`todayInvestHasShowNovice`,`goodsDetailHasShowNovice`,`investDialogHasShowNovice`,`primaryKey`) VALUES (?,?,?,?)";
                    }

                    @Override
                    public void bind(SupportSQLiteStatement stmt, NNAppConfig value) {
                        // Each flag is written as 1 or 0, and queryAppConfig restores it with !=
                        // 0.
                        final int _tmp;
                        _tmp = value.getTodayInvestHasShowNovice() ? 1 : 0;
                        stmt.bindLong(1, _tmp);
                        final int _tmp_1;
                        _tmp_1 = value.getGoodsDetailHasShowNovice() ? 1 : 0;
                        stmt.bindLong(2, _tmp_1);
                        final int _tmp_2;
                        _tmp_2 = value.getInvestDialogHasShowNovice() ? 1 : 0;
                        stmt.bindLong(3, _tmp_2);
                        // The only nullable value in this table; the three flags above are always
                        // bound.
                        if (value.getPrimaryKey() == null) {
                            stmt.bindNull(4);
                        } else {
                            stmt.bindString(4, value.getPrimaryKey());
                        }
                    }
                };
        // Three columns: id, lastExposureTime and userId. queryOfficialExposures rebuilds each
        // record through a constructor taking them in this order.
        this.officialExposureInsertionAdapter =
                new EntityInsertionAdapter<NNOfficialExposureDTO>(database) {
                    @Override
                    public String createQuery() {
                        // INSERT OR REPLACE lets a repeated write for the same key refresh
                        // lastExposureTime instead of failing on the conflict.
                        return "INSERT OR REPLACE INTO `table_nn_official_exposure_time`(`id`,`lastExposureTime`,`userId`) VALUES (?,?,?)";
                    }

                    @Override
                    public void bind(SupportSQLiteStatement stmt, NNOfficialExposureDTO value) {
                        if (value.getId() == null) {
                            stmt.bindNull(1);
                        } else {
                            stmt.bindString(1, value.getId());
                        }
                        // lastExposureTime is a primitive long and needs no null check.
                        stmt.bindLong(2, value.getLastExposureTime());
                        if (value.getUserId() == null) {
                            stmt.bindNull(3);
                        } else {
                            stmt.bindString(3, value.getUserId());
                        }
                    }
                };
        // Used only by deleteReportActions. It runs one DELETE per object, keyed on primaryKey.
        this.reportActionDeletionAdapter =
                new EntityDeletionOrUpdateAdapter<NNReportAction>(database) {
                    @Override
                    public String createQuery() {
                        // Only the key column appears in the WHERE clause; the other fields of the
                        // passed objects play no part in matching.
                        return "DELETE FROM `report_action` WHERE `primaryKey` = ?";
                    }

                    @Override
                    public void bind(SupportSQLiteStatement stmt, NNReportAction value) {
                        // A null key binds NULL, and `primaryKey` = NULL is never true in SQL, so
                        // such an object deletes nothing.
                        if (value.getPrimaryKey() == null) {
                            stmt.bindNull(1);
                        } else {
                            stmt.bindString(1, value.getPrimaryKey());
                        }
                    }
                };
        // A statement with no arguments, so one compiled copy can be reused by every call to
        // deleteNewsFeeds.
        this.deleteNewsFeedsStatement =
                new SharedSQLiteStatement(database) {
                    @Override
                    public String createQuery() {
                        // No WHERE clause: this clears feed rows for every userId, not only the
                        // current user's.
                        final String _query = "DELETE FROM news_feeds";
                        return _query;
                    }
                };
        // Reused by clearCommentLikes the same way deleteNewsFeedsStatement is reused by
        // deleteNewsFeeds.
        this.deleteCommentLikesStatement =
                new SharedSQLiteStatement(database) {
                    @Override
                    public String createQuery() {
                        // No WHERE clause: every comment_like row is removed.
                        final String _query = "DELETE FROM comment_like";
                        return _query;
                    }
                };
    }

    @Override
    public void insertNewsFeeds(List<? extends NNNewsInfo> feeds) {
        // One transaction covers the whole list. If any insert throws, the rows already written in
        // this call are rolled back. A row skipped by INSERT OR IGNORE does not throw, so a
        // conflict alone never rolls back the others.
        database.beginTransaction();
        try {
            // insert(Iterable) runs the compiled statement once per element, in list order. An
            // empty list commits a transaction that writes nothing.
            newsInfoInsertionAdapter.insert(feeds);
            // Reached only when every insert returned normally. Without this call, endTransaction
            // rolls the work back.
            database.setTransactionSuccessful();
        } finally {
            // Runs whether or not an exception was thrown. It commits only if
            // setTransactionSuccessful was reached, and rolls back otherwise.
            database.endTransaction();
        }
    }

    @Override
    public void insertAppConfig(NNAppConfig appConfig) {
        database.beginTransaction();
        try {
            // A single-row write, still wrapped in a transaction so a failure leaves the table
            // unchanged.
            appConfigInsertionAdapter.insert(appConfig);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertReportAction(NNReportAction action) {
        database.beginTransaction();
        try {
            // A single-row write; the row id that insert produces is not returned to the caller.
            reportActionInsertionAdapter.insert(action);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteNewsFeeds() {
        // Acquired before the transaction starts and released in finally after it ends. The shared
        // statement goes back even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteNewsFeedsStatement.acquire();
        database.beginTransaction();
        try {
            // The affected-row count from executeUpdateDelete is discarded, so callers cannot tell
            // whether any rows existed.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Release follows endTransaction, so the statement is not handed back while its
            // transaction is still open.
            deleteNewsFeedsStatement.release(_stmt);
        }
    }

    @Override
    public void insertOfficialExposure(NNOfficialExposureDTO exposure) {
        database.beginTransaction();
        try {
            // Same pattern as the other single-entity inserts: commit on success, roll back on any
            // exception.
            officialExposureInsertionAdapter.insert(exposure);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    @Override
    public void deleteReportActions(List<NNReportAction> actions) {
        database.beginTransaction();
        try {
            // handleMultiple runs the DELETE once per action, all inside this one transaction. An
            // empty list changes nothing, and the total count of deleted rows is ignored.
            reportActionDeletionAdapter.handleMultiple(actions);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clearCommentLikes() {
        // Same acquire, transaction and release order as deleteNewsFeeds, here for comment_like.
        final SupportSQLiteStatement _stmt = deleteCommentLikesStatement.acquire();
        database.beginTransaction();
        try {
            // The number of rows removed is discarded.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteCommentLikesStatement.release(_stmt);
        }
    }

    @Override
    public Maybe<List<NNNewsInfo>> queryNewsFeeds(long showedTime, String userId) {
        // Returns at most 20 rows with showedTime strictly greater than the argument, largest dbId
        // first. userId is matched with LIKE, so % and _ inside it act as wildcards, and ASCII
        // letters match without regard to case.
        final String _sql = "SELECT * FROM news_feeds WHERE showedTime > ? AND userId LIKE ? ORDER BY dbId DESC LIMIT 20 ";
        // Takes a pooled query sized for two arguments. It is returned to the pool only in the
        // Callable's finalize, not when a query run finishes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Arguments are bound here, when the method is called. Every later subscription to the
        // returned Maybe reruns the query with these same values.
        _statement.bindLong(_argIndex, showedTime);
        _argIndex = 2;
        // A null userId binds NULL, and userId LIKE NULL is never true, so the Maybe then yields
        // an empty list.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // The Callable is handed to Maybe.fromCallable. Its body does no work until call() is invoked.
        return Maybe.fromCallable(new Callable<List<NNNewsInfo>>() {
            @Override
            public List<NNNewsInfo> call() throws Exception {
                // Runs once per subscription. The cursor is closed in finally whether the mapping
                // succeeds or throws.
                final Cursor _cursor = database.query(_statement);
                try {
                    // Column indexes are looked up by name once per run, before the loop. A
                    // missing column makes getColumnIndexOrThrow throw, and the Maybe reports that
                    // as an error.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
                    final int _cursorIndexOfInfoId = _cursor.getColumnIndexOrThrow("infoId");
                    final int _cursorIndexOfInfoType = _cursor.getColumnIndexOrThrow("infoType");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
                    final int _cursorIndexOfImgType = _cursor.getColumnIndexOrThrow("imgType");
                    final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
                    final int _cursorIndexOfImgList = _cursor.getColumnIndexOrThrow("imgList");
                    final int _cursorIndexOfCoverImgList = _cursor.getColumnIndexOrThrow("coverImgList");
                    final int _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("publishTime");
                    final int _cursorIndexOfHasVideo = _cursor.getColumnIndexOrThrow("hasVideo");
                    final int _cursorIndexOfPicNum = _cursor.getColumnIndexOrThrow("picNum");
                    final int _cursorIndexOfVideoList = _cursor.getColumnIndexOrThrow("videoList");
                    final int _cursorIndexOfIsAllowInvestFlag = _cursor.getColumnIndexOrThrow("isAllowInvestFlag");
                    final int _cursorIndexOfIsOriginalFlag = _cursor.getColumnIndexOrThrow("isOriginalFlag");
                    final int _cursorIndexOfReadNum = _cursor.getColumnIndexOrThrow("readNum");
                    final int _cursorIndexOfInvestNum = _cursor.getColumnIndexOrThrow("investNum");
                    final int _cursorIndexOfAlg = _cursor.getColumnIndexOrThrow("alg");
                    final int _cursorIndexOfRecId = _cursor.getColumnIndexOrThrow("recId");
                    final int _cursorIndexOfIsAllowCommentFlag = _cursor.getColumnIndexOrThrow("isAllowCommentFlag");
                    final int _cursorIndexOfEstimateYield = _cursor.getColumnIndexOrThrow("estimateYield");
                    final int _cursorIndexOfScene = _cursor.getColumnIndexOrThrow("scene");
                    final int _cursorIndexOfRecReason = _cursor.getColumnIndexOrThrow("recReason");
                    final int _cursorIndexOfRecReaColor = _cursor.getColumnIndexOrThrow("recReaColor");
                    final int _cursorIndexOfScene_1 = _cursor.getColumnIndexOrThrow("_scene");
                    final int _cursorIndexOfCommentScene = _cursor.getColumnIndexOrThrow("_comment_scene");
                    final int _cursorIndexOfTargetUrl = _cursor.getColumnIndexOrThrow("targetUrl");
                    final int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("subTitle");
                    final int _cursorIndexOfAdType = _cursor.getColumnIndexOrThrow("adType");
                    final int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
                    final int _cursorIndexOfShowTime = _cursor.getColumnIndexOrThrow("showTime");
                    final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
                    final int _cursorIndexOfExpiredTime = _cursor.getColumnIndexOrThrow("expiredTime");
                    final int _cursorIndexOfAdSize = _cursor.getColumnIndexOrThrow("adSize");
                    final int _cursorIndexOfDownloadAppName = _cursor.getColumnIndexOrThrow("downloadAppName");
                    final int _cursorIndexOfDownloadAppIcon = _cursor.getColumnIndexOrThrow("downloadAppIcon");
                    final int _cursorIndexOfDownloadSize = _cursor.getColumnIndexOrThrow("downloadSize");
                    final int _cursorIndexOfClickUrls = _cursor.getColumnIndexOrThrow("clickUrls");
                    final int _cursorIndexOfExposeUrls = _cursor.getColumnIndexOrThrow("exposeUrls");
                    final int _cursorIndexOfDeepLink = _cursor.getColumnIndexOrThrow("deepLink");
                    final int _cursorIndexOfDsUrl = _cursor.getColumnIndexOrThrow("dsUrl");
                    final int _cursorIndexOfDfUrl = _cursor.getColumnIndexOrThrow("dfUrl");
                    final int _cursorIndexOfDiUrl = _cursor.getColumnIndexOrThrow("diUrl");
                    final int _cursorIndexOfDoUrl = _cursor.getColumnIndexOrThrow("doUrl");
                    final int _cursorIndexOfVideo = _cursor.getColumnIndexOrThrow("video");
                    final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channelName");
                    final int _cursorIndexOfListPicUrl = _cursor.getColumnIndexOrThrow("listPicUrl");
                    final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
                    final int _cursorIndexOfPeriod = _cursor.getColumnIndexOrThrow("period");
                    final int _cursorIndexOfBottomType = _cursor.getColumnIndexOrThrow("bottomType");
                    final int _cursorIndexOfShowedTime = _cursor.getColumnIndexOrThrow("showedTime");
                    final int _cursorIndexOfIsClicked = _cursor.getColumnIndexOrThrow("isClicked");
                    final int _cursorIndexOfDbId = _cursor.getColumnIndexOrThrow("dbId");
                    final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
                    // Presized to the row count. The list is never null, so the Maybe always emits
                    // one, empty when no row matches, rather than completing without a value.
                    final List<NNNewsInfo> _result = new ArrayList<NNNewsInfo>(_cursor.getCount());
                    // One NNNewsInfo per row, filled field by field in the same order the insert
                    // adapter binds them.
                    while (_cursor.moveToNext()) {
                        final NNNewsInfo _item;
                        _item = new NNNewsInfo();
                        _item.id = _cursor.getString(_cursorIndexOfId);
                        _item.userId = _cursor.getString(_cursorIndexOfUserId);
                        _item.infoId = _cursor.getString(_cursorIndexOfInfoId);
                        _item.infoType = _cursor.getString(_cursorIndexOfInfoType);
                        _item.title = _cursor.getString(_cursorIndexOfTitle);
                        _item.summary = _cursor.getString(_cursorIndexOfSummary);
                        // Primitive columns are read with getInt or getLong, so a NULL stored
                        // there comes back as 0.
                        _item.imgType = _cursor.getInt(_cursorIndexOfImgType);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfAuthor);
                        // When the column is NULL, the converter receives null and decides what
                        // the field becomes.
                        _item.author = __converters.userFromJson(_tmp);
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfImgList);
                        _item.imgList = __converters.thumbnailListFromJson(_tmp_1);
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfCoverImgList);
                        _item.coverImgList = __converters.thumbnailListFromJson(_tmp_2);
                        _item.publishTime = _cursor.getLong(_cursorIndexOfPublishTime);
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfHasVideo);
                        // Any nonzero stored value reads as true, matching the 1/0 encoding used
                        // on insert.
                        _item.hasVideo = _tmp_3 != 0;
                        _item.picNum = _cursor.getInt(_cursorIndexOfPicNum);
                        final String _tmp_4;
                        _tmp_4 = _cursor.getString(_cursorIndexOfVideoList);
                        _item.videoList = __converters.videoListFromJson(_tmp_4);
                        _item.isAllowInvestFlag = _cursor.getInt(_cursorIndexOfIsAllowInvestFlag);
                        _item.isOriginalFlag = _cursor.getInt(_cursorIndexOfIsOriginalFlag);
                        _item.readNum = _cursor.getInt(_cursorIndexOfReadNum);
                        _item.investNum = _cursor.getInt(_cursorIndexOfInvestNum);
                        _item.alg = _cursor.getString(_cursorIndexOfAlg);
                        _item.recId = _cursor.getString(_cursorIndexOfRecId);
                        _item.isAllowCommentFlag = _cursor.getInt(_cursorIndexOfIsAllowCommentFlag);
                        // getFloat narrows whatever was stored with bindDouble.
                        _item.estimateYield = _cursor.getFloat(_cursorIndexOfEstimateYield);
                        _item.scene = _cursor.getString(_cursorIndexOfScene);
                        _item.recReason = _cursor.getString(_cursorIndexOfRecReason);
                        _item.recReaColor = _cursor.getInt(_cursorIndexOfRecReaColor);
                        _item._scene = _cursor.getString(_cursorIndexOfScene_1);
                        _item._comment_scene = _cursor.getString(_cursorIndexOfCommentScene);
                        _item.targetUrl = _cursor.getString(_cursorIndexOfTargetUrl);
                        _item.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
                        _item.adType = _cursor.getInt(_cursorIndexOfAdType);
                        _item.style = _cursor.getInt(_cursorIndexOfStyle);
                        _item.showTime = _cursor.getString(_cursorIndexOfShowTime);
                        _item.desc = _cursor.getString(_cursorIndexOfDesc);
                        _item.expiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
                        _item.adSize = _cursor.getString(_cursorIndexOfAdSize);
                        _item.downloadAppName = _cursor.getString(_cursorIndexOfDownloadAppName);
                        _item.downloadAppIcon = _cursor.getString(_cursorIndexOfDownloadAppIcon);
                        _item.downloadSize = _cursor.getString(_cursorIndexOfDownloadSize);
                        final String _tmp_5;
                        _tmp_5 = _cursor.getString(_cursorIndexOfClickUrls);
                        _item.clickUrls = __converters.stringListFromJson(_tmp_5);
                        final String _tmp_6;
                        _tmp_6 = _cursor.getString(_cursorIndexOfExposeUrls);
                        _item.exposeUrls = __converters.stringListFromJson(_tmp_6);
                        _item.deepLink = _cursor.getString(_cursorIndexOfDeepLink);
                        _item.dsUrl = _cursor.getString(_cursorIndexOfDsUrl);
                        _item.dfUrl = _cursor.getString(_cursorIndexOfDfUrl);
                        _item.diUrl = _cursor.getString(_cursorIndexOfDiUrl);
                        _item.doUrl = _cursor.getString(_cursorIndexOfDoUrl);
                        _item.video = _cursor.getString(_cursorIndexOfVideo);
                        _item.position = _cursor.getInt(_cursorIndexOfPosition);
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.channelName = _cursor.getString(_cursorIndexOfChannelName);
                        _item.listPicUrl = _cursor.getString(_cursorIndexOfListPicUrl);
                        _item.productId = _cursor.getString(_cursorIndexOfProductId);
                        _item.period = _cursor.getString(_cursorIndexOfPeriod);
                        _item.bottomType = _cursor.getInt(_cursorIndexOfBottomType);
                        _item.showedTime = _cursor.getLong(_cursorIndexOfShowedTime);
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfIsClicked);
                        _item.isClicked = _tmp_7 != 0;
                        // dbId is the one nullable numeric column. isNull is checked first, so a
                        // NULL stays null instead of becoming 0 as getLong would give.
                        if (_cursor.isNull(_cursorIndexOfDbId)) {
                            _item.dbId = null;
                        } else {
                            _item.dbId = _cursor.getLong(_cursorIndexOfDbId);
                        }
                        _item.adId = _cursor.getString(_cursorIndexOfAdId);
                        _result.add(_item);
                    }
                    // Rows arrive in dbId DESC order and are added in that order, so index 0 holds
                    // the largest dbId.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled query when the Callable is garbage-collected. Until then this
                // Callable holds the statement and its bound arguments.
                _statement.release();
            }
        });
    }

    @Override
    public Maybe<List<NNNewsInfo>> queryNewsFeedsBefore(long showedTime, String userId, long dbId) {
        // Same filters as queryNewsFeeds, plus dbId < ?, which pages backwards. If the previous
        // page ended at dbId 81, passing 81 returns up to 20 rows with dbId 80 and below. Rows
        // with a NULL dbId never pass this comparison.
        final String _sql = "SELECT * FROM news_feeds WHERE showedTime > ? AND userId LIKE ? AND dbId < ? ORDER BY dbId DESC LIMIT 20 ";
        // Sized for three arguments: showedTime, userId and the dbId cutoff.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, showedTime);
        _argIndex = 2;
        // As in queryNewsFeeds, a null userId matches no rows, so the page comes back empty.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 3;
        // The comparison is strict, so the row whose dbId equals the cutoff is excluded and not
        // returned a second time.
        _statement.bindLong(_argIndex, dbId);
        // Each subscription reruns the query with the three values bound above.
        return Maybe.fromCallable(new Callable<List<NNNewsInfo>>() {
            @Override
            public List<NNNewsInfo> call() throws Exception {
                // The mapping below repeats queryNewsFeeds column for column. A column change must
                // be made in both readers as well as in the insert adapter.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
                    final int _cursorIndexOfInfoId = _cursor.getColumnIndexOrThrow("infoId");
                    final int _cursorIndexOfInfoType = _cursor.getColumnIndexOrThrow("infoType");
                    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
                    final int _cursorIndexOfSummary = _cursor.getColumnIndexOrThrow("summary");
                    final int _cursorIndexOfImgType = _cursor.getColumnIndexOrThrow("imgType");
                    final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
                    final int _cursorIndexOfImgList = _cursor.getColumnIndexOrThrow("imgList");
                    final int _cursorIndexOfCoverImgList = _cursor.getColumnIndexOrThrow("coverImgList");
                    final int _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("publishTime");
                    final int _cursorIndexOfHasVideo = _cursor.getColumnIndexOrThrow("hasVideo");
                    final int _cursorIndexOfPicNum = _cursor.getColumnIndexOrThrow("picNum");
                    final int _cursorIndexOfVideoList = _cursor.getColumnIndexOrThrow("videoList");
                    final int _cursorIndexOfIsAllowInvestFlag = _cursor.getColumnIndexOrThrow("isAllowInvestFlag");
                    final int _cursorIndexOfIsOriginalFlag = _cursor.getColumnIndexOrThrow("isOriginalFlag");
                    final int _cursorIndexOfReadNum = _cursor.getColumnIndexOrThrow("readNum");
                    final int _cursorIndexOfInvestNum = _cursor.getColumnIndexOrThrow("investNum");
                    final int _cursorIndexOfAlg = _cursor.getColumnIndexOrThrow("alg");
                    final int _cursorIndexOfRecId = _cursor.getColumnIndexOrThrow("recId");
                    final int _cursorIndexOfIsAllowCommentFlag = _cursor.getColumnIndexOrThrow("isAllowCommentFlag");
                    final int _cursorIndexOfEstimateYield = _cursor.getColumnIndexOrThrow("estimateYield");
                    final int _cursorIndexOfScene = _cursor.getColumnIndexOrThrow("scene");
                    final int _cursorIndexOfRecReason = _cursor.getColumnIndexOrThrow("recReason");
                    final int _cursorIndexOfRecReaColor = _cursor.getColumnIndexOrThrow("recReaColor");
                    final int _cursorIndexOfScene_1 = _cursor.getColumnIndexOrThrow("_scene");
                    final int _cursorIndexOfCommentScene = _cursor.getColumnIndexOrThrow("_comment_scene");
                    final int _cursorIndexOfTargetUrl = _cursor.getColumnIndexOrThrow("targetUrl");
                    final int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("subTitle");
                    final int _cursorIndexOfAdType = _cursor.getColumnIndexOrThrow("adType");
                    final int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
                    final int _cursorIndexOfShowTime = _cursor.getColumnIndexOrThrow("showTime");
                    final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
                    final int _cursorIndexOfExpiredTime = _cursor.getColumnIndexOrThrow("expiredTime");
                    final int _cursorIndexOfAdSize = _cursor.getColumnIndexOrThrow("adSize");
                    final int _cursorIndexOfDownloadAppName = _cursor.getColumnIndexOrThrow("downloadAppName");
                    final int _cursorIndexOfDownloadAppIcon = _cursor.getColumnIndexOrThrow("downloadAppIcon");
                    final int _cursorIndexOfDownloadSize = _cursor.getColumnIndexOrThrow("downloadSize");
                    final int _cursorIndexOfClickUrls = _cursor.getColumnIndexOrThrow("clickUrls");
                    final int _cursorIndexOfExposeUrls = _cursor.getColumnIndexOrThrow("exposeUrls");
                    final int _cursorIndexOfDeepLink = _cursor.getColumnIndexOrThrow("deepLink");
                    final int _cursorIndexOfDsUrl = _cursor.getColumnIndexOrThrow("dsUrl");
                    final int _cursorIndexOfDfUrl = _cursor.getColumnIndexOrThrow("dfUrl");
                    final int _cursorIndexOfDiUrl = _cursor.getColumnIndexOrThrow("diUrl");
                    final int _cursorIndexOfDoUrl = _cursor.getColumnIndexOrThrow("doUrl");
                    final int _cursorIndexOfVideo = _cursor.getColumnIndexOrThrow("video");
                    final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channelName");
                    final int _cursorIndexOfListPicUrl = _cursor.getColumnIndexOrThrow("listPicUrl");
                    final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
                    final int _cursorIndexOfPeriod = _cursor.getColumnIndexOrThrow("period");
                    final int _cursorIndexOfBottomType = _cursor.getColumnIndexOrThrow("bottomType");
                    final int _cursorIndexOfShowedTime = _cursor.getColumnIndexOrThrow("showedTime");
                    final int _cursorIndexOfIsClicked = _cursor.getColumnIndexOrThrow("isClicked");
                    final int _cursorIndexOfDbId = _cursor.getColumnIndexOrThrow("dbId");
                    final int _cursorIndexOfAdId = _cursor.getColumnIndexOrThrow("adId");
                    // Never null, so every successful run emits a list, possibly empty.
                    final List<NNNewsInfo> _result = new ArrayList<NNNewsInfo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NNNewsInfo _item;
                        _item = new NNNewsInfo();
                        _item.id = _cursor.getString(_cursorIndexOfId);
                        _item.userId = _cursor.getString(_cursorIndexOfUserId);
                        _item.infoId = _cursor.getString(_cursorIndexOfInfoId);
                        _item.infoType = _cursor.getString(_cursorIndexOfInfoType);
                        _item.title = _cursor.getString(_cursorIndexOfTitle);
                        _item.summary = _cursor.getString(_cursorIndexOfSummary);
                        _item.imgType = _cursor.getInt(_cursorIndexOfImgType);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfAuthor);
                        // Converter handling matches queryNewsFeeds: a NULL column passes null
                        // into the converter.
                        _item.author = __converters.userFromJson(_tmp);
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfImgList);
                        _item.imgList = __converters.thumbnailListFromJson(_tmp_1);
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfCoverImgList);
                        _item.coverImgList = __converters.thumbnailListFromJson(_tmp_2);
                        _item.publishTime = _cursor.getLong(_cursorIndexOfPublishTime);
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfHasVideo);
                        _item.hasVideo = _tmp_3 != 0;
                        _item.picNum = _cursor.getInt(_cursorIndexOfPicNum);
                        final String _tmp_4;
                        _tmp_4 = _cursor.getString(_cursorIndexOfVideoList);
                        _item.videoList = __converters.videoListFromJson(_tmp_4);
                        _item.isAllowInvestFlag = _cursor.getInt(_cursorIndexOfIsAllowInvestFlag);
                        _item.isOriginalFlag = _cursor.getInt(_cursorIndexOfIsOriginalFlag);
                        _item.readNum = _cursor.getInt(_cursorIndexOfReadNum);
                        _item.investNum = _cursor.getInt(_cursorIndexOfInvestNum);
                        _item.alg = _cursor.getString(_cursorIndexOfAlg);
                        _item.recId = _cursor.getString(_cursorIndexOfRecId);
                        _item.isAllowCommentFlag = _cursor.getInt(_cursorIndexOfIsAllowCommentFlag);
                        // Read with getFloat here too, so both feed queries return the same
                        // precision for estimateYield.
                        _item.estimateYield = _cursor.getFloat(_cursorIndexOfEstimateYield);
                        _item.scene = _cursor.getString(_cursorIndexOfScene);
                        _item.recReason = _cursor.getString(_cursorIndexOfRecReason);
                        _item.recReaColor = _cursor.getInt(_cursorIndexOfRecReaColor);
                        _item._scene = _cursor.getString(_cursorIndexOfScene_1);
                        _item._comment_scene = _cursor.getString(_cursorIndexOfCommentScene);
                        _item.targetUrl = _cursor.getString(_cursorIndexOfTargetUrl);
                        _item.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
                        _item.adType = _cursor.getInt(_cursorIndexOfAdType);
                        _item.style = _cursor.getInt(_cursorIndexOfStyle);
                        _item.showTime = _cursor.getString(_cursorIndexOfShowTime);
                        _item.desc = _cursor.getString(_cursorIndexOfDesc);
                        _item.expiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
                        _item.adSize = _cursor.getString(_cursorIndexOfAdSize);
                        _item.downloadAppName = _cursor.getString(_cursorIndexOfDownloadAppName);
                        _item.downloadAppIcon = _cursor.getString(_cursorIndexOfDownloadAppIcon);
                        _item.downloadSize = _cursor.getString(_cursorIndexOfDownloadSize);
                        final String _tmp_5;
                        _tmp_5 = _cursor.getString(_cursorIndexOfClickUrls);
                        _item.clickUrls = __converters.stringListFromJson(_tmp_5);
                        final String _tmp_6;
                        _tmp_6 = _cursor.getString(_cursorIndexOfExposeUrls);
                        _item.exposeUrls = __converters.stringListFromJson(_tmp_6);
                        _item.deepLink = _cursor.getString(_cursorIndexOfDeepLink);
                        _item.dsUrl = _cursor.getString(_cursorIndexOfDsUrl);
                        _item.dfUrl = _cursor.getString(_cursorIndexOfDfUrl);
                        _item.diUrl = _cursor.getString(_cursorIndexOfDiUrl);
                        _item.doUrl = _cursor.getString(_cursorIndexOfDoUrl);
                        _item.video = _cursor.getString(_cursorIndexOfVideo);
                        _item.position = _cursor.getInt(_cursorIndexOfPosition);
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.channelName = _cursor.getString(_cursorIndexOfChannelName);
                        _item.listPicUrl = _cursor.getString(_cursorIndexOfListPicUrl);
                        _item.productId = _cursor.getString(_cursorIndexOfProductId);
                        _item.period = _cursor.getString(_cursorIndexOfPeriod);
                        _item.bottomType = _cursor.getInt(_cursorIndexOfBottomType);
                        _item.showedTime = _cursor.getLong(_cursorIndexOfShowedTime);
                        final int _tmp_7;
                        _tmp_7 = _cursor.getInt(_cursorIndexOfIsClicked);
                        _item.isClicked = _tmp_7 != 0;
                        // A NULL dbId cannot appear here, because the dbId < ? filter has already
                        // excluded such rows; the null branch is still kept.
                        if (_cursor.isNull(_cursorIndexOfDbId)) {
                            _item.dbId = null;
                        } else {
                            _item.dbId = _cursor.getLong(_cursorIndexOfDbId);
                        }
                        _item.adId = _cursor.getString(_cursorIndexOfAdId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Holds the three-argument query until the Callable is collected, then returns it
                // to the pool.
                _statement.release();
            }
        });
    }

    @Override
    public Maybe<List<NNReportAction>> queryReportActions() {
        // No ORDER BY, so SQLite decides which 50 rows come back and in what order. The same rows
        // return on each run until deleteReportActions removes them, so reading everything takes
        // repeated query-then-delete rounds.
        final String _sql = "SELECT * FROM report_action LIMIT 50";
        // No arguments are bound, so every run executes identical SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Returns a list, possibly empty, each time it is subscribed; the query itself never
        // produces null.
        return Maybe.fromCallable(new Callable<List<NNReportAction>>() {
            @Override
            public List<NNReportAction> call() throws Exception {
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfPrimaryKey = _cursor.getColumnIndexOrThrow("primaryKey");
                    final int _cursorIndexOfObjectId = _cursor.getColumnIndexOrThrow("object_id");
                    final int _cursorIndexOfObjectType = _cursor.getColumnIndexOrThrow("object_type");
                    final int _cursorIndexOfRecId = _cursor.getColumnIndexOrThrow("rec_id");
                    final int _cursorIndexOfScene = _cursor.getColumnIndexOrThrow("scene");
                    final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
                    final int _cursorIndexOfAlg = _cursor.getColumnIndexOrThrow("alg");
                    final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
                    final int _cursorIndexOfCost = _cursor.getColumnIndexOrThrow("cost");
                    final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
                    final int _cursorIndexOfExtraContent = _cursor.getColumnIndexOrThrow("extra_content");
                    final int _cursorIndexOfActionName = _cursor.getColumnIndexOrThrow("actionName");
                    final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
                    final int _cursorIndexOfPlatform = _cursor.getColumnIndexOrThrow("platform");
                    final int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("app_name");
                    final int _cursorIndexOfClientVersion = _cursor.getColumnIndexOrThrow("client_version");
                    // Presized to the cursor's row count, at most 50 because of the LIMIT.
                    final List<NNReportAction> _result = new ArrayList<NNReportAction>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NNReportAction _item;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfObjectId);
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfObjectType);
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfRecId);
                        final String _tmp_3;
                        _tmp_3 = _cursor.getString(_cursorIndexOfScene);
                        final String _tmp_4;
                        _tmp_4 = _cursor.getString(_cursorIndexOfTime);
                        final String _tmp_5;
                        _tmp_5 = _cursor.getString(_cursorIndexOfAlg);
                        final int _tmp_6;
                        _tmp_6 = _cursor.getInt(_cursorIndexOfRating);
                        final String _tmp_7;
                        _tmp_7 = _cursor.getString(_cursorIndexOfCost);
                        final String _tmp_8;
                        _tmp_8 = _cursor.getString(_cursorIndexOfProgress);
                        final String _tmp_9;
                        _tmp_9 = _cursor.getString(_cursorIndexOfExtraContent);
                        final String _tmp_10;
                        _tmp_10 = _cursor.getString(_cursorIndexOfActionName);
                        final String _tmp_11;
                        _tmp_11 = _cursor.getString(_cursorIndexOfUserId);
                        final int _tmp_12;
                        _tmp_12 = _cursor.getInt(_cursorIndexOfPlatform);
                        final String _tmp_13;
                        _tmp_13 = _cursor.getString(_cursorIndexOfAppName);
                        final String _tmp_14;
                        _tmp_14 = _cursor.getString(_cursorIndexOfClientVersion);
                        // The constructor takes fifteen values in column order with primaryKey
                        // left out. _tmp_6 and _tmp_12 are the int columns rating and platform.
                        _item = new NNReportAction(_tmp,_tmp_1,_tmp_2,_tmp_3,_tmp_4,_tmp_5,_tmp_6,_tmp_7,_tmp_8,_tmp_9,_tmp_10,_tmp_11,_tmp_12,_tmp_13,_tmp_14);
                        // primaryKey is set from its own column after construction. Each object
                        // then carries the key that deleteReportActions matches on, and passing it
                        // back removes exactly its row.
                        _item.setPrimaryKey(_cursor.getString(_cursorIndexOfPrimaryKey));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Maybe<NNAppConfig> queryAppConfig() {
        // LIMIT 1 without ORDER BY: if several config rows exist, which one is returned is not
        // specified.
        final String _sql = "SELECT * FROM nn_app_config LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Unlike the list queries, this Callable can return null, which changes what the Maybe
        // emits.
        return Maybe.fromCallable(new Callable<NNAppConfig>() {
            @Override
            public NNAppConfig call() throws Exception {
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfTodayInvestHasShowNovice = _cursor.getColumnIndexOrThrow("todayInvestHasShowNovice");
                    final int _cursorIndexOfGoodsDetailHasShowNovice = _cursor.getColumnIndexOrThrow("goodsDetailHasShowNovice");
                    final int _cursorIndexOfInvestDialogHasShowNovice = _cursor.getColumnIndexOrThrow("investDialogHasShowNovice");
                    final int _cursorIndexOfPrimaryKey = _cursor.getColumnIndexOrThrow("primaryKey");
                    final NNAppConfig _result;
                    // moveToFirst returns false on an empty table, which leads to the null branch.
                    if(_cursor.moveToFirst()) {
                        _result = new NNAppConfig();
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfTodayInvestHasShowNovice);
                        _result.setTodayInvestHasShowNovice(_tmp != 0);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfGoodsDetailHasShowNovice);
                        _result.setGoodsDetailHasShowNovice(_tmp_1 != 0);
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfInvestDialogHasShowNovice);
                        _result.setInvestDialogHasShowNovice(_tmp_2 != 0);
                        _result.setPrimaryKey(_cursor.getString(_cursorIndexOfPrimaryKey));
                    } else {
                        // Returning null from the Callable makes Maybe.fromCallable complete
                        // without a value. Subscribers see completion, not an error, when no
                        // config is stored.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed on both the found and the not-found paths.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Maybe<List<NNOfficialExposureDTO>> queryOfficialExposures(String userId) {
        // Returns every exposure row for the user, with no order and no limit. LIKE applies as in
        // queryNewsFeeds, so wildcard characters in userId widen the match.
        final String _sql = "SELECT * FROM table_nn_official_exposure_time WHERE userId LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null userId matches nothing, so the result is an empty list rather than every user's
        // rows.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // Each subscription re-reads the table, so exposures saved after this call appear in later
        // runs.
        return Maybe.fromCallable(new Callable<List<NNOfficialExposureDTO>>() {
            @Override
            public List<NNOfficialExposureDTO> call() throws Exception {
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfLastExposureTime = _cursor.getColumnIndexOrThrow("lastExposureTime");
                    final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
                    // Never null, so the Maybe always emits a list, empty when the user has no
                    // stored exposures.
                    final List<NNOfficialExposureDTO> _result = new ArrayList<NNOfficialExposureDTO>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NNOfficialExposureDTO _item;
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfId);
                        final long _tmpLastExposureTime;
                        _tmpLastExposureTime = _cursor.getLong(_cursorIndexOfLastExposureTime);
                        final String _tmpUserId;
                        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        // Built with the three-argument constructor in column order: id,
                        // lastExposureTime, userId. A NULL lastExposureTime arrives as 0.
                        _item = new NNOfficialExposureDTO(_tmp,_tmpLastExposureTime,_tmpUserId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the one-argument pooled query once this Callable is garbage-collected.
                _statement.release();
            }
        });
    }
}
