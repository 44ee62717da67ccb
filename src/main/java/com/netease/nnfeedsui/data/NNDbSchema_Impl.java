/*
 * Implements the abstract NNDbSchema for Room over six tables. createOpenHelper wraps a
 * RoomOpenHelper whose delegate holds the schema at version 10: createAllTables builds the tables
 * and stamps the identity hash, dropAllTables removes them, and validateMigration checks each
 * table's shape after a migration, throwing if it differs. onOpen publishes the connection, starts
 * invalidation tracking and then runs the registered callbacks. The same six table names recur in
 * creation, dropping, validation, the invalidation tracker and clearAllTables, so adding or
 * renaming a table means updating each of those places. getDao hands out one DAO per database
 * instance.
 */
package com.netease.nnfeedsui.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room's builder finds this class by appending _Impl to the abstract class name, so the name must
 * keep that form.
 */
public class NNDbSchema_Impl extends NNDbSchema {
  /**
   * Volatile so that the double-checked read in getDao sees a fully constructed DAO published by
   * another thread.
   */
  private volatile NNFeedsDao dao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(10) sets the schema version. RoomOpenHelper calls createAllTables on a new file. On
    // an upgrade it either runs the configured migrations followed by validateMigration, or, when
    // destructive fallback is allowed, runs dropAllTables and then createAllTables; without either
    // it throws.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // primaryKey is a TEXT key declared NOT NULL, so each row needs a non-null key and
        // inserting an existing key conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_version` (`primaryKey` TEXT NOT NULL, `version` TEXT, PRIMARY KEY(`primaryKey`))");
        // dbId is the only key and is INTEGER PRIMARY KEY AUTOINCREMENT, so inserting with a null
        // dbId lets SQLite assign a new id that is never reused after deletes. Every other column
        // is either nullable TEXT or a NOT NULL number, and validateMigration checks each of these
        // exactly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `news_feeds` (`id` TEXT, `userId` TEXT, `infoId` TEXT, `infoType` TEXT, `title` TEXT, `summary` TEXT, `imgType` INTEGER NOT NULL, `author` TEXT, `imgList` TEXT, `coverImgList` TEXT, `publishTime` INTEGER NOT NULL, `hasVideo` INTEGER NOT NULL, `picNum` INTEGER NOT NULL, `videoList` TEXT, `isAllowInvestFlag` INTEGER NOT NULL, `isOriginalFlag` INTEGER NOT NULL, `readNum` INTEGER NOT NULL, `investNum` INTEGER NOT NULL, `alg` TEXT, `recId` TEXT, `isAllowCommentFlag` INTEGER NOT NULL, `estimateYield` REAL NOT NULL, `scene` TEXT, `recReason` TEXT, `recReaColor` INTEGER NOT NULL, `_scene` TEXT, `_comment_scene` TEXT, `targetUrl` TEXT, `subTitle` TEXT, `adType` INTEGER NOT NULL, `style` INTEGER NOT NULL, `showTime` TEXT, `desc` TEXT, `expiredTime` INTEGER NOT NULL, `adSize` TEXT, `downloadAppName` TEXT, `downloadAppIcon` TEXT, `downloadSize` TEXT, `clickUrls` TEXT, `exposeUrls` TEXT, `deepLink` TEXT, `dsUrl` TEXT, `dfUrl` TEXT, `diUrl` TEXT, `doUrl` TEXT, `video` TEXT, `position` INTEGER NOT NULL, `name` TEXT, `channelName` TEXT, `listPicUrl` TEXT, `productId` TEXT, `period` TEXT, `bottomType` INTEGER NOT NULL, `showedTime` INTEGER NOT NULL, `isClicked` INTEGER NOT NULL, `dbId` INTEGER PRIMARY KEY AUTOINCREMENT, `adId` TEXT)");
        // comment_like has one row per infoId, with commentIds held as a single TEXT value; both
        // columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `comment_like` (`infoId` TEXT NOT NULL, `commentIds` TEXT NOT NULL, PRIMARY KEY(`infoId`))");
        // report_action is keyed by the TEXT primaryKey column. The seven nullable columns are
        // optional per row, and the other nine must be supplied.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `report_action` (`primaryKey` TEXT NOT NULL, `object_id` TEXT NOT NULL, `object_type` TEXT NOT NULL, `rec_id` TEXT, `scene` TEXT, `time` TEXT NOT NULL, `alg` TEXT, `rating` INTEGER NOT NULL, `cost` TEXT, `progress` TEXT, `extra_content` TEXT, `actionName` TEXT, `user_id` TEXT NOT NULL, `platform` INTEGER NOT NULL, `app_name` TEXT NOT NULL, `client_version` TEXT NOT NULL, PRIMARY KEY(`primaryKey`))");
        // The key here is todayInvestHasShowNovice, not the primaryKey column, so rows with equal
        // todayInvestHasShowNovice values conflict with each other; validateMigration expects that
        // column at key position 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `nn_app_config` (`todayInvestHasShowNovice` INTEGER NOT NULL, `goodsDetailHasShowNovice` INTEGER NOT NULL, `investDialogHasShowNovice` INTEGER NOT NULL, `primaryKey` TEXT NOT NULL, PRIMARY KEY(`todayInvestHasShowNovice`))");
        // One row per id, each carrying a NOT NULL lastExposureTime integer and a NOT NULL userId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_nn_official_exposure_time` (`id` TEXT NOT NULL, `lastExposureTime` INTEGER NOT NULL, `userId` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must equal the identity hash passed to RoomOpenHelper below. On
        // each open Room compares them and refuses a file whose stored hash differs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9691a8721b44efae7ffbc8b7a417ddc8\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the six entity tables are dropped. room_master_table stays, and createAllTables
        // overwrites its row through INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `app_version`");
        _db.execSQL("DROP TABLE IF EXISTS `news_feeds`");
        _db.execSQL("DROP TABLE IF EXISTS `comment_like`");
        _db.execSQL("DROP TABLE IF EXISTS `report_action`");
        _db.execSQL("DROP TABLE IF EXISTS `nn_app_config`");
        _db.execSQL("DROP TABLE IF EXISTS `table_nn_official_exposure_time`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks registered on the database builder and is null when none
        // were added, hence the check.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker is initialised on this connection before
        // user callbacks run, so a callback that queries through the database already has change
        // tracking in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each table follows one pattern. Build the expected TableInfo from Column(name, type,
        // notNull, primaryKeyPosition), read the actual table with TableInfo.read, and throw
        // IllegalStateException listing both if they are not equal. Position 0 means the column is
        // outside the key, and 1 marks the first key column.
        final HashMap<String, TableInfo.Column> _columnsAppVersion = new HashMap<String, TableInfo.Column>(2);
        _columnsAppVersion.put("primaryKey", new TableInfo.Column("primaryKey", "TEXT", true, 1));
        _columnsAppVersion.put("version", new TableInfo.Column("version", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppVersion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppVersion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppVersion = new TableInfo("app_version", _columnsAppVersion, _foreignKeysAppVersion, _indicesAppVersion);
        final TableInfo _existingAppVersion = TableInfo.read(_db, "app_version");
        // A mismatch aborts the open after a migration, so any schema change must be matched here,
        // in createAllTables and in the migration itself.
        if (! _infoAppVersion.equals(_existingAppVersion)) {
          throw new IllegalStateException("Migration didn't properly handle app_version(com.netease.nnfeedsui.data.model.NNAppVersion).\n"
                  + " Expected:\n" + _infoAppVersion + "\n"
                  + " Found:\n" + _existingAppVersion);
        }
        // Initial capacity 57 matches the 57 columns created for news_feeds. It is only a sizing
        // hint, so it would not catch a missing column.
        final HashMap<String, TableInfo.Column> _columnsNewsFeeds = new HashMap<String, TableInfo.Column>(57);
        _columnsNewsFeeds.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsNewsFeeds.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsNewsFeeds.put("infoId", new TableInfo.Column("infoId", "TEXT", false, 0));
        _columnsNewsFeeds.put("infoType", new TableInfo.Column("infoType", "TEXT", false, 0));
        _columnsNewsFeeds.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsNewsFeeds.put("summary", new TableInfo.Column("summary", "TEXT", false, 0));
        _columnsNewsFeeds.put("imgType", new TableInfo.Column("imgType", "INTEGER", true, 0));
        _columnsNewsFeeds.put("author", new TableInfo.Column("author", "TEXT", false, 0));
        _columnsNewsFeeds.put("imgList", new TableInfo.Column("imgList", "TEXT", false, 0));
        _columnsNewsFeeds.put("coverImgList", new TableInfo.Column("coverImgList", "TEXT", false, 0));
        _columnsNewsFeeds.put("publishTime", new TableInfo.Column("publishTime", "INTEGER", true, 0));
        _columnsNewsFeeds.put("hasVideo", new TableInfo.Column("hasVideo", "INTEGER", true, 0));
        _columnsNewsFeeds.put("picNum", new TableInfo.Column("picNum", "INTEGER", true, 0));
        _columnsNewsFeeds.put("videoList", new TableInfo.Column("videoList", "TEXT", false, 0));
        _columnsNewsFeeds.put("isAllowInvestFlag", new TableInfo.Column("isAllowInvestFlag", "INTEGER", true, 0));
        _columnsNewsFeeds.put("isOriginalFlag", new TableInfo.Column("isOriginalFlag", "INTEGER", true, 0));
        _columnsNewsFeeds.put("readNum", new TableInfo.Column("readNum", "INTEGER", true, 0));
        _columnsNewsFeeds.put("investNum", new TableInfo.Column("investNum", "INTEGER", true, 0));
        _columnsNewsFeeds.put("alg", new TableInfo.Column("alg", "TEXT", false, 0));
        _columnsNewsFeeds.put("recId", new TableInfo.Column("recId", "TEXT", false, 0));
        _columnsNewsFeeds.put("isAllowCommentFlag", new TableInfo.Column("isAllowCommentFlag", "INTEGER", true, 0));
        // estimateYield is the only REAL column and is checked as REAL and NOT NULL, to match the
        // CREATE statement.
        _columnsNewsFeeds.put("estimateYield", new TableInfo.Column("estimateYield", "REAL", true, 0));
        _columnsNewsFeeds.put("scene", new TableInfo.Column("scene", "TEXT", false, 0));
        _columnsNewsFeeds.put("recReason", new TableInfo.Column("recReason", "TEXT", false, 0));
        _columnsNewsFeeds.put("recReaColor", new TableInfo.Column("recReaColor", "INTEGER", true, 0));
        _columnsNewsFeeds.put("_scene", new TableInfo.Column("_scene", "TEXT", false, 0));
        _columnsNewsFeeds.put("_comment_scene", new TableInfo.Column("_comment_scene", "TEXT", false, 0));
        _columnsNewsFeeds.put("targetUrl", new TableInfo.Column("targetUrl", "TEXT", false, 0));
        _columnsNewsFeeds.put("subTitle", new TableInfo.Column("subTitle", "TEXT", false, 0));
        _columnsNewsFeeds.put("adType", new TableInfo.Column("adType", "INTEGER", true, 0));
        _columnsNewsFeeds.put("style", new TableInfo.Column("style", "INTEGER", true, 0));
        _columnsNewsFeeds.put("showTime", new TableInfo.Column("showTime", "TEXT", false, 0));
        _columnsNewsFeeds.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        _columnsNewsFeeds.put("expiredTime", new TableInfo.Column("expiredTime", "INTEGER", true, 0));
        _columnsNewsFeeds.put("adSize", new TableInfo.Column("adSize", "TEXT", false, 0));
        _columnsNewsFeeds.put("downloadAppName", new TableInfo.Column("downloadAppName", "TEXT", false, 0));
        _columnsNewsFeeds.put("downloadAppIcon", new TableInfo.Column("downloadAppIcon", "TEXT", false, 0));
        _columnsNewsFeeds.put("downloadSize", new TableInfo.Column("downloadSize", "TEXT", false, 0));
        _columnsNewsFeeds.put("clickUrls", new TableInfo.Column("clickUrls", "TEXT", false, 0));
        _columnsNewsFeeds.put("exposeUrls", new TableInfo.Column("exposeUrls", "TEXT", false, 0));
        _columnsNewsFeeds.put("deepLink", new TableInfo.Column("deepLink", "TEXT", false, 0));
        _columnsNewsFeeds.put("dsUrl", new TableInfo.Column("dsUrl", "TEXT", false, 0));
        _columnsNewsFeeds.put("dfUrl", new TableInfo.Column("dfUrl", "TEXT", false, 0));
        _columnsNewsFeeds.put("diUrl", new TableInfo.Column("diUrl", "TEXT", false, 0));
        _columnsNewsFeeds.put("doUrl", new TableInfo.Column("doUrl", "TEXT", false, 0));
        _columnsNewsFeeds.put("video", new TableInfo.Column("video", "TEXT", false, 0));
        _columnsNewsFeeds.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
        _columnsNewsFeeds.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsNewsFeeds.put("channelName", new TableInfo.Column("channelName", "TEXT", false, 0));
        _columnsNewsFeeds.put("listPicUrl", new TableInfo.Column("listPicUrl", "TEXT", false, 0));
        _columnsNewsFeeds.put("productId", new TableInfo.Column("productId", "TEXT", false, 0));
        _columnsNewsFeeds.put("period", new TableInfo.Column("period", "TEXT", false, 0));
        _columnsNewsFeeds.put("bottomType", new TableInfo.Column("bottomType", "INTEGER", true, 0));
        _columnsNewsFeeds.put("showedTime", new TableInfo.Column("showedTime", "INTEGER", true, 0));
        _columnsNewsFeeds.put("isClicked", new TableInfo.Column("isClicked", "INTEGER", true, 0));
        // dbId is checked as nullable with key position 1, because the CREATE statement gives it
        // no NOT NULL. Setting notNull to true here would make the read table and the expected one
        // differ, and validation would throw.
        _columnsNewsFeeds.put("dbId", new TableInfo.Column("dbId", "INTEGER", false, 1));
        _columnsNewsFeeds.put("adId", new TableInfo.Column("adId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsFeeds = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsFeeds = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsFeeds = new TableInfo("news_feeds", _columnsNewsFeeds, _foreignKeysNewsFeeds, _indicesNewsFeeds);
        final TableInfo _existingNewsFeeds = TableInfo.read(_db, "news_feeds");
        if (! _infoNewsFeeds.equals(_existingNewsFeeds)) {
          throw new IllegalStateException("Migration didn't properly handle news_feeds(com.netease.nnfeedsui.data.model.NNNewsInfo).\n"
                  + " Expected:\n" + _infoNewsFeeds + "\n"
                  + " Found:\n" + _existingNewsFeeds);
        }
        // For comment_like, infoId is at key position 1 and both columns must be non-null,
        // matching its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsCommentLike = new HashMap<String, TableInfo.Column>(2);
        _columnsCommentLike.put("infoId", new TableInfo.Column("infoId", "TEXT", true, 1));
        _columnsCommentLike.put("commentIds", new TableInfo.Column("commentIds", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCommentLike = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCommentLike = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCommentLike = new TableInfo("comment_like", _columnsCommentLike, _foreignKeysCommentLike, _indicesCommentLike);
        final TableInfo _existingCommentLike = TableInfo.read(_db, "comment_like");
        if (! _infoCommentLike.equals(_existingCommentLike)) {
          throw new IllegalStateException("Migration didn't properly handle comment_like(com.netease.nnfeedsui.data.model.NNCommentLike).\n"
                  + " Expected:\n" + _infoCommentLike + "\n"
                  + " Found:\n" + _existingCommentLike);
        }
        final HashMap<String, TableInfo.Column> _columnsReportAction = new HashMap<String, TableInfo.Column>(16);
        // primaryKey is at key position 1. The sixteen columns mirror the report_action CREATE
        // statement and are nullable exactly where it omits NOT NULL.
        _columnsReportAction.put("primaryKey", new TableInfo.Column("primaryKey", "TEXT", true, 1));
        _columnsReportAction.put("object_id", new TableInfo.Column("object_id", "TEXT", true, 0));
        _columnsReportAction.put("object_type", new TableInfo.Column("object_type", "TEXT", true, 0));
        _columnsReportAction.put("rec_id", new TableInfo.Column("rec_id", "TEXT", false, 0));
        _columnsReportAction.put("scene", new TableInfo.Column("scene", "TEXT", false, 0));
        _columnsReportAction.put("time", new TableInfo.Column("time", "TEXT", true, 0));
        _columnsReportAction.put("alg", new TableInfo.Column("alg", "TEXT", false, 0));
        _columnsReportAction.put("rating", new TableInfo.Column("rating", "INTEGER", true, 0));
        _columnsReportAction.put("cost", new TableInfo.Column("cost", "TEXT", false, 0));
        _columnsReportAction.put("progress", new TableInfo.Column("progress", "TEXT", false, 0));
        _columnsReportAction.put("extra_content", new TableInfo.Column("extra_content", "TEXT", false, 0));
        _columnsReportAction.put("actionName", new TableInfo.Column("actionName", "TEXT", false, 0));
        _columnsReportAction.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0));
        _columnsReportAction.put("platform", new TableInfo.Column("platform", "INTEGER", true, 0));
        _columnsReportAction.put("app_name", new TableInfo.Column("app_name", "TEXT", true, 0));
        _columnsReportAction.put("client_version", new TableInfo.Column("client_version", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReportAction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReportAction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReportAction = new TableInfo("report_action", _columnsReportAction, _foreignKeysReportAction, _indicesReportAction);
        final TableInfo _existingReportAction = TableInfo.read(_db, "report_action");
        if (! _infoReportAction.equals(_existingReportAction)) {
          throw new IllegalStateException("Migration didn't properly handle report_action(com.netease.nnfeedsui.data.model.NNReportAction).\n"
                  + " Expected:\n" + _infoReportAction + "\n"
                  + " Found:\n" + _existingReportAction);
        }
        final HashMap<String, TableInfo.Column> _columnsAppConfig = new HashMap<String, TableInfo.Column>(4);
        // Key position 1 falls on todayInvestHasShowNovice, matching the PRIMARY KEY clause of
        // nn_app_config rather than the primaryKey column. That column is checked next as a
        // non-key NOT NULL TEXT.
        _columnsAppConfig.put("todayInvestHasShowNovice", new TableInfo.Column("todayInvestHasShowNovice", "INTEGER", true, 1));
        _columnsAppConfig.put("goodsDetailHasShowNovice", new TableInfo.Column("goodsDetailHasShowNovice", "INTEGER", true, 0));
        _columnsAppConfig.put("investDialogHasShowNovice", new TableInfo.Column("investDialogHasShowNovice", "INTEGER", true, 0));
        _columnsAppConfig.put("primaryKey", new TableInfo.Column("primaryKey", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppConfig = new TableInfo("nn_app_config", _columnsAppConfig, _foreignKeysAppConfig, _indicesAppConfig);
        final TableInfo _existingAppConfig = TableInfo.read(_db, "nn_app_config");
        if (! _infoAppConfig.equals(_existingAppConfig)) {
          throw new IllegalStateException("Migration didn't properly handle nn_app_config(com.netease.nnfeedsui.data.model.NNAppConfig).\n"
                  + " Expected:\n" + _infoAppConfig + "\n"
                  + " Found:\n" + _existingAppConfig);
        }
        // Three columns, with id at key position 1 and all of them NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsTableNnOfficialExposureTime = new HashMap<String, TableInfo.Column>(3);
        _columnsTableNnOfficialExposureTime.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsTableNnOfficialExposureTime.put("lastExposureTime", new TableInfo.Column("lastExposureTime", "INTEGER", true, 0));
        _columnsTableNnOfficialExposureTime.put("userId", new TableInfo.Column("userId", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableNnOfficialExposureTime = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableNnOfficialExposureTime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableNnOfficialExposureTime = new TableInfo("table_nn_official_exposure_time", _columnsTableNnOfficialExposureTime, _foreignKeysTableNnOfficialExposureTime, _indicesTableNnOfficialExposureTime);
        final TableInfo _existingTableNnOfficialExposureTime = TableInfo.read(_db, "table_nn_official_exposure_time");
        if (! _infoTableNnOfficialExposureTime.equals(_existingTableNnOfficialExposureTime)) {
          throw new IllegalStateException("Migration didn't properly handle table_nn_official_exposure_time(com.netease.nnfeedsui.data.model.NNOfficialExposureDTO).\n"
                  + " Expected:\n" + _infoTableNnOfficialExposureTime + "\n"
                  + " Found:\n" + _existingTableNnOfficialExposureTime);
        }
      }
    }, "9691a8721b44efae7ffbc8b7a417ddc8", "17dce1b9b72b33b27c8b607c68c8c296");
    // configuration.name is the file name Room was built with. A null name gives an in-memory
    // database, as with the platform SQLiteOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper factory comes from the configuration, so Room's builder decides which SQLite
    // implementation opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker watches only the six entity tables, so observers of a table not listed here
    // would never be told of writes.
    return new InvalidationTracker(this, "app_version","news_feeds","comment_like","report_action","nn_app_config","table_nn_official_exposure_time");
  }

  @Override
  public void clearAllTables() {
    // Room's guard throws when this is called on the main thread, unless the builder allowed
    // main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so either every table is emptied or, if one DELETE
      // throws, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `app_version`");
      _db.execSQL("DELETE FROM `news_feeds`");
      _db.execSQL("DELETE FROM `comment_like`");
      _db.execSQL("DELETE FROM `report_action`");
      _db.execSQL("DELETE FROM `nn_app_config`");
      _db.execSQL("DELETE FROM `table_nn_official_exposure_time`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even on failure. If setTransactionSuccessful was never reached, it
      // rolls the deletes back.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file, and VACUUM then rewrites
      // the file to release the freed pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while the caller still holds
      // an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public NNFeedsDao getDao() {
    // Double-checked locking: the unsynchronized read serves later calls. The second check under
    // the lock stops two threads that both saw null from creating two DAOs.
    if (dao != null) {
      return dao;
    } else {
      synchronized(this) {
        if(dao == null) {
          // NewsFeedsDao is the concrete NNFeedsDao, built with this database instance.
          dao = new NewsFeedsDao(this);
        }
        return dao;
      }
    }
  }
}
