/*
 * Builds and manages the on-device SQLite schema behind UserDatabase.Database. It creates 26
 * tables with their indexes, drops them, checks them after a migration, empties them, and lazily
 * hands out one instance of each DAO bound to this database. Room drives the flow:
 * createOpenHelper wraps a RoomOpenHelper whose delegate receives create, open and migration-check
 * callbacks from the SQLite helper, and createInvalidationTracker lists the same 26 tables so
 * observers can be told when they change. The table list is repeated in createAllTables,
 * dropAllTables, validateMigration, createInvalidationTracker and clearAllTables, so an added,
 * renamed or removed table must be changed in every one of them. The DAO accessors all lock on the
 * database object and keep each instance in a volatile field.
 */
package com.netease.bima.core.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.netease.bima.core.db.dao.ProfileInfoDaoImpl;
import com.netease.bima.core.db.dao.RelationDao;
import com.netease.bima.core.db.dao.RelationDaoImpl;
import com.netease.bima.core.db.dao.RelationInsertDao;
import com.netease.bima.core.db.dao.RelationConfigDaoImpl;
import com.netease.bima.core.db.dao.SettingLiveDao;
import com.netease.bima.core.db.dao.SettingLiveDaoCopyImpl;
import com.netease.bima.core.db.dao.SettingDao;
import com.netease.bima.core.db.dao.SettingDaoCopyImpl;
import com.netease.bima.core.db.dao.TimeTagDao;
import com.netease.bima.core.db.dao.TimeTagDaoImpl;
import com.netease.bima.core.db.dao.UserInfoDao;
import com.netease.bima.core.db.dao.UserInfoLiveDaoImpl;
import com.netease.bima.core.db.dao.UserInfoDao2;
import com.netease.bima.core.db.dao.UserInfoDaoImpl;
import com.netease.bima.core.db.dao.AddrBookDao;
import com.netease.bima.core.db.dao.AddrBookLiveQueryDaoImpl;
import com.netease.bima.core.db.dao.AddrBookDao2;
import com.netease.bima.core.db.dao.AddrBookDaoImpl;
import com.netease.bima.core.db.dao.ApplyBuddyDao;
import com.netease.bima.core.db.dao.ApplyBuddyLiveDaoImpl;
import com.netease.bima.core.db.dao.ApplyBuddyInsertDao;
import com.netease.bima.core.db.dao.ApplyBuddyInsertDaoImpl;
import com.netease.bima.core.db.dao.BuddyLiveDao;
import com.netease.bima.core.db.dao.BuddyLiveDaoImpl;
import com.netease.bima.core.db.dao.BuddyDao;
import com.netease.bima.core.db.dao.BuddyDao2;
import com.netease.bima.core.db.dao.CoinNotifyLimitDao;
import com.netease.bima.core.db.dao.CoinNotifyLimitDaoImpl;
import com.netease.bima.core.db.dao.CoinNotifyDao;
import com.netease.bima.core.db.dao.CoinNotifyDaoImpl;
import com.netease.bima.core.db.dao.FeedQueryDao;
import com.netease.bima.core.db.dao.FeedDaoImpl;
import com.netease.bima.core.db.dao.FeedDao;
import com.netease.bima.core.db.dao.FeedDaoImpl2;
import com.netease.bima.core.db.dao.FollowDao;
import com.netease.bima.core.db.dao.FollowDaoImpl;
import com.netease.bima.core.db.dao.PainInfoDao;
import com.netease.bima.core.db.dao.PainInfoDaoImpl;
import com.netease.bima.core.db.dao.PainInfoInsertDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database whose overrides RoomDatabase calls during setup: createInvalidationTracker
 * when the object is constructed, and createOpenHelper when it is initialised with a
 * DatabaseConfiguration. The schema lives here twice, once as SQL strings and once as TableInfo
 * descriptions, so the two must be edited together. A column added to a CREATE statement but not
 * to the matching TableInfo map makes validation after a migration fail, because the expected
 * shape no longer equals the migrated table.
 */
public class UserDatabase_Database_Impl extends UserDatabase.Database {
    /**
     * Each DAO field starts null and is filled at most once by its accessor below. volatile lets
     * the accessor's unlocked first check see a DAO that another thread built inside the
     * synchronized block, fully constructed, so later calls need no lock.
     */
    private volatile UserInfoDao2 userInfoDao2;

    private volatile UserInfoDao userInfoDao;

    private volatile BuddyDao buddyDao;

    private volatile BuddyLiveDao buddyLiveDao;

    private volatile RelationInsertDao relationInsertDao;

    private volatile RelationDao relationDao;

    private volatile TimeTagDao timeTagDao;

    /**
     * Kept apart from feedQueryDao: the two accessors build different classes, FeedDaoImpl2 and
     * FeedDaoImpl, so they never share an instance.
     */
    private volatile FeedDao feedDao;

    private volatile FeedQueryDao feedQueryDao;

    private volatile CoinNotifyDao coinNotifyDao;

    private volatile CoinNotifyLimitDao coinNotifyLimitDao;

    private volatile SettingDao settingsDao;

    private volatile SettingLiveDao settingLiveDao;

    private volatile AddrBookDao2 addrBookDao2;

    private volatile AddrBookDao addrBookDao;

    private volatile ApplyBuddyInsertDao applyBuddyInsertDao;

    private volatile ApplyBuddyDao applyBuddyDao;

    private volatile FollowDao followDao;

    private volatile PainInfoInsertDao painInfoInsertDao;

    private volatile PainInfoDao painInfoDao;

    /**
     * Builds the SQLite helper for this database. A RoomOpenHelper, which acts as the SQLite open
     * callback, is wrapped in a configuration carrying the app context and file name, and the
     * factory from the DatabaseConfiguration then creates the concrete helper. No database is
     * opened in this method itself; the delegate callbacks run only when a readable or writable
     * database is first requested, for example by clearAllTables.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate gives RoomOpenHelper schema version 2, and the constructor also takes two
        // hash strings. On create the helper runs createAllTables and then onCreate. On upgrade it
        // runs the registered migrations and then validateMigration, or dropAllTables followed by
        // createAllTables when destructive fallback applies. On open it compares the hash stored
        // in room_master_table with the first string before calling onOpen, so that string must
        // stay identical to the one inserted by createAllTables.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            // Creates every table and index on a fresh file, then records the schema identity.
            // Statements run in order, and each index statement follows its own table because an
            // index cannot be created on a table that does not yet exist. The tables use IF NOT
            // EXISTS, so a table that is already present keeps its old columns and is not altered.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // uid is the only key column. nimAccid through openFlag may be NULL, while bits,
                // ct and ut are NOT NULL and have no default, so any insert must supply them.
                // These flags must match the notNull values of the userinfos entries in
                // validateMigration.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `userinfos` (`uid` TEXT NOT NULL, `nimAccid` TEXT, `bid` TEXT, `nick` TEXT, `icon` TEXT, `intro` TEXT, `gender` INTEGER, `birthDate` TEXT, `emotion` INTEGER, `openFlag` INTEGER, `bits` INTEGER NOT NULL, `ct` INTEGER NOT NULL, `ut` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
                // Keyed on the pair (accid, fAccid). The same accid may appear in many rows, one
                // per fAccid, but a repeated pair collides with the primary key. relation_configs
                // below uses the same composite key, with an alias column in place of the flag and
                // source data.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `buddys` (`accid` TEXT NOT NULL, `fAccid` TEXT NOT NULL, `flag` INTEGER NOT NULL, `sourceType` INTEGER NOT NULL, `source` TEXT, `bits` INTEGER NOT NULL, `ct` INTEGER NOT NULL, `ut` INTEGER NOT NULL, PRIMARY KEY(`accid`, `fAccid`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `relation_configs` (`accid` TEXT NOT NULL, `fAccid` TEXT NOT NULL, `alias` TEXT, `bits` INTEGER NOT NULL, `ct` INTEGER NOT NULL, `ut` INTEGER NOT NULL, PRIMARY KEY(`accid`, `fAccid`))");
                // One row per uid, holding three NOT NULL counters and ut. There is no default
                // value, so a row can only be inserted with every counter supplied.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `records` (`uid` TEXT NOT NULL, `feedCount` INTEGER NOT NULL, `followerCount` INTEGER NOT NULL, `followingCount` INTEGER NOT NULL, `ut` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
                // A plain key-value table: each tag string maps to one INTEGER time, and a second
                // row with the same tag violates the primary key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `timetags` (`tag` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`tag`))");
                // FeedTimeline carries the 21-column layout that FeedHomepage, FeedDraft,
                // FeedLike, FeedComment, FeedCache, FeedLikeAttach and FeedCommentAttach share,
                // keyed on the INTEGER _id. lat and lon are REAL NOT NULL, so a row without a
                // location still needs numeric values there. A column added to this layout has to
                // be added to each of those CREATE statements and to each matching TableInfo map.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FeedTimeline` (`state` INTEGER NOT NULL, `account` TEXT, `_id` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL, `eventTier` INTEGER NOT NULL, `eventType` INTEGER NOT NULL, `privilege` INTEGER NOT NULL, `correlation` INTEGER NOT NULL, `parent` INTEGER NOT NULL, `origin` INTEGER NOT NULL, `correlationAccount` TEXT, `parentAccount` TEXT, `originAccount` TEXT, `deleteTime` INTEGER NOT NULL, `content` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `country` TEXT, `province` TEXT, `city` TEXT, `address` TEXT, PRIMARY KEY(`_id`))");
                // Non-unique index on eventTime, named index_ followed by the table and column
                // names. validateMigration expects exactly this name and column list, so renaming
                // the index here alone breaks validation of migrated databases.
                _db.execSQL("CREATE  INDEX `index_FeedTimeline_eventTime` ON `FeedTimeline` (`eventTime`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FeedHomepage` (`state` INTEGER NOT NULL, `account` TEXT, `_id` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL, `eventTier` INTEGER NOT NULL, `eventType` INTEGER NOT NULL, `privilege` INTEGER NOT NULL, `correlation` INTEGER NOT NULL, `parent` INTEGER NOT NULL, `origin` INTEGER NOT NULL, `correlationAccount` TEXT, `parentAccount` TEXT, `originAccount` TEXT, `deleteTime` INTEGER NOT NULL, `content` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `country` TEXT, `province` TEXT, `city` TEXT, `address` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE  INDEX `index_FeedHomepage_eventTime` ON `FeedHomepage` (`eventTime`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FeedDraft` (`state` INTEGER NOT NULL, `account` TEXT, `_id` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL, `eventTier` INTEGER NOT NULL, `eventType` INTEGER NOT NULL, `privilege` INTEGER NOT NULL, `correlation` INTEGER NOT NULL, `parent` INTEGER NOT NULL, `origin` INTEGER NOT NULL, `correlationAccount` TEXT, `parentAccount` TEXT, `originAccount` TEXT, `deleteTime` INTEGER NOT NULL, `content` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `country` TEXT, `province` TEXT, `city` TEXT, `address` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE  INDEX `index_FeedDraft_eventTime` ON `FeedDraft` (`eventTime`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FeedLike` (`state` INTEGER NOT NULL, `account` TEXT, `_id` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL, `eventTier` INTEGER NOT NULL, `eventType` INTEGER NOT NULL, `privilege` INTEGER NOT NULL, `correlation` INTEGER NOT NULL, `parent` INTEGER NOT NULL, `origin` INTEGER NOT NULL, `correlationAccount` TEXT, `parentAccount` TEXT, `originAccount` TEXT, `deleteTime` INTEGER NOT NULL, `content` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `country` TEXT, `province` TEXT, `city` TEXT, `address` TEXT, PRIMARY KEY(`_id`))");
                // FeedLike is indexed on (eventTime, parent) in that order, so the index can serve
                // lookups that filter or sort on eventTime first. FeedComment and the two Attach
                // tables use the same pair.
                _db.execSQL("CREATE  INDEX `index_FeedLike_eventTime_parent` ON `FeedLike` (`eventTime`, `parent`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FeedComment` (`state` INTEGER NOT NULL, `account` TEXT, `_id` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL, `eventTier` INTEGER NOT NULL, `eventType` INTEGER NOT NULL, `privilege` INTEGER NOT NULL, `correlation` INTEGER NOT NULL, `parent` INTEGER NOT NULL, `origin` INTEGER NOT NULL, `correlationAccount` TEXT, `parentAccount` TEXT, `originAccount` TEXT, `deleteTime` INTEGER NOT NULL, `content` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `country` TEXT, `province` TEXT, `city` TEXT, `address` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE  INDEX `index_FeedComment_eventTime_parent` ON `FeedComment` (`eventTime`, `parent`)");
                // FeedMessage is the shared feed layout with one extra nullable TEXT column, ext,
                // placed first; its TableInfo map therefore holds 22 columns instead of 21.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FeedMessage` (`ext` TEXT, `state` INTEGER NOT NULL, `account` TEXT, `_id` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL, `eventTier` INTEGER NOT NULL, `eventType` INTEGER NOT NULL, `privilege` INTEGER NOT NULL, `correlation` INTEGER NOT NULL, `parent` INTEGER NOT NULL, `origin` INTEGER NOT NULL, `correlationAccount` TEXT, `parentAccount` TEXT, `originAccount` TEXT, `deleteTime` INTEGER NOT NULL, `content` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `country` TEXT, `province` TEXT, `city` TEXT, `address` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE  INDEX `index_FeedMessage_eventTime` ON `FeedMessage` (`eventTime`)");
                // FeedStat keeps only counters per _id and has no index besides its primary key;
                // the three counts are NOT NULL and have no default.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FeedStat` (`_id` INTEGER NOT NULL, `repostCount` INTEGER NOT NULL, `commentCount` INTEGER NOT NULL, `likeCount` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FeedCache` (`state` INTEGER NOT NULL, `account` TEXT, `_id` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL, `eventTier` INTEGER NOT NULL, `eventType` INTEGER NOT NULL, `privilege` INTEGER NOT NULL, `correlation` INTEGER NOT NULL, `parent` INTEGER NOT NULL, `origin` INTEGER NOT NULL, `correlationAccount` TEXT, `parentAccount` TEXT, `originAccount` TEXT, `deleteTime` INTEGER NOT NULL, `content` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `country` TEXT, `province` TEXT, `city` TEXT, `address` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE  INDEX `index_FeedCache_eventTime` ON `FeedCache` (`eventTime`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FeedLikeAttach` (`state` INTEGER NOT NULL, `account` TEXT, `_id` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL, `eventTier` INTEGER NOT NULL, `eventType` INTEGER NOT NULL, `privilege` INTEGER NOT NULL, `correlation` INTEGER NOT NULL, `parent` INTEGER NOT NULL, `origin` INTEGER NOT NULL, `correlationAccount` TEXT, `parentAccount` TEXT, `originAccount` TEXT, `deleteTime` INTEGER NOT NULL, `content` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `country` TEXT, `province` TEXT, `city` TEXT, `address` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE  INDEX `index_FeedLikeAttach_eventTime_parent` ON `FeedLikeAttach` (`eventTime`, `parent`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FeedCommentAttach` (`state` INTEGER NOT NULL, `account` TEXT, `_id` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL, `eventTier` INTEGER NOT NULL, `eventType` INTEGER NOT NULL, `privilege` INTEGER NOT NULL, `correlation` INTEGER NOT NULL, `parent` INTEGER NOT NULL, `origin` INTEGER NOT NULL, `correlationAccount` TEXT, `parentAccount` TEXT, `originAccount` TEXT, `deleteTime` INTEGER NOT NULL, `content` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `country` TEXT, `province` TEXT, `city` TEXT, `address` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE  INDEX `index_FeedCommentAttach_eventTime_parent` ON `FeedCommentAttach` (`eventTime`, `parent`)");
                // RecommendFeedEntity differs from the other feed tables. Its key is
                // recommendSequence, an AUTOINCREMENT integer that SQLite assigns, and _id is an
                // ordinary NOT NULL column. The same _id can therefore be stored in several rows,
                // each with its own sequence number, and AUTOINCREMENT keeps a sequence number
                // from being handed out again after its row is deleted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RecommendFeedEntity` (`recommendSequence` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alg` TEXT, `reason` TEXT, `state` INTEGER NOT NULL, `account` TEXT, `_id` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL, `eventTier` INTEGER NOT NULL, `eventType` INTEGER NOT NULL, `privilege` INTEGER NOT NULL, `correlation` INTEGER NOT NULL, `parent` INTEGER NOT NULL, `origin` INTEGER NOT NULL, `correlationAccount` TEXT, `parentAccount` TEXT, `originAccount` TEXT, `deleteTime` INTEGER NOT NULL, `content` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `country` TEXT, `province` TEXT, `city` TEXT, `address` TEXT)");
                _db.execSQL("CREATE  INDEX `index_RecommendFeedEntity_eventTime` ON `RecommendFeedEntity` (`eventTime`)");
                // _id here is a TEXT key, unlike the INTEGER _id of the feed tables, and nick and
                // icon may both be NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FeedUser` (`_id` TEXT NOT NULL, `nick` TEXT, `icon` TEXT, PRIMARY KEY(`_id`))");
                // Three NOT NULL INTEGER counters per INTEGER _id; like FeedStat, this table has
                // no index besides its key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FeedNotify` (`_id` INTEGER NOT NULL, `newFeed` INTEGER NOT NULL, `newMessage` INTEGER NOT NULL, `unreadMessage` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
                // Counts are keyed by accid, and the counter column is spelled feedcount in lower
                // case. validateMigration uses the same spelling.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FeedCountEntity` (`accid` TEXT NOT NULL, `feedcount` INTEGER NOT NULL, PRIMARY KEY(`accid`))");
                // id is an AUTOINCREMENT key, so SQLite supplies a new value when none is given
                // and does not reuse one after deletion. timestamp is NOT NULL and has its own
                // non-unique index.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CoinNotifyEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unread` INTEGER NOT NULL, `count` INTEGER NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `timestamp` INTEGER NOT NULL, `url` TEXT)");
                _db.execSQL("CREATE  INDEX `index_CoinNotifyEntity_timestamp` ON `CoinNotifyEntity` (`timestamp`)");
                // Each setting is one row keyed by a TEXT id with a nullable TEXT payload. Storing
                // a second value for the same id takes a replace or update, not a plain insert.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`id` TEXT NOT NULL, `setting` TEXT, PRIMARY KEY(`id`))");
                // from and to are SQL keywords, so they must stay in backticks in any query
                // against this table. rowId is the AUTOINCREMENT key, and type, time and read are
                // NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `notification` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `from` TEXT, `to` TEXT, `body` TEXT, `time` INTEGER NOT NULL, `read` INTEGER NOT NULL)");
                // Keyed by mobile. time is an INTEGER that may be NULL, while reported, read and
                // deleted are NOT NULL, and validateMigration mirrors this with notNull false for
                // time.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `addrbooks` (`mobile` TEXT NOT NULL, `name` TEXT, `accid` TEXT, `reported` INTEGER NOT NULL, `read` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `time` INTEGER, PRIMARY KEY(`mobile`))");
                // id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT. A row inserted with an
                // existing id collides, and SQLite may reuse an id that a deletion has freed.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `apply_buddys` (`id` INTEGER NOT NULL, `accid` TEXT, `toAccid` TEXT, `creatorAccid` TEXT, `msg` TEXT, `time` INTEGER NOT NULL, `read` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Same (accid, fAccid) composite key as buddys, with an extra NOT NULL ft column
                // beside ct and ut.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `follows` (`accid` TEXT NOT NULL, `fAccid` TEXT NOT NULL, `flag` INTEGER NOT NULL, `bits` INTEGER NOT NULL, `source` TEXT, `ft` INTEGER NOT NULL, `ct` INTEGER NOT NULL, `ut` INTEGER NOT NULL, PRIMARY KEY(`accid`, `fAccid`))");
                // Keyed by accid. vflag, ct and ut are NOT NULL, and the descriptive TEXT columns
                // may be NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `painfos` (`accid` TEXT NOT NULL, `name` TEXT, `icon` TEXT, `intro` TEXT, `owner` TEXT, `vflag` INTEGER NOT NULL, `ct` INTEGER NOT NULL, `ut` INTEGER NOT NULL, PRIMARY KEY(`accid`))");
                // Bookkeeping table that is not one of the entity tables. It is absent from
                // dropAllTables, clearAllTables and the InvalidationTracker list, so its row
                // survives when the user data is wiped.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash in the single row with id 42, replacing any earlier
                // value. RoomOpenHelper reads this row on open and compares it with the first hash
                // passed to its constructor, so the two literals must be changed together.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e1f7176bb78ccb41956e87da842674d8\")");
            }

            // Drops the 26 entity tables, and only those, in the order they are created;
            // room_master_table is kept. IF EXISTS lets this run against a partly built file. No
            // TableInfo declares a foreign key, so the order does not have to follow dependencies.
            // RoomOpenHelper follows this with createAllTables when it falls back to a destructive
            // rebuild, and every row in these tables is lost.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `userinfos`");
                _db.execSQL("DROP TABLE IF EXISTS `buddys`");
                _db.execSQL("DROP TABLE IF EXISTS `relation_configs`");
                _db.execSQL("DROP TABLE IF EXISTS `records`");
                _db.execSQL("DROP TABLE IF EXISTS `timetags`");
                _db.execSQL("DROP TABLE IF EXISTS `FeedTimeline`");
                _db.execSQL("DROP TABLE IF EXISTS `FeedHomepage`");
                _db.execSQL("DROP TABLE IF EXISTS `FeedDraft`");
                _db.execSQL("DROP TABLE IF EXISTS `FeedLike`");
                _db.execSQL("DROP TABLE IF EXISTS `FeedComment`");
                _db.execSQL("DROP TABLE IF EXISTS `FeedMessage`");
                _db.execSQL("DROP TABLE IF EXISTS `FeedStat`");
                _db.execSQL("DROP TABLE IF EXISTS `FeedCache`");
                _db.execSQL("DROP TABLE IF EXISTS `FeedLikeAttach`");
                _db.execSQL("DROP TABLE IF EXISTS `FeedCommentAttach`");
                _db.execSQL("DROP TABLE IF EXISTS `RecommendFeedEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `FeedUser`");
                _db.execSQL("DROP TABLE IF EXISTS `FeedNotify`");
                _db.execSQL("DROP TABLE IF EXISTS `FeedCountEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `CoinNotifyEntity`");
                _db.execSQL("DROP TABLE IF EXISTS `settings`");
                _db.execSQL("DROP TABLE IF EXISTS `notification`");
                _db.execSQL("DROP TABLE IF EXISTS `addrbooks`");
                _db.execSQL("DROP TABLE IF EXISTS `apply_buddys`");
                _db.execSQL("DROP TABLE IF EXISTS `follows`");
                _db.execSQL("DROP TABLE IF EXISTS `painfos`");
            }

            // Runs after createAllTables on a brand-new file and passes the event to each
            // registered callback in registration order. mCallbacks is null when no callbacks were
            // configured, hence the check. The size is read once before the loop, so a callback
            // added to the list during the loop is not invoked here.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Called on every open, after any create or upgrade work. The order of steps matters.
            // mDatabase is set first so code that reaches the database through this object sees
            // the open handle. The invalidation tracker is set up on this connection next, so it
            // is ready before any callback touches the tables. The user callbacks run last.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                // Sets up the tracker against this connection. It runs on every open because a
                // newly opened connection carries none of the tracker's state, and without it
                // table observers get no change notifications.
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // The HashMap capacity is only a sizing hint equal to the column count. Each
                // TableInfo.Column takes a name, a declared type, notNull and a primary-key
                // position, where 0 means the column is not in the key and 1 and 2 give the order
                // within the key; here uid is column 1 of a single-column key.
                final HashMap<String, TableInfo.Column> _columnsUserinfos = new HashMap<String, TableInfo.Column>(13);
                _columnsUserinfos.put("uid", new TableInfo.Column("uid", "TEXT", true, 1));
                _columnsUserinfos.put("nimAccid", new TableInfo.Column("nimAccid", "TEXT", false, 0));
                _columnsUserinfos.put("bid", new TableInfo.Column("bid", "TEXT", false, 0));
                _columnsUserinfos.put("nick", new TableInfo.Column("nick", "TEXT", false, 0));
                _columnsUserinfos.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
                _columnsUserinfos.put("intro", new TableInfo.Column("intro", "TEXT", false, 0));
                // gender, emotion and openFlag are INTEGER with notNull false, matching the bare
                // INTEGER in the CREATE statement. bits is INTEGER with notNull true because
                // CREATE declares it NOT NULL. Changing only one side makes the comparison fail.
                _columnsUserinfos.put("gender", new TableInfo.Column("gender", "INTEGER", false, 0));
                _columnsUserinfos.put("birthDate", new TableInfo.Column("birthDate", "TEXT", false, 0));
                _columnsUserinfos.put("emotion", new TableInfo.Column("emotion", "INTEGER", false, 0));
                _columnsUserinfos.put("openFlag", new TableInfo.Column("openFlag", "INTEGER", false, 0));
                _columnsUserinfos.put("bits", new TableInfo.Column("bits", "INTEGER", true, 0));
                _columnsUserinfos.put("ct", new TableInfo.Column("ct", "INTEGER", true, 0));
                _columnsUserinfos.put("ut", new TableInfo.Column("ut", "INTEGER", true, 0));
                // userinfos declares no foreign keys and no indices, so both expected sets are
                // empty. An index that a migration added to the live table would make the two
                // descriptions unequal.
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserinfos = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserinfos = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserinfos = new TableInfo("userinfos", _columnsUserinfos, _foreignKeysUserinfos, _indicesUserinfos);
                // Reads the table as it exists now. If the table is missing altogether, the result
                // has no columns and therefore cannot equal the expected description.
                final TableInfo _existingUserinfos = TableInfo.read(_db, "userinfos");
                if (! _infoUserinfos.equals(_existingUserinfos)) {
                    // The message prints both descriptions so the differing column, key position
                    // or index can be spotted, and the class name in parentheses identifies the
                    // entity class behind the table.
                    throw new IllegalStateException("Migration didn't properly handle userinfos(com.netease.bima.core.db.entity.UserInfoEntity).\n"
                            + " Expected:\n" + _infoUserinfos + "\n"
                            + " Found:\n" + _existingUserinfos);
                }
                final HashMap<String, TableInfo.Column> _columnsBuddys = new HashMap<String, TableInfo.Column>(8);
                // For buddys the key is composite: accid has position 1 and fAccid position 2,
                // matching PRIMARY KEY(accid, fAccid). Swapping the positions would describe
                // PRIMARY KEY(fAccid, accid), which no longer equals the live table.
                _columnsBuddys.put("accid", new TableInfo.Column("accid", "TEXT", true, 1));
                _columnsBuddys.put("fAccid", new TableInfo.Column("fAccid", "TEXT", true, 2));
                _columnsBuddys.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0));
                _columnsBuddys.put("sourceType", new TableInfo.Column("sourceType", "INTEGER", true, 0));
                _columnsBuddys.put("source", new TableInfo.Column("source", "TEXT", false, 0));
                _columnsBuddys.put("bits", new TableInfo.Column("bits", "INTEGER", true, 0));
                _columnsBuddys.put("ct", new TableInfo.Column("ct", "INTEGER", true, 0));
                _columnsBuddys.put("ut", new TableInfo.Column("ut", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysBuddys = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBuddys = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBuddys = new TableInfo("buddys", _columnsBuddys, _foreignKeysBuddys, _indicesBuddys);
                final TableInfo _existingBuddys = TableInfo.read(_db, "buddys");
                if (! _infoBuddys.equals(_existingBuddys)) {
                    throw new IllegalStateException("Migration didn't properly handle buddys(com.netease.bima.core.db.entity.BuddyEntity).\n"
                            + " Expected:\n" + _infoBuddys + "\n"
                            + " Found:\n" + _existingBuddys);
                }
                // Same composite key positions as buddys; alias is the only nullable column.
                final HashMap<String, TableInfo.Column> _columnsRelationConfigs = new HashMap<String, TableInfo.Column>(6);
                _columnsRelationConfigs.put("accid", new TableInfo.Column("accid", "TEXT", true, 1));
                _columnsRelationConfigs.put("fAccid", new TableInfo.Column("fAccid", "TEXT", true, 2));
                _columnsRelationConfigs.put("alias", new TableInfo.Column("alias", "TEXT", false, 0));
                _columnsRelationConfigs.put("bits", new TableInfo.Column("bits", "INTEGER", true, 0));
                _columnsRelationConfigs.put("ct", new TableInfo.Column("ct", "INTEGER", true, 0));
                _columnsRelationConfigs.put("ut", new TableInfo.Column("ut", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRelationConfigs = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRelationConfigs = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRelationConfigs = new TableInfo("relation_configs", _columnsRelationConfigs, _foreignKeysRelationConfigs, _indicesRelationConfigs);
                final TableInfo _existingRelationConfigs = TableInfo.read(_db, "relation_configs");
                if (! _infoRelationConfigs.equals(_existingRelationConfigs)) {
                    throw new IllegalStateException("Migration didn't properly handle relation_configs(com.netease.bima.core.db.entity.RelConfEntity).\n"
                            + " Expected:\n" + _infoRelationConfigs + "\n"
                            + " Found:\n" + _existingRelationConfigs);
                }
                // All five columns are NOT NULL, and only uid is in the key.
                final HashMap<String, TableInfo.Column> _columnsRecords = new HashMap<String, TableInfo.Column>(5);
                _columnsRecords.put("uid", new TableInfo.Column("uid", "TEXT", true, 1));
                _columnsRecords.put("feedCount", new TableInfo.Column("feedCount", "INTEGER", true, 0));
                _columnsRecords.put("followerCount", new TableInfo.Column("followerCount", "INTEGER", true, 0));
                _columnsRecords.put("followingCount", new TableInfo.Column("followingCount", "INTEGER", true, 0));
                _columnsRecords.put("ut", new TableInfo.Column("ut", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecords = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecords = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecords = new TableInfo("records", _columnsRecords, _foreignKeysRecords, _indicesRecords);
                final TableInfo _existingRecords = TableInfo.read(_db, "records");
                if (! _infoRecords.equals(_existingRecords)) {
                    throw new IllegalStateException("Migration didn't properly handle records(com.netease.bima.core.db.entity.RecordEntity).\n"
                            + " Expected:\n" + _infoRecords + "\n"
                            + " Found:\n" + _existingRecords);
                }
                // Two NOT NULL columns: tag holds key position 1 and time is outside the key.
                final HashMap<String, TableInfo.Column> _columnsTimetags = new HashMap<String, TableInfo.Column>(2);
                _columnsTimetags.put("tag", new TableInfo.Column("tag", "TEXT", true, 1));
                _columnsTimetags.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTimetags = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTimetags = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTimetags = new TableInfo("timetags", _columnsTimetags, _foreignKeysTimetags, _indicesTimetags);
                final TableInfo _existingTimetags = TableInfo.read(_db, "timetags");
                if (! _infoTimetags.equals(_existingTimetags)) {
                    throw new IllegalStateException("Migration didn't properly handle timetags(com.netease.bima.core.db.entity.TimetagEntity).\n"
                            + " Expected:\n" + _infoTimetags + "\n"
                            + " Found:\n" + _existingTimetags);
                }
                // These 21 entries mirror the FeedTimeline CREATE statement column for column. The
                // order of entries does not matter, since expected and live columns are matched by
                // name in a map, but the names must match exactly, including case.
                final HashMap<String, TableInfo.Column> _columnsFeedTimeline = new HashMap<String, TableInfo.Column>(21);
                _columnsFeedTimeline.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
                _columnsFeedTimeline.put("account", new TableInfo.Column("account", "TEXT", false, 0));
                _columnsFeedTimeline.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsFeedTimeline.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0));
                _columnsFeedTimeline.put("eventTier", new TableInfo.Column("eventTier", "INTEGER", true, 0));
                _columnsFeedTimeline.put("eventType", new TableInfo.Column("eventType", "INTEGER", true, 0));
                _columnsFeedTimeline.put("privilege", new TableInfo.Column("privilege", "INTEGER", true, 0));
                _columnsFeedTimeline.put("correlation", new TableInfo.Column("correlation", "INTEGER", true, 0));
                _columnsFeedTimeline.put("parent", new TableInfo.Column("parent", "INTEGER", true, 0));
                _columnsFeedTimeline.put("origin", new TableInfo.Column("origin", "INTEGER", true, 0));
                _columnsFeedTimeline.put("correlationAccount", new TableInfo.Column("correlationAccount", "TEXT", false, 0));
                _columnsFeedTimeline.put("parentAccount", new TableInfo.Column("parentAccount", "TEXT", false, 0));
                _columnsFeedTimeline.put("originAccount", new TableInfo.Column("originAccount", "TEXT", false, 0));
                _columnsFeedTimeline.put("deleteTime", new TableInfo.Column("deleteTime", "INTEGER", true, 0));
                _columnsFeedTimeline.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                // lat and lon use REAL with notNull true. The feed tables are the only ones with
                // REAL columns, and every copy of the feed layout repeats these two entries.
                _columnsFeedTimeline.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
                _columnsFeedTimeline.put("lon", new TableInfo.Column("lon", "REAL", true, 0));
                _columnsFeedTimeline.put("country", new TableInfo.Column("country", "TEXT", false, 0));
                _columnsFeedTimeline.put("province", new TableInfo.Column("province", "TEXT", false, 0));
                _columnsFeedTimeline.put("city", new TableInfo.Column("city", "TEXT", false, 0));
                _columnsFeedTimeline.put("address", new TableInfo.Column("address", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFeedTimeline = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFeedTimeline = new HashSet<TableInfo.Index>(1);
                // One expected index on eventTime alone, non-unique because of the false argument.
                // Its name must equal the one in createAllTables, because indexes are compared by
                // name as well as by their columns.
                _indicesFeedTimeline.add(new TableInfo.Index("index_FeedTimeline_eventTime", false, Arrays.asList("eventTime")));
                final TableInfo _infoFeedTimeline = new TableInfo("FeedTimeline", _columnsFeedTimeline, _foreignKeysFeedTimeline, _indicesFeedTimeline);
                final TableInfo _existingFeedTimeline = TableInfo.read(_db, "FeedTimeline");
                if (! _infoFeedTimeline.equals(_existingFeedTimeline)) {
                    throw new IllegalStateException("Migration didn't properly handle FeedTimeline(com.netease.bima.core.db.entity.FeedTimelineEntity).\n"
                            + " Expected:\n" + _infoFeedTimeline + "\n"
                            + " Found:\n" + _existingFeedTimeline);
                }
                // Identical to the FeedTimeline description except for the table and index names.
                // A change to the shared layout must be copied into this block and into every
                // other feed block.
                final HashMap<String, TableInfo.Column> _columnsFeedHomepage = new HashMap<String, TableInfo.Column>(21);
                _columnsFeedHomepage.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
                _columnsFeedHomepage.put("account", new TableInfo.Column("account", "TEXT", false, 0));
                _columnsFeedHomepage.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsFeedHomepage.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0));
                _columnsFeedHomepage.put("eventTier", new TableInfo.Column("eventTier", "INTEGER", true, 0));
                _columnsFeedHomepage.put("eventType", new TableInfo.Column("eventType", "INTEGER", true, 0));
                _columnsFeedHomepage.put("privilege", new TableInfo.Column("privilege", "INTEGER", true, 0));
                _columnsFeedHomepage.put("correlation", new TableInfo.Column("correlation", "INTEGER", true, 0));
                _columnsFeedHomepage.put("parent", new TableInfo.Column("parent", "INTEGER", true, 0));
                _columnsFeedHomepage.put("origin", new TableInfo.Column("origin", "INTEGER", true, 0));
                _columnsFeedHomepage.put("correlationAccount", new TableInfo.Column("correlationAccount", "TEXT", false, 0));
                _columnsFeedHomepage.put("parentAccount", new TableInfo.Column("parentAccount", "TEXT", false, 0));
                _columnsFeedHomepage.put("originAccount", new TableInfo.Column("originAccount", "TEXT", false, 0));
                _columnsFeedHomepage.put("deleteTime", new TableInfo.Column("deleteTime", "INTEGER", true, 0));
                _columnsFeedHomepage.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsFeedHomepage.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
                _columnsFeedHomepage.put("lon", new TableInfo.Column("lon", "REAL", true, 0));
                _columnsFeedHomepage.put("country", new TableInfo.Column("country", "TEXT", false, 0));
                _columnsFeedHomepage.put("province", new TableInfo.Column("province", "TEXT", false, 0));
                _columnsFeedHomepage.put("city", new TableInfo.Column("city", "TEXT", false, 0));
                _columnsFeedHomepage.put("address", new TableInfo.Column("address", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFeedHomepage = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFeedHomepage = new HashSet<TableInfo.Index>(1);
                _indicesFeedHomepage.add(new TableInfo.Index("index_FeedHomepage_eventTime", false, Arrays.asList("eventTime")));
                final TableInfo _infoFeedHomepage = new TableInfo("FeedHomepage", _columnsFeedHomepage, _foreignKeysFeedHomepage, _indicesFeedHomepage);
                final TableInfo _existingFeedHomepage = TableInfo.read(_db, "FeedHomepage");
                if (! _infoFeedHomepage.equals(_existingFeedHomepage)) {
                    throw new IllegalStateException("Migration didn't properly handle FeedHomepage(com.netease.bima.core.db.entity.FeedHomepageEntity).\n"
                            + " Expected:\n" + _infoFeedHomepage + "\n"
                            + " Found:\n" + _existingFeedHomepage);
                }
                final HashMap<String, TableInfo.Column> _columnsFeedDraft = new HashMap<String, TableInfo.Column>(21);
                _columnsFeedDraft.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
                _columnsFeedDraft.put("account", new TableInfo.Column("account", "TEXT", false, 0));
                _columnsFeedDraft.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsFeedDraft.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0));
                _columnsFeedDraft.put("eventTier", new TableInfo.Column("eventTier", "INTEGER", true, 0));
                _columnsFeedDraft.put("eventType", new TableInfo.Column("eventType", "INTEGER", true, 0));
                _columnsFeedDraft.put("privilege", new TableInfo.Column("privilege", "INTEGER", true, 0));
                _columnsFeedDraft.put("correlation", new TableInfo.Column("correlation", "INTEGER", true, 0));
                _columnsFeedDraft.put("parent", new TableInfo.Column("parent", "INTEGER", true, 0));
                _columnsFeedDraft.put("origin", new TableInfo.Column("origin", "INTEGER", true, 0));
                _columnsFeedDraft.put("correlationAccount", new TableInfo.Column("correlationAccount", "TEXT", false, 0));
                _columnsFeedDraft.put("parentAccount", new TableInfo.Column("parentAccount", "TEXT", false, 0));
                _columnsFeedDraft.put("originAccount", new TableInfo.Column("originAccount", "TEXT", false, 0));
                _columnsFeedDraft.put("deleteTime", new TableInfo.Column("deleteTime", "INTEGER", true, 0));
                _columnsFeedDraft.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsFeedDraft.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
                _columnsFeedDraft.put("lon", new TableInfo.Column("lon", "REAL", true, 0));
                _columnsFeedDraft.put("country", new TableInfo.Column("country", "TEXT", false, 0));
                _columnsFeedDraft.put("province", new TableInfo.Column("province", "TEXT", false, 0));
                _columnsFeedDraft.put("city", new TableInfo.Column("city", "TEXT", false, 0));
                _columnsFeedDraft.put("address", new TableInfo.Column("address", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFeedDraft = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFeedDraft = new HashSet<TableInfo.Index>(1);
                _indicesFeedDraft.add(new TableInfo.Index("index_FeedDraft_eventTime", false, Arrays.asList("eventTime")));
                final TableInfo _infoFeedDraft = new TableInfo("FeedDraft", _columnsFeedDraft, _foreignKeysFeedDraft, _indicesFeedDraft);
                final TableInfo _existingFeedDraft = TableInfo.read(_db, "FeedDraft");
                if (! _infoFeedDraft.equals(_existingFeedDraft)) {
                    throw new IllegalStateException("Migration didn't properly handle FeedDraft(com.netease.bima.core.db.entity.FeedDraft).\n"
                            + " Expected:\n" + _infoFeedDraft + "\n"
                            + " Found:\n" + _existingFeedDraft);
                }
                // FeedLike's block differs from FeedTimeline's only in its names and its
                // two-column index; the column entries are the shared layout.
                final HashMap<String, TableInfo.Column> _columnsFeedLike = new HashMap<String, TableInfo.Column>(21);
                _columnsFeedLike.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
                _columnsFeedLike.put("account", new TableInfo.Column("account", "TEXT", false, 0));
                _columnsFeedLike.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsFeedLike.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0));
                _columnsFeedLike.put("eventTier", new TableInfo.Column("eventTier", "INTEGER", true, 0));
                _columnsFeedLike.put("eventType", new TableInfo.Column("eventType", "INTEGER", true, 0));
                _columnsFeedLike.put("privilege", new TableInfo.Column("privilege", "INTEGER", true, 0));
                _columnsFeedLike.put("correlation", new TableInfo.Column("correlation", "INTEGER", true, 0));
                _columnsFeedLike.put("parent", new TableInfo.Column("parent", "INTEGER", true, 0));
                _columnsFeedLike.put("origin", new TableInfo.Column("origin", "INTEGER", true, 0));
                _columnsFeedLike.put("correlationAccount", new TableInfo.Column("correlationAccount", "TEXT", false, 0));
                _columnsFeedLike.put("parentAccount", new TableInfo.Column("parentAccount", "TEXT", false, 0));
                _columnsFeedLike.put("originAccount", new TableInfo.Column("originAccount", "TEXT", false, 0));
                _columnsFeedLike.put("deleteTime", new TableInfo.Column("deleteTime", "INTEGER", true, 0));
                _columnsFeedLike.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsFeedLike.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
                _columnsFeedLike.put("lon", new TableInfo.Column("lon", "REAL", true, 0));
                _columnsFeedLike.put("country", new TableInfo.Column("country", "TEXT", false, 0));
                _columnsFeedLike.put("province", new TableInfo.Column("province", "TEXT", false, 0));
                _columnsFeedLike.put("city", new TableInfo.Column("city", "TEXT", false, 0));
                _columnsFeedLike.put("address", new TableInfo.Column("address", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFeedLike = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFeedLike = new HashSet<TableInfo.Index>(1);
                // The column list must read eventTime then parent, as in the CREATE INDEX
                // statement. An index on (parent, eventTime) with the same name would still be
                // unequal.
                _indicesFeedLike.add(new TableInfo.Index("index_FeedLike_eventTime_parent", false, Arrays.asList("eventTime", "parent")));
                final TableInfo _infoFeedLike = new TableInfo("FeedLike", _columnsFeedLike, _foreignKeysFeedLike, _indicesFeedLike);
                final TableInfo _existingFeedLike = TableInfo.read(_db, "FeedLike");
                if (! _infoFeedLike.equals(_existingFeedLike)) {
                    throw new IllegalStateException("Migration didn't properly handle FeedLike(com.netease.bima.core.db.entity.FeedLike).\n"
                            + " Expected:\n" + _infoFeedLike + "\n"
                            + " Found:\n" + _existingFeedLike);
                }
                final HashMap<String, TableInfo.Column> _columnsFeedComment = new HashMap<String, TableInfo.Column>(21);
                _columnsFeedComment.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
                _columnsFeedComment.put("account", new TableInfo.Column("account", "TEXT", false, 0));
                _columnsFeedComment.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsFeedComment.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0));
                _columnsFeedComment.put("eventTier", new TableInfo.Column("eventTier", "INTEGER", true, 0));
                _columnsFeedComment.put("eventType", new TableInfo.Column("eventType", "INTEGER", true, 0));
                _columnsFeedComment.put("privilege", new TableInfo.Column("privilege", "INTEGER", true, 0));
                _columnsFeedComment.put("correlation", new TableInfo.Column("correlation", "INTEGER", true, 0));
                _columnsFeedComment.put("parent", new TableInfo.Column("parent", "INTEGER", true, 0));
                _columnsFeedComment.put("origin", new TableInfo.Column("origin", "INTEGER", true, 0));
                _columnsFeedComment.put("correlationAccount", new TableInfo.Column("correlationAccount", "TEXT", false, 0));
                _columnsFeedComment.put("parentAccount", new TableInfo.Column("parentAccount", "TEXT", false, 0));
                _columnsFeedComment.put("originAccount", new TableInfo.Column("originAccount", "TEXT", false, 0));
                _columnsFeedComment.put("deleteTime", new TableInfo.Column("deleteTime", "INTEGER", true, 0));
                _columnsFeedComment.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsFeedComment.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
                _columnsFeedComment.put("lon", new TableInfo.Column("lon", "REAL", true, 0));
                _columnsFeedComment.put("country", new TableInfo.Column("country", "TEXT", false, 0));
                _columnsFeedComment.put("province", new TableInfo.Column("province", "TEXT", false, 0));
                _columnsFeedComment.put("city", new TableInfo.Column("city", "TEXT", false, 0));
                _columnsFeedComment.put("address", new TableInfo.Column("address", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFeedComment = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFeedComment = new HashSet<TableInfo.Index>(1);
                _indicesFeedComment.add(new TableInfo.Index("index_FeedComment_eventTime_parent", false, Arrays.asList("eventTime", "parent")));
                final TableInfo _infoFeedComment = new TableInfo("FeedComment", _columnsFeedComment, _foreignKeysFeedComment, _indicesFeedComment);
                final TableInfo _existingFeedComment = TableInfo.read(_db, "FeedComment");
                if (! _infoFeedComment.equals(_existingFeedComment)) {
                    throw new IllegalStateException("Migration didn't properly handle FeedComment(com.netease.bima.core.db.entity.FeedComment).\n"
                            + " Expected:\n" + _infoFeedComment + "\n"
                            + " Found:\n" + _existingFeedComment);
                }
                // FeedMessage expects 22 columns: the shared 21 plus the nullable ext TEXT column.
                final HashMap<String, TableInfo.Column> _columnsFeedMessage = new HashMap<String, TableInfo.Column>(22);
                _columnsFeedMessage.put("ext", new TableInfo.Column("ext", "TEXT", false, 0));
                _columnsFeedMessage.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
                _columnsFeedMessage.put("account", new TableInfo.Column("account", "TEXT", false, 0));
                _columnsFeedMessage.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsFeedMessage.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0));
                _columnsFeedMessage.put("eventTier", new TableInfo.Column("eventTier", "INTEGER", true, 0));
                _columnsFeedMessage.put("eventType", new TableInfo.Column("eventType", "INTEGER", true, 0));
                _columnsFeedMessage.put("privilege", new TableInfo.Column("privilege", "INTEGER", true, 0));
                _columnsFeedMessage.put("correlation", new TableInfo.Column("correlation", "INTEGER", true, 0));
                _columnsFeedMessage.put("parent", new TableInfo.Column("parent", "INTEGER", true, 0));
                _columnsFeedMessage.put("origin", new TableInfo.Column("origin", "INTEGER", true, 0));
                _columnsFeedMessage.put("correlationAccount", new TableInfo.Column("correlationAccount", "TEXT", false, 0));
                _columnsFeedMessage.put("parentAccount", new TableInfo.Column("parentAccount", "TEXT", false, 0));
                _columnsFeedMessage.put("originAccount", new TableInfo.Column("originAccount", "TEXT", false, 0));
                _columnsFeedMessage.put("deleteTime", new TableInfo.Column("deleteTime", "INTEGER", true, 0));
                _columnsFeedMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsFeedMessage.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
                _columnsFeedMessage.put("lon", new TableInfo.Column("lon", "REAL", true, 0));
                _columnsFeedMessage.put("country", new TableInfo.Column("country", "TEXT", false, 0));
                _columnsFeedMessage.put("province", new TableInfo.Column("province", "TEXT", false, 0));
                _columnsFeedMessage.put("city", new TableInfo.Column("city", "TEXT", false, 0));
                _columnsFeedMessage.put("address", new TableInfo.Column("address", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFeedMessage = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFeedMessage = new HashSet<TableInfo.Index>(1);
                _indicesFeedMessage.add(new TableInfo.Index("index_FeedMessage_eventTime", false, Arrays.asList("eventTime")));
                final TableInfo _infoFeedMessage = new TableInfo("FeedMessage", _columnsFeedMessage, _foreignKeysFeedMessage, _indicesFeedMessage);
                final TableInfo _existingFeedMessage = TableInfo.read(_db, "FeedMessage");
                if (! _infoFeedMessage.equals(_existingFeedMessage)) {
                    throw new IllegalStateException("Migration didn't properly handle FeedMessage(com.netease.bima.core.db.entity.FeedMessage).\n"
                            + " Expected:\n" + _infoFeedMessage + "\n"
                            + " Found:\n" + _existingFeedMessage);
                }
                // Four NOT NULL INTEGER columns, with _id as the key and no indices.
                final HashMap<String, TableInfo.Column> _columnsFeedStat = new HashMap<String, TableInfo.Column>(4);
                _columnsFeedStat.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsFeedStat.put("repostCount", new TableInfo.Column("repostCount", "INTEGER", true, 0));
                _columnsFeedStat.put("commentCount", new TableInfo.Column("commentCount", "INTEGER", true, 0));
                _columnsFeedStat.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFeedStat = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFeedStat = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFeedStat = new TableInfo("FeedStat", _columnsFeedStat, _foreignKeysFeedStat, _indicesFeedStat);
                final TableInfo _existingFeedStat = TableInfo.read(_db, "FeedStat");
                if (! _infoFeedStat.equals(_existingFeedStat)) {
                    throw new IllegalStateException("Migration didn't properly handle FeedStat(com.netease.bima.core.db.entity.FeedStat).\n"
                            + " Expected:\n" + _infoFeedStat + "\n"
                            + " Found:\n" + _existingFeedStat);
                }
                // FeedCache is validated like FeedTimeline: the shared 21 columns and one
                // non-unique eventTime index under its own name.
                final HashMap<String, TableInfo.Column> _columnsFeedCache = new HashMap<String, TableInfo.Column>(21);
                _columnsFeedCache.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
                _columnsFeedCache.put("account", new TableInfo.Column("account", "TEXT", false, 0));
                _columnsFeedCache.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsFeedCache.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0));
                _columnsFeedCache.put("eventTier", new TableInfo.Column("eventTier", "INTEGER", true, 0));
                _columnsFeedCache.put("eventType", new TableInfo.Column("eventType", "INTEGER", true, 0));
                _columnsFeedCache.put("privilege", new TableInfo.Column("privilege", "INTEGER", true, 0));
                _columnsFeedCache.put("correlation", new TableInfo.Column("correlation", "INTEGER", true, 0));
                _columnsFeedCache.put("parent", new TableInfo.Column("parent", "INTEGER", true, 0));
                _columnsFeedCache.put("origin", new TableInfo.Column("origin", "INTEGER", true, 0));
                _columnsFeedCache.put("correlationAccount", new TableInfo.Column("correlationAccount", "TEXT", false, 0));
                _columnsFeedCache.put("parentAccount", new TableInfo.Column("parentAccount", "TEXT", false, 0));
                _columnsFeedCache.put("originAccount", new TableInfo.Column("originAccount", "TEXT", false, 0));
                _columnsFeedCache.put("deleteTime", new TableInfo.Column("deleteTime", "INTEGER", true, 0));
                _columnsFeedCache.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsFeedCache.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
                _columnsFeedCache.put("lon", new TableInfo.Column("lon", "REAL", true, 0));
                _columnsFeedCache.put("country", new TableInfo.Column("country", "TEXT", false, 0));
                _columnsFeedCache.put("province", new TableInfo.Column("province", "TEXT", false, 0));
                _columnsFeedCache.put("city", new TableInfo.Column("city", "TEXT", false, 0));
                _columnsFeedCache.put("address", new TableInfo.Column("address", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFeedCache = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFeedCache = new HashSet<TableInfo.Index>(1);
                _indicesFeedCache.add(new TableInfo.Index("index_FeedCache_eventTime", false, Arrays.asList("eventTime")));
                final TableInfo _infoFeedCache = new TableInfo("FeedCache", _columnsFeedCache, _foreignKeysFeedCache, _indicesFeedCache);
                final TableInfo _existingFeedCache = TableInfo.read(_db, "FeedCache");
                if (! _infoFeedCache.equals(_existingFeedCache)) {
                    throw new IllegalStateException("Migration didn't properly handle FeedCache(com.netease.bima.core.db.entity.FeedCache).\n"
                            + " Expected:\n" + _infoFeedCache + "\n"
                            + " Found:\n" + _existingFeedCache);
                }
                // FeedLikeAttach, and FeedCommentAttach after it, repeat the FeedLike pattern,
                // including the (eventTime, parent) index.
                final HashMap<String, TableInfo.Column> _columnsFeedLikeAttach = new HashMap<String, TableInfo.Column>(21);
                _columnsFeedLikeAttach.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
                _columnsFeedLikeAttach.put("account", new TableInfo.Column("account", "TEXT", false, 0));
                _columnsFeedLikeAttach.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsFeedLikeAttach.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0));
                _columnsFeedLikeAttach.put("eventTier", new TableInfo.Column("eventTier", "INTEGER", true, 0));
                _columnsFeedLikeAttach.put("eventType", new TableInfo.Column("eventType", "INTEGER", true, 0));
                _columnsFeedLikeAttach.put("privilege", new TableInfo.Column("privilege", "INTEGER", true, 0));
                _columnsFeedLikeAttach.put("correlation", new TableInfo.Column("correlation", "INTEGER", true, 0));
                _columnsFeedLikeAttach.put("parent", new TableInfo.Column("parent", "INTEGER", true, 0));
                _columnsFeedLikeAttach.put("origin", new TableInfo.Column("origin", "INTEGER", true, 0));
                _columnsFeedLikeAttach.put("correlationAccount", new TableInfo.Column("correlationAccount", "TEXT", false, 0));
                _columnsFeedLikeAttach.put("parentAccount", new TableInfo.Column("parentAccount", "TEXT", false, 0));
                _columnsFeedLikeAttach.put("originAccount", new TableInfo.Column("originAccount", "TEXT", false, 0));
                _columnsFeedLikeAttach.put("deleteTime", new TableInfo.Column("deleteTime", "INTEGER", true, 0));
                _columnsFeedLikeAttach.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsFeedLikeAttach.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
                _columnsFeedLikeAttach.put("lon", new TableInfo.Column("lon", "REAL", true, 0));
                _columnsFeedLikeAttach.put("country", new TableInfo.Column("country", "TEXT", false, 0));
                _columnsFeedLikeAttach.put("province", new TableInfo.Column("province", "TEXT", false, 0));
                _columnsFeedLikeAttach.put("city", new TableInfo.Column("city", "TEXT", false, 0));
                _columnsFeedLikeAttach.put("address", new TableInfo.Column("address", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFeedLikeAttach = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFeedLikeAttach = new HashSet<TableInfo.Index>(1);
                _indicesFeedLikeAttach.add(new TableInfo.Index("index_FeedLikeAttach_eventTime_parent", false, Arrays.asList("eventTime", "parent")));
                final TableInfo _infoFeedLikeAttach = new TableInfo("FeedLikeAttach", _columnsFeedLikeAttach, _foreignKeysFeedLikeAttach, _indicesFeedLikeAttach);
                final TableInfo _existingFeedLikeAttach = TableInfo.read(_db, "FeedLikeAttach");
                if (! _infoFeedLikeAttach.equals(_existingFeedLikeAttach)) {
                    throw new IllegalStateException("Migration didn't properly handle FeedLikeAttach(com.netease.bima.core.db.entity.FeedLikeAttach).\n"
                            + " Expected:\n" + _infoFeedLikeAttach + "\n"
                            + " Found:\n" + _existingFeedLikeAttach);
                }
                final HashMap<String, TableInfo.Column> _columnsFeedCommentAttach = new HashMap<String, TableInfo.Column>(21);
                _columnsFeedCommentAttach.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
                _columnsFeedCommentAttach.put("account", new TableInfo.Column("account", "TEXT", false, 0));
                _columnsFeedCommentAttach.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsFeedCommentAttach.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0));
                _columnsFeedCommentAttach.put("eventTier", new TableInfo.Column("eventTier", "INTEGER", true, 0));
                _columnsFeedCommentAttach.put("eventType", new TableInfo.Column("eventType", "INTEGER", true, 0));
                _columnsFeedCommentAttach.put("privilege", new TableInfo.Column("privilege", "INTEGER", true, 0));
                _columnsFeedCommentAttach.put("correlation", new TableInfo.Column("correlation", "INTEGER", true, 0));
                _columnsFeedCommentAttach.put("parent", new TableInfo.Column("parent", "INTEGER", true, 0));
                _columnsFeedCommentAttach.put("origin", new TableInfo.Column("origin", "INTEGER", true, 0));
                _columnsFeedCommentAttach.put("correlationAccount", new TableInfo.Column("correlationAccount", "TEXT", false, 0));
                _columnsFeedCommentAttach.put("parentAccount", new TableInfo.Column("parentAccount", "TEXT", false, 0));
                _columnsFeedCommentAttach.put("originAccount", new TableInfo.Column("originAccount", "TEXT", false, 0));
                _columnsFeedCommentAttach.put("deleteTime", new TableInfo.Column("deleteTime", "INTEGER", true, 0));
                _columnsFeedCommentAttach.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsFeedCommentAttach.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
                _columnsFeedCommentAttach.put("lon", new TableInfo.Column("lon", "REAL", true, 0));
                _columnsFeedCommentAttach.put("country", new TableInfo.Column("country", "TEXT", false, 0));
                _columnsFeedCommentAttach.put("province", new TableInfo.Column("province", "TEXT", false, 0));
                _columnsFeedCommentAttach.put("city", new TableInfo.Column("city", "TEXT", false, 0));
                _columnsFeedCommentAttach.put("address", new TableInfo.Column("address", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFeedCommentAttach = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFeedCommentAttach = new HashSet<TableInfo.Index>(1);
                _indicesFeedCommentAttach.add(new TableInfo.Index("index_FeedCommentAttach_eventTime_parent", false, Arrays.asList("eventTime", "parent")));
                final TableInfo _infoFeedCommentAttach = new TableInfo("FeedCommentAttach", _columnsFeedCommentAttach, _foreignKeysFeedCommentAttach, _indicesFeedCommentAttach);
                final TableInfo _existingFeedCommentAttach = TableInfo.read(_db, "FeedCommentAttach");
                if (! _infoFeedCommentAttach.equals(_existingFeedCommentAttach)) {
                    throw new IllegalStateException("Migration didn't properly handle FeedCommentAttach(com.netease.bima.core.db.entity.FeedCommentAttach).\n"
                            + " Expected:\n" + _infoFeedCommentAttach + "\n"
                            + " Found:\n" + _existingFeedCommentAttach);
                }
                // recommendSequence holds key position 1 and _id has position 0, the reverse of
                // every other feed table, matching the AUTOINCREMENT key in the CREATE statement.
                // AUTOINCREMENT itself is not part of the column description, so it is not checked
                // here.
                final HashMap<String, TableInfo.Column> _columnsRecommendFeedEntity = new HashMap<String, TableInfo.Column>(24);
                _columnsRecommendFeedEntity.put("recommendSequence", new TableInfo.Column("recommendSequence", "INTEGER", true, 1));
                _columnsRecommendFeedEntity.put("alg", new TableInfo.Column("alg", "TEXT", false, 0));
                _columnsRecommendFeedEntity.put("reason", new TableInfo.Column("reason", "TEXT", false, 0));
                _columnsRecommendFeedEntity.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
                _columnsRecommendFeedEntity.put("account", new TableInfo.Column("account", "TEXT", false, 0));
                _columnsRecommendFeedEntity.put("_id", new TableInfo.Column("_id", "INTEGER", true, 0));
                _columnsRecommendFeedEntity.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0));
                _columnsRecommendFeedEntity.put("eventTier", new TableInfo.Column("eventTier", "INTEGER", true, 0));
                _columnsRecommendFeedEntity.put("eventType", new TableInfo.Column("eventType", "INTEGER", true, 0));
                _columnsRecommendFeedEntity.put("privilege", new TableInfo.Column("privilege", "INTEGER", true, 0));
                _columnsRecommendFeedEntity.put("correlation", new TableInfo.Column("correlation", "INTEGER", true, 0));
                _columnsRecommendFeedEntity.put("parent", new TableInfo.Column("parent", "INTEGER", true, 0));
                _columnsRecommendFeedEntity.put("origin", new TableInfo.Column("origin", "INTEGER", true, 0));
                _columnsRecommendFeedEntity.put("correlationAccount", new TableInfo.Column("correlationAccount", "TEXT", false, 0));
                _columnsRecommendFeedEntity.put("parentAccount", new TableInfo.Column("parentAccount", "TEXT", false, 0));
                _columnsRecommendFeedEntity.put("originAccount", new TableInfo.Column("originAccount", "TEXT", false, 0));
                _columnsRecommendFeedEntity.put("deleteTime", new TableInfo.Column("deleteTime", "INTEGER", true, 0));
                _columnsRecommendFeedEntity.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsRecommendFeedEntity.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
                _columnsRecommendFeedEntity.put("lon", new TableInfo.Column("lon", "REAL", true, 0));
                _columnsRecommendFeedEntity.put("country", new TableInfo.Column("country", "TEXT", false, 0));
                _columnsRecommendFeedEntity.put("province", new TableInfo.Column("province", "TEXT", false, 0));
                _columnsRecommendFeedEntity.put("city", new TableInfo.Column("city", "TEXT", false, 0));
                _columnsRecommendFeedEntity.put("address", new TableInfo.Column("address", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecommendFeedEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecommendFeedEntity = new HashSet<TableInfo.Index>(1);
                _indicesRecommendFeedEntity.add(new TableInfo.Index("index_RecommendFeedEntity_eventTime", false, Arrays.asList("eventTime")));
                final TableInfo _infoRecommendFeedEntity = new TableInfo("RecommendFeedEntity", _columnsRecommendFeedEntity, _foreignKeysRecommendFeedEntity, _indicesRecommendFeedEntity);
                final TableInfo _existingRecommendFeedEntity = TableInfo.read(_db, "RecommendFeedEntity");
                if (! _infoRecommendFeedEntity.equals(_existingRecommendFeedEntity)) {
                    throw new IllegalStateException("Migration didn't properly handle RecommendFeedEntity(com.netease.bima.core.db.entity.RecommendFeedEntity).\n"
                            + " Expected:\n" + _infoRecommendFeedEntity + "\n"
                            + " Found:\n" + _existingRecommendFeedEntity);
                }
                // _id is TEXT here with key position 1, and nick and icon are nullable.
                final HashMap<String, TableInfo.Column> _columnsFeedUser = new HashMap<String, TableInfo.Column>(3);
                _columnsFeedUser.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
                _columnsFeedUser.put("nick", new TableInfo.Column("nick", "TEXT", false, 0));
                _columnsFeedUser.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFeedUser = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFeedUser = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFeedUser = new TableInfo("FeedUser", _columnsFeedUser, _foreignKeysFeedUser, _indicesFeedUser);
                final TableInfo _existingFeedUser = TableInfo.read(_db, "FeedUser");
                if (! _infoFeedUser.equals(_existingFeedUser)) {
                    throw new IllegalStateException("Migration didn't properly handle FeedUser(com.netease.bima.core.db.entity.FeedUser).\n"
                            + " Expected:\n" + _infoFeedUser + "\n"
                            + " Found:\n" + _existingFeedUser);
                }
                // FeedNotify expects four NOT NULL INTEGER columns, with _id at key position 1.
                final HashMap<String, TableInfo.Column> _columnsFeedNotify = new HashMap<String, TableInfo.Column>(4);
                _columnsFeedNotify.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsFeedNotify.put("newFeed", new TableInfo.Column("newFeed", "INTEGER", true, 0));
                _columnsFeedNotify.put("newMessage", new TableInfo.Column("newMessage", "INTEGER", true, 0));
                _columnsFeedNotify.put("unreadMessage", new TableInfo.Column("unreadMessage", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFeedNotify = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFeedNotify = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFeedNotify = new TableInfo("FeedNotify", _columnsFeedNotify, _foreignKeysFeedNotify, _indicesFeedNotify);
                final TableInfo _existingFeedNotify = TableInfo.read(_db, "FeedNotify");
                if (! _infoFeedNotify.equals(_existingFeedNotify)) {
                    throw new IllegalStateException("Migration didn't properly handle FeedNotify(com.netease.bima.core.db.entity.FeedNotify).\n"
                            + " Expected:\n" + _infoFeedNotify + "\n"
                            + " Found:\n" + _existingFeedNotify);
                }
                // The key is accid and the counter is feedcount, spelled as in the CREATE
                // statement. Map keys are case-sensitive, so an entry named feedCount would not
                // match.
                final HashMap<String, TableInfo.Column> _columnsFeedCountEntity = new HashMap<String, TableInfo.Column>(2);
                _columnsFeedCountEntity.put("accid", new TableInfo.Column("accid", "TEXT", true, 1));
                _columnsFeedCountEntity.put("feedcount", new TableInfo.Column("feedcount", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFeedCountEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFeedCountEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFeedCountEntity = new TableInfo("FeedCountEntity", _columnsFeedCountEntity, _foreignKeysFeedCountEntity, _indicesFeedCountEntity);
                final TableInfo _existingFeedCountEntity = TableInfo.read(_db, "FeedCountEntity");
                if (! _infoFeedCountEntity.equals(_existingFeedCountEntity)) {
                    throw new IllegalStateException("Migration didn't properly handle FeedCountEntity(com.netease.bima.core.db.entity.FeedCountEntity).\n"
                            + " Expected:\n" + _infoFeedCountEntity + "\n"
                            + " Found:\n" + _existingFeedCountEntity);
                }
                final HashMap<String, TableInfo.Column> _columnsCoinNotifyEntity = new HashMap<String, TableInfo.Column>(8);
                // id has key position 1 and notNull true, mirroring INTEGER PRIMARY KEY
                // AUTOINCREMENT NOT NULL, and the timestamp index is expected to be non-unique.
                _columnsCoinNotifyEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsCoinNotifyEntity.put("unread", new TableInfo.Column("unread", "INTEGER", true, 0));
                _columnsCoinNotifyEntity.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
                _columnsCoinNotifyEntity.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _columnsCoinNotifyEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                _columnsCoinNotifyEntity.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsCoinNotifyEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                _columnsCoinNotifyEntity.put("url", new TableInfo.Column("url", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCoinNotifyEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCoinNotifyEntity = new HashSet<TableInfo.Index>(1);
                _indicesCoinNotifyEntity.add(new TableInfo.Index("index_CoinNotifyEntity_timestamp", false, Arrays.asList("timestamp")));
                final TableInfo _infoCoinNotifyEntity = new TableInfo("CoinNotifyEntity", _columnsCoinNotifyEntity, _foreignKeysCoinNotifyEntity, _indicesCoinNotifyEntity);
                final TableInfo _existingCoinNotifyEntity = TableInfo.read(_db, "CoinNotifyEntity");
                if (! _infoCoinNotifyEntity.equals(_existingCoinNotifyEntity)) {
                    throw new IllegalStateException("Migration didn't properly handle CoinNotifyEntity(com.netease.bima.core.db.entity.CoinNotifyEntity).\n"
                            + " Expected:\n" + _infoCoinNotifyEntity + "\n"
                            + " Found:\n" + _existingCoinNotifyEntity);
                }
                // Only two columns: the TEXT key id and the nullable setting.
                final HashMap<String, TableInfo.Column> _columnsSettings = new HashMap<String, TableInfo.Column>(2);
                _columnsSettings.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsSettings.put("setting", new TableInfo.Column("setting", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSettings = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSettings = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSettings = new TableInfo("settings", _columnsSettings, _foreignKeysSettings, _indicesSettings);
                final TableInfo _existingSettings = TableInfo.read(_db, "settings");
                if (! _infoSettings.equals(_existingSettings)) {
                    throw new IllegalStateException("Migration didn't properly handle settings(com.netease.bima.core.db.entity.SettingEntity).\n"
                            + " Expected:\n" + _infoSettings + "\n"
                            + " Found:\n" + _existingSettings);
                }
                final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(7);
                // Column names are written here without backticks. The quoting in CREATE only
                // affects parsing, and the live names read back as from, to and read.
                _columnsNotification.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 1));
                _columnsNotification.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _columnsNotification.put("from", new TableInfo.Column("from", "TEXT", false, 0));
                _columnsNotification.put("to", new TableInfo.Column("to", "TEXT", false, 0));
                _columnsNotification.put("body", new TableInfo.Column("body", "TEXT", false, 0));
                _columnsNotification.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
                _columnsNotification.put("read", new TableInfo.Column("read", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNotification = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNotification = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNotification = new TableInfo("notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
                final TableInfo _existingNotification = TableInfo.read(_db, "notification");
                if (! _infoNotification.equals(_existingNotification)) {
                    throw new IllegalStateException("Migration didn't properly handle notification(com.netease.bima.core.db.entity.NotificationEntity).\n"
                            + " Expected:\n" + _infoNotification + "\n"
                            + " Found:\n" + _existingNotification);
                }
                final HashMap<String, TableInfo.Column> _columnsAddrbooks = new HashMap<String, TableInfo.Column>(7);
                _columnsAddrbooks.put("mobile", new TableInfo.Column("mobile", "TEXT", true, 1));
                _columnsAddrbooks.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsAddrbooks.put("accid", new TableInfo.Column("accid", "TEXT", false, 0));
                _columnsAddrbooks.put("reported", new TableInfo.Column("reported", "INTEGER", true, 0));
                _columnsAddrbooks.put("read", new TableInfo.Column("read", "INTEGER", true, 0));
                _columnsAddrbooks.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0));
                // time is nullable even though it is an INTEGER, as are name and accid, while
                // reported, read and deleted must be NOT NULL in the live table.
                _columnsAddrbooks.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAddrbooks = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAddrbooks = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAddrbooks = new TableInfo("addrbooks", _columnsAddrbooks, _foreignKeysAddrbooks, _indicesAddrbooks);
                final TableInfo _existingAddrbooks = TableInfo.read(_db, "addrbooks");
                if (! _infoAddrbooks.equals(_existingAddrbooks)) {
                    throw new IllegalStateException("Migration didn't properly handle addrbooks(com.netease.bima.core.db.entity.AddrBookEntity).\n"
                            + " Expected:\n" + _infoAddrbooks + "\n"
                            + " Found:\n" + _existingAddrbooks);
                }
                final HashMap<String, TableInfo.Column> _columnsApplyBuddys = new HashMap<String, TableInfo.Column>(7);
                // id is the only key column. The TEXT columns accid, toAccid, creatorAccid and msg
                // may be NULL; time and read may not.
                _columnsApplyBuddys.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsApplyBuddys.put("accid", new TableInfo.Column("accid", "TEXT", false, 0));
                _columnsApplyBuddys.put("toAccid", new TableInfo.Column("toAccid", "TEXT", false, 0));
                _columnsApplyBuddys.put("creatorAccid", new TableInfo.Column("creatorAccid", "TEXT", false, 0));
                _columnsApplyBuddys.put("msg", new TableInfo.Column("msg", "TEXT", false, 0));
                _columnsApplyBuddys.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
                _columnsApplyBuddys.put("read", new TableInfo.Column("read", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysApplyBuddys = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesApplyBuddys = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoApplyBuddys = new TableInfo("apply_buddys", _columnsApplyBuddys, _foreignKeysApplyBuddys, _indicesApplyBuddys);
                final TableInfo _existingApplyBuddys = TableInfo.read(_db, "apply_buddys");
                if (! _infoApplyBuddys.equals(_existingApplyBuddys)) {
                    throw new IllegalStateException("Migration didn't properly handle apply_buddys(com.netease.bima.core.db.entity.ApplyBuddyEntity).\n"
                            + " Expected:\n" + _infoApplyBuddys + "\n"
                            + " Found:\n" + _existingApplyBuddys);
                }
                final HashMap<String, TableInfo.Column> _columnsFollows = new HashMap<String, TableInfo.Column>(8);
                _columnsFollows.put("accid", new TableInfo.Column("accid", "TEXT", true, 1));
                _columnsFollows.put("fAccid", new TableInfo.Column("fAccid", "TEXT", true, 2));
                _columnsFollows.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0));
                _columnsFollows.put("bits", new TableInfo.Column("bits", "INTEGER", true, 0));
                _columnsFollows.put("source", new TableInfo.Column("source", "TEXT", false, 0));
                // ft sits among the NOT NULL integers and has no counterpart in buddys; source is
                // the only nullable column.
                _columnsFollows.put("ft", new TableInfo.Column("ft", "INTEGER", true, 0));
                _columnsFollows.put("ct", new TableInfo.Column("ct", "INTEGER", true, 0));
                _columnsFollows.put("ut", new TableInfo.Column("ut", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFollows = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFollows = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFollows = new TableInfo("follows", _columnsFollows, _foreignKeysFollows, _indicesFollows);
                final TableInfo _existingFollows = TableInfo.read(_db, "follows");
                if (! _infoFollows.equals(_existingFollows)) {
                    throw new IllegalStateException("Migration didn't properly handle follows(com.netease.bima.core.db.entity.FollowEntity).\n"
                            + " Expected:\n" + _infoFollows + "\n"
                            + " Found:\n" + _existingFollows);
                }
                final HashMap<String, TableInfo.Column> _columnsPainfos = new HashMap<String, TableInfo.Column>(8);
                _columnsPainfos.put("accid", new TableInfo.Column("accid", "TEXT", true, 1));
                _columnsPainfos.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsPainfos.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
                _columnsPainfos.put("intro", new TableInfo.Column("intro", "TEXT", false, 0));
                _columnsPainfos.put("owner", new TableInfo.Column("owner", "TEXT", false, 0));
                // vflag, ct and ut are NOT NULL; name, icon, intro and owner may be NULL.
                _columnsPainfos.put("vflag", new TableInfo.Column("vflag", "INTEGER", true, 0));
                _columnsPainfos.put("ct", new TableInfo.Column("ct", "INTEGER", true, 0));
                _columnsPainfos.put("ut", new TableInfo.Column("ut", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPainfos = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPainfos = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPainfos = new TableInfo("painfos", _columnsPainfos, _foreignKeysPainfos, _indicesPainfos);
                final TableInfo _existingPainfos = TableInfo.read(_db, "painfos");
                if (! _infoPainfos.equals(_existingPainfos)) {
                    throw new IllegalStateException("Migration didn't properly handle painfos(com.netease.bima.core.db.entity.PaInfoEntity).\n"
                            + " Expected:\n" + _infoPainfos + "\n"
                            + " Found:\n" + _existingPainfos);
                }
            }
        }, "e1f7176bb78ccb41956e87da842674d8", "039fe2cc1a89d442febd4dd458719aa6");
        // Packs the app context, the database file name and the RoomOpenHelper as the SQLite
        // callback. The helper created from this configuration reports create, upgrade and open
        // events to that callback. The name is passed through from the configuration unchanged,
        // even when it is null.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        // The factory comes from the builder configuration, so the concrete SQLite implementation
        // can be swapped without touching this class. The returned helper is what getOpenHelper()
        // later gives to clearAllTables.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Lists the tables whose changes observers can watch, spelled exactly as they are created.
     * room_master_table is left out because nothing watches it. An observer that asks for a table
     * missing from this list is rejected by the tracker.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "userinfos","buddys","relation_configs","records","timetags","FeedTimeline","FeedHomepage","FeedDraft","FeedLike","FeedComment","FeedMessage","FeedStat","FeedCache","FeedLikeAttach","FeedCommentAttach","RecommendFeedEntity","FeedUser","FeedNotify","FeedCountEntity","CoinNotifyEntity","settings","notification","addrbooks","apply_buddys","follows","painfos");
    }

    /**
     * Empties every entity table inside one transaction and then shrinks the file.
     * assertNotMainThread throws on the main thread unless main-thread queries were allowed when
     * the database was built. The schema and the identity row are kept, so the next open needs no
     * create or migration step.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        // Getting the writable database opens the file if needed, which can run createAllTables or
        // a migration before any row is deleted.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The 26 deletes share this transaction. If any statement throws,
            // setTransactionSuccessful is skipped and endTransaction rolls every table back, so
            // the tables are never left half cleared.
            super.beginTransaction();
            // DELETE without WHERE removes the rows but keeps each table, its indexes and any
            // AUTOINCREMENT counters, so sequence numbers in RecommendFeedEntity, CoinNotifyEntity
            // and notification carry on from where they were.
            _db.execSQL("DELETE FROM `userinfos`");
            _db.execSQL("DELETE FROM `buddys`");
            _db.execSQL("DELETE FROM `relation_configs`");
            _db.execSQL("DELETE FROM `records`");
            _db.execSQL("DELETE FROM `timetags`");
            _db.execSQL("DELETE FROM `FeedTimeline`");
            _db.execSQL("DELETE FROM `FeedHomepage`");
            _db.execSQL("DELETE FROM `FeedDraft`");
            _db.execSQL("DELETE FROM `FeedLike`");
            _db.execSQL("DELETE FROM `FeedComment`");
            _db.execSQL("DELETE FROM `FeedMessage`");
            _db.execSQL("DELETE FROM `FeedStat`");
            _db.execSQL("DELETE FROM `FeedCache`");
            _db.execSQL("DELETE FROM `FeedLikeAttach`");
            _db.execSQL("DELETE FROM `FeedCommentAttach`");
            _db.execSQL("DELETE FROM `RecommendFeedEntity`");
            _db.execSQL("DELETE FROM `FeedUser`");
            _db.execSQL("DELETE FROM `FeedNotify`");
            _db.execSQL("DELETE FROM `FeedCountEntity`");
            _db.execSQL("DELETE FROM `CoinNotifyEntity`");
            _db.execSQL("DELETE FROM `settings`");
            _db.execSQL("DELETE FROM `notification`");
            _db.execSQL("DELETE FROM `addrbooks`");
            _db.execSQL("DELETE FROM `apply_buddys`");
            _db.execSQL("DELETE FROM `follows`");
            _db.execSQL("DELETE FROM `painfos`");
            super.setTransactionSuccessful();
        } finally {
            // Runs whether or not the deletes succeeded, and ends the transaction opened above
            // through the same database object.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller already
            // holds an outer one. In that case the nested endTransaction above leaves the outer
            // transaction open, and the deletes take effect only when the caller commits.
            if (!_db.inTransaction()) {
                // Rebuilds the file without the pages freed by the deletes, so the disk space they
                // used is given back.
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Returns the single UserInfoDao2 for this database, built as a UserInfoDaoImpl on first use.
     * The unlocked read serves every call after the first. On a miss the method locks this
     * database and checks again, so when two threads miss at the same time only the first builds
     * the DAO and the second returns that same instance.
     */
    @Override
    UserInfoDao2 userInfoDao2() {
        if (userInfoDao2 != null) {
            return userInfoDao2;
        } else {
            synchronized(this) {
                if(userInfoDao2 == null) {
                    userInfoDao2 = new UserInfoDaoImpl(this);
                }
                return userInfoDao2;
            }
        }
    }

    /**
     * Lazily builds a UserInfoLiveDaoImpl for the UserInfoDao interface. It is a separate instance
     * from the one userInfoDao2() returns, and because both are built under the same database
     * lock, building one waits for the other to finish.
     */
    @Override
    protected UserInfoDao userInfoDao() {
        if (userInfoDao != null) {
            return userInfoDao;
        } else {
            synchronized(this) {
                if(userInfoDao == null) {
                    userInfoDao = new UserInfoLiveDaoImpl(this);
                }
                return userInfoDao;
            }
        }
    }

    /**
     * The BuddyDao interface is implemented here by the class BuddyDao2, whose name does not
     * follow the Impl pattern used elsewhere; that is the class to look in when changing buddy
     * operations. It is built once, under the lock, and cached in the volatile field.
     */
    @Override
    BuddyDao buddyDao() {
        if (buddyDao != null) {
            return buddyDao;
        } else {
            synchronized(this) {
                if(buddyDao == null) {
                    buddyDao = new BuddyDao2(this);
                }
                return buddyDao;
            }
        }
    }

    /**
     * BuddyLiveDao gets its own BuddyLiveDaoImpl, separate from the buddyDao() instance, and both
     * are constructed with this database object. The value is returned from inside the
     * synchronized block, so it is read while the lock is held and is never the stale null seen by
     * the first check.
     */
    @Override
    protected BuddyLiveDao buddyLiveDao() {
        if (buddyLiveDao != null) {
            return buddyLiveDao;
        } else {
            synchronized(this) {
                if(buddyLiveDao == null) {
                    buddyLiveDao = new BuddyLiveDaoImpl(this);
                }
                return buddyLiveDao;
            }
        }
    }

    /**
     * The class behind RelationInsertDao is RelationConfigDaoImpl, not RelationDaoImpl. The field
     * is written only inside the lock and never cleared, so the instance lives as long as this
     * database object.
     */
    @Override
    RelationInsertDao relationInsertDao() {
        if (relationInsertDao != null) {
            return relationInsertDao;
        } else {
            synchronized(this) {
                if(relationInsertDao == null) {
                    relationInsertDao = new RelationConfigDaoImpl(this);
                }
                return relationInsertDao;
            }
        }
    }

    /**
     * Protected, unlike the package-private relationInsertDao(), but it uses the same check, lock
     * and check-again steps. If the RelationDaoImpl constructor throws, the field stays null and
     * the next call tries again.
     */
    @Override
    protected RelationDao relationDao() {
        if (relationDao != null) {
            return relationDao;
        } else {
            synchronized(this) {
                if(relationDao == null) {
                    relationDao = new RelationDaoImpl(this);
                }
                return relationDao;
            }
        }
    }

    /**
     * TimeTagDao is built as a TimeTagDaoImpl on first request. Construction happens inside the
     * lock, so a slow constructor delays any thread that is creating a different DAO at the same
     * moment, but not callers that find their field already set.
     */
    @Override
    TimeTagDao timeTagDao() {
        if (timeTagDao != null) {
            return timeTagDao;
        } else {
            synchronized(this) {
                if(timeTagDao == null) {
                    timeTagDao = new TimeTagDaoImpl(this);
                }
                return timeTagDao;
            }
        }
    }

    /**
     * FeedDao is served by FeedDaoImpl2, while the similarly named FeedDaoImpl backs FeedQueryDao
     * instead, so the class names do not line up with the interface names.
     */
    @Override
    FeedDao feedDao() {
        if (feedDao != null) {
            return feedDao;
        } else {
            synchronized(this) {
                if(feedDao == null) {
                    feedDao = new FeedDaoImpl2(this);
                }
                return feedDao;
            }
        }
    }

    /**
     * Builds a FeedDaoImpl for the FeedQueryDao interface. The second check inside the lock
     * matters: without it, two threads that both saw null would each create a FeedDaoImpl, and
     * callers could end up holding different instances.
     */
    @Override
    FeedQueryDao feedQueryDao() {
        if (feedQueryDao != null) {
            return feedQueryDao;
        } else {
            synchronized(this) {
                if(feedQueryDao == null) {
                    feedQueryDao = new FeedDaoImpl(this);
                }
                return feedQueryDao;
            }
        }
    }

    /**
     * One CoinNotifyDaoImpl per database object. A second database object gets its own, since the
     * cache is an instance field and not a static one.
     */
    @Override
    CoinNotifyDao coinNotifyDao() {
        if (coinNotifyDao != null) {
            return coinNotifyDao;
        } else {
            synchronized(this) {
                if(coinNotifyDao == null) {
                    coinNotifyDao = new CoinNotifyDaoImpl(this);
                }
                return coinNotifyDao;
            }
        }
    }

    /**
     * CoinNotifyLimitDao gets its own CoinNotifyLimitDaoImpl, independent of the coinNotifyDao()
     * instance; asking for one never creates the other.
     */
    @Override
    CoinNotifyLimitDao coinNotifyLimitDao() {
        if (coinNotifyLimitDao != null) {
            return coinNotifyLimitDao;
        } else {
            synchronized(this) {
                if(coinNotifyLimitDao == null) {
                    coinNotifyLimitDao = new CoinNotifyLimitDaoImpl(this);
                }
                return coinNotifyLimitDao;
            }
        }
    }

    /**
     * The accessor and its field are spelled settingsDao, with an s, while the live variant below
     * is settingLiveDao. The implementation is SettingDaoCopyImpl, created once and cached.
     */
    @Override
    SettingDao settingsDao() {
        if (settingsDao != null) {
            return settingsDao;
        } else {
            synchronized(this) {
                if(settingsDao == null) {
                    settingsDao = new SettingDaoCopyImpl(this);
                }
                return settingsDao;
            }
        }
    }

    /**
     * SettingLiveDao is backed by SettingLiveDaoCopyImpl. Its name matches the SettingDaoCopyImpl
     * of settingsDao(), but it is created as a separate object.
     */
    @Override
    SettingLiveDao settingLiveDao() {
        if (settingLiveDao != null) {
            return settingLiveDao;
        } else {
            synchronized(this) {
                if(settingLiveDao == null) {
                    settingLiveDao = new SettingLiveDaoCopyImpl(this);
                }
                return settingLiveDao;
            }
        }
    }

    /**
     * AddrBookDao2 maps to AddrBookDaoImpl, the same pairing of numbered interface with plain Impl
     * class that userInfoDao2() uses.
     */
    @Override
    AddrBookDao2 addrBookDao2() {
        if (addrBookDao2 != null) {
            return addrBookDao2;
        } else {
            synchronized(this) {
                if(addrBookDao2 == null) {
                    addrBookDao2 = new AddrBookDaoImpl(this);
                }
                return addrBookDao2;
            }
        }
    }

    /**
     * AddrBookDao maps to AddrBookLiveQueryDaoImpl. The fast path reads the volatile field twice,
     * once to test it and once to return it; the field only ever changes from null to a value, so
     * both reads see the same instance.
     */
    @Override
    AddrBookDao addrBookDao() {
        if (addrBookDao != null) {
            return addrBookDao;
        } else {
            synchronized(this) {
                if(addrBookDao == null) {
                    addrBookDao = new AddrBookLiveQueryDaoImpl(this);
                }
                return addrBookDao;
            }
        }
    }

    /**
     * ApplyBuddyInsertDao and ApplyBuddyDao are built by separate accessors into separate objects:
     * ApplyBuddyInsertDaoImpl here and ApplyBuddyLiveDaoImpl below.
     */
    @Override
    ApplyBuddyInsertDao applyBuddyInsertDao() {
        if (applyBuddyInsertDao != null) {
            return applyBuddyInsertDao;
        } else {
            synchronized(this) {
                if(applyBuddyInsertDao == null) {
                    applyBuddyInsertDao = new ApplyBuddyInsertDaoImpl(this);
                }
                return applyBuddyInsertDao;
            }
        }
    }

    /**
     * ApplyBuddyLiveDaoImpl backs ApplyBuddyDao. Holding the monitor of this database also blocks
     * any other code that synchronizes on the same object, so DAO construction should stay quick.
     */
    @Override
    ApplyBuddyDao applyBuddyDao() {
        if (applyBuddyDao != null) {
            return applyBuddyDao;
        } else {
            synchronized(this) {
                if(applyBuddyDao == null) {
                    applyBuddyDao = new ApplyBuddyLiveDaoImpl(this);
                }
                return applyBuddyDao;
            }
        }
    }

    /**
     * FollowDao comes from a FollowDaoImpl that is created with this database on the first call
     * and returned unchanged afterwards.
     */
    @Override
    FollowDao followDao() {
        if (followDao != null) {
            return followDao;
        } else {
            synchronized(this) {
                if(followDao == null) {
                    followDao = new FollowDaoImpl(this);
                }
                return followDao;
            }
        }
    }

    /**
     * PainInfoInsertDao is backed by ProfileInfoDaoImpl, whose name shares nothing with the
     * interface name; the implementation is found there, not in PainInfoDaoImpl.
     */
    @Override
    PainInfoInsertDao painInfoInsertDao() {
        if (painInfoInsertDao != null) {
            return painInfoInsertDao;
        } else {
            synchronized(this) {
                if(painInfoInsertDao == null) {
                    painInfoInsertDao = new ProfileInfoDaoImpl(this);
                }
                return painInfoInsertDao;
            }
        }
    }

    /**
     * PainInfoDao is backed by PainInfoDaoImpl, the counterpart of painInfoInsertDao(). The two
     * accessors cache into separate fields and never return each other's instance.
     */
    @Override
    PainInfoDao painInfoDao() {
        if (painInfoDao != null) {
            return painInfoDao;
        } else {
            synchronized(this) {
                if(painInfoDao == null) {
                    painInfoDao = new PainInfoDaoImpl(this);
                }
                return painInfoDao;
            }
        }
    }
}
