/*
 * Wraps a Room database of 26 entity tables at schema version 2 and exposes one accessor per DAO,
 * giving the base class the IO executor from AppExecutors. The nested Database class declares the
 * abstract DAOs. For nine of them it also declares an obtain method, which either returns the
 * plain DAO or wraps it once with LiveDataWrappers and keeps the wrapper in a volatile field.
 * config registers MIGRATION_1_2 so that a version 1 file is upgraded in place. Public accessors
 * that have a boolean overload default to the wrapped form; the others go straight to the plain
 * DAO.
 */
package com.netease.bima.core.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

import com.netease.bima.core.base.AppExecutors;
import com.netease.bima.core.db.dao.AddrBookDao;
import com.netease.bima.core.db.dao.AddrBookDao2;
import com.netease.bima.core.db.dao.ApplyBuddyDao;
import com.netease.bima.core.db.dao.ApplyBuddyInsertDao;
import com.netease.bima.core.db.dao.BuddyDao;
import com.netease.bima.core.db.dao.BuddyLiveDao;
import com.netease.bima.core.db.dao.CoinNotifyDao;
import com.netease.bima.core.db.dao.CoinNotifyLimitDao;
import com.netease.bima.core.db.dao.FeedDao;
import com.netease.bima.core.db.dao.FeedQueryDao;
import com.netease.bima.core.db.dao.FollowDao;
import com.netease.bima.core.db.dao.LiveDataWrappers;
import com.netease.bima.core.db.dao.PainInfoDao;
import com.netease.bima.core.db.dao.PainInfoInsertDao;
import com.netease.bima.core.db.dao.RelationDao;
import com.netease.bima.core.db.dao.RelationInsertDao;
import com.netease.bima.core.db.dao.SettingDao;
import com.netease.bima.core.db.dao.SettingLiveDao;
import com.netease.bima.core.db.dao.TimeTagDao;
import com.netease.bima.core.db.dao.UserInfoDao;
import com.netease.bima.core.db.dao.UserInfoDao2;
import com.netease.bima.core.db.entity.AddrBook;
import com.netease.bima.core.db.entity.ApplyBuddy;
import com.netease.bima.core.db.entity.Buddy;
import com.netease.bima.core.db.entity.CircleNotice;
import com.netease.bima.core.db.entity.CoinNotify;
import com.netease.bima.core.db.entity.Follow;
import com.netease.bima.core.db.entity.FeedCache;
import com.netease.bima.core.db.entity.FeedCommentAttach;
import com.netease.bima.core.db.entity.FeedComment;
import com.netease.bima.core.db.entity.FeedCount;
import com.netease.bima.core.db.entity.FeedDraft;
import com.netease.bima.core.db.entity.FeedHomepage;
import com.netease.bima.core.db.entity.FeedLike;
import com.netease.bima.core.db.entity.FeedLikeAttach;
import com.netease.bima.core.db.entity.FeedMessage;
import com.netease.bima.core.db.entity.FeedStat;
import com.netease.bima.core.db.entity.FeedTimeline;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.db.entity.Notification2;
import com.netease.bima.core.db.entity.RecommendFeed;
import com.netease.bima.core.db.entity.Record;
import com.netease.bima.core.db.entity.RelationConfig;
import com.netease.bima.core.db.entity.Setting;
import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.bima.core.db.entity.TimeTag;
import com.netease.bima.core.db.entity.UserInfo;

import im.yixin.aacex.RoomDatabaseEx;

public class UserDatabase extends RoomDatabaseEx {

    public UserDatabase(Context context, AppExecutors executors) {
        // Only the IO executor of AppExecutors reaches the base class.
        super(context, executors.getIoExecutor());
    }

    /**
     * Upgrades a version 1 file to version 2. It adds FeedCountEntity and RecommendFeedEntity,
     * adds nullable columns to FeedMessage and addrbooks, and rebuilds CoinNotifyEntity. Every
     * column type, nullability, key and index here must match what the entities declare, because
     * Room compares the migrated tables against them and fails the open on any difference.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // One row per accid, which is the text primary key. feedcount is NOT NULL with no
            // default, so every insert must supply it.
            database.execSQL("CREATE TABLE IF NOT EXISTS `FeedCountEntity` (`accid` TEXT NOT NULL, `feedcount` INTEGER NOT NULL, PRIMARY KEY(`accid`))");
            // recommendSequence is an AUTOINCREMENT key, so SQLite never reuses the ids of deleted
            // rows. The table starts empty after the upgrade.
            database.execSQL("CREATE TABLE IF NOT EXISTS `RecommendFeedEntity` (`recommendSequence` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alg` TEXT, `reason` TEXT, `state` INTEGER NOT NULL, `account` TEXT, `_id` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL, `eventTier` INTEGER NOT NULL, `eventType` INTEGER NOT NULL, `privilege` INTEGER NOT NULL, `correlation` INTEGER NOT NULL, `parent` INTEGER NOT NULL, `origin` INTEGER NOT NULL, `correlationAccount` TEXT, `parentAccount` TEXT, `originAccount` TEXT, `deleteTime` INTEGER NOT NULL, `content` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `country` TEXT, `province` TEXT, `city` TEXT, `address` TEXT)");
            // The index name follows Room's index_<table>_<column> form. A different name would
            // fail Room's index comparison after the migration.
            database.execSQL("CREATE  INDEX `index_RecommendFeedEntity_eventTime` ON `RecommendFeedEntity` (`eventTime`)");
            // SQLite's ADD COLUMN cannot add a NOT NULL column without a default, so ext is
            // nullable and existing rows read it as NULL.
            database.execSQL("ALTER TABLE `FeedMessage` ADD `ext` TEXT");
            // CoinNotifyEntity is rebuilt through a temporary table
            database.execSQL("CREATE TEMPORARY TABLE IF NOT EXISTS `CoinNotifyEntity_TEMP` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unread` INTEGER NOT NULL, `count` INTEGER NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `timestamp` INTEGER NOT NULL, `url` TEXT)");
            // id is left out of the column list, so the temporary table assigns new ids from 1 in
            // insertion order. For example, rows with ids 5, 9 and 12 come back as 1, 2 and 3 if
            // SQLite returns them in that order.
            database.execSQL("INSERT INTO CoinNotifyEntity_TEMP (unread, count, type, title, content, timestamp, url) SELECT unread, count, type, title, content, timestamp, url FROM CoinNotifyEntity");
            // Without this drop, the CREATE TABLE IF NOT EXISTS below would keep the old table
            // unchanged.
            database.execSQL("DROP TABLE CoinNotifyEntity");
            database.execSQL("CREATE TABLE IF NOT EXISTS `CoinNotifyEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unread` INTEGER NOT NULL, `count` INTEGER NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `timestamp` INTEGER NOT NULL, `url` TEXT)");
            // The index is created on the empty table, and SQLite maintains it as the rows below
            // are inserted.
            database.execSQL("CREATE  INDEX `index_CoinNotifyEntity_timestamp` ON `CoinNotifyEntity` (`timestamp`)");
            // SELECT copies columns by position, so this list must keep the column order of the
            // CREATE TABLE above. The ids assigned in the temporary table are the ones kept.
            database.execSQL("INSERT INTO CoinNotifyEntity SELECT id, unread, count, type, title, content, timestamp, url FROM CoinNotifyEntity_TEMP");
            // A temporary table would otherwise stay until the connection closes.
            database.execSQL("DROP TABLE CoinNotifyEntity_TEMP");
            // time has no NOT NULL, so existing address book rows read it as NULL.
            database.execSQL("ALTER TABLE `addrbooks` ADD `time` INTEGER");
        }
    };

    @Override
    protected RoomDatabase.Builder config(RoomDatabase.Builder builder) {
        // Adds the 1-to-2 migration to the builder it receives; addMigrations returns that same
        // builder. Without this step Room finds no path from version 1 and throws when it opens an
        // old file.
        return builder.addMigrations(MIGRATION_1_2);
    }

    @Override
    protected Class<? extends RoomDatabase> clazzRoomDatabase() {
        return Database.class;
    }

    private Database getDatabase() {
        // Throws ClassCastException if the inherited database field holds anything other than the
        // nested Database.
        return (Database) database;
    }

    public final UserInfoDao2 userInfoDao2() {
        // UserInfoDao2 has no obtain method, so this is always the plain Room DAO.
        return getDatabase().userInfoDao2();
    }

    /**
     * Accessors with a boolean overload default to the wrapped, cached DAO, and false returns the
     * plain Room DAO.
     */
    public final UserInfoDao userInfoDao() {
        return userInfoDao(true);
    }

    public final UserInfoDao userInfoDao(boolean trans) {
        // Every call delegates and nothing is cached in UserDatabase itself, so a wrapper lives
        // exactly as long as the nested Database instance that holds it.
        return getDatabase().obtainUserInfoDao(trans);
    }

    public final BuddyDao buddyDao() {
        // BuddyDao and BuddyLiveDao are separate DAOs, and only the live one has a wrapped form.
        return getDatabase().buddyDao();
    }

    public final BuddyLiveDao buddyLiveDao() {
        return buddyLiveDao(true);
    }

    public final BuddyLiveDao buddyLiveDao(boolean trans) {
        return getDatabase().obtainBuddyLiveDao(trans);
    }

    public final RelationInsertDao relationInsertDao() {
        // RelationInsertDao has no wrapped form; it sits beside the wrappable RelationDao.
        return getDatabase().relationInsertDao();
    }

    public final RelationDao relationDao() {
        return relationDao(true);
    }

    public final RelationDao relationDao(boolean trans) {
        return getDatabase().obtainRelationDao(trans);
    }

    public final TimeTagDao timeTagDao() {
        return getDatabase().timeTagDao();
    }

    public final FeedDao feedDao() {
        // FeedDao is always plain; only FeedQueryDao has a cached wrapper.
        return getDatabase().feedDao();
    }

    public final FeedQueryDao feedQueryDao() {
        return feedQueryDao(true);
    }

    public final FeedQueryDao feedQueryDao(boolean trans) {
        return getDatabase().obtainFeedQueryDao(trans);
    }

    public final CoinNotifyDao coinNotifyDao() {
        return getDatabase().coinNotifyDao();
    }

    public final CoinNotifyLimitDao coinNotifyLimitDao() {
        // Unlike the other wrapped DAOs, this one has no boolean overload. It always passes true,
        // so callers of this accessor only ever get the cached wrapper.
        return getDatabase().obtainCoinNotifyLimitDao(true);
    }

    public final SettingDao settingsDao() {
        // Setting is an entity here as well as in HomeDatabase, so this DAO works on this
        // database's own copy of that table.
        return getDatabase().settingsDao();
    }

    public final SettingLiveDao settingLiveDao() {
        return settingLiveDao(true);
    }

    public final SettingLiveDao settingLiveDao(boolean trans) {
        return getDatabase().obtainSettingLiveDao(trans);
    }

    public final AddrBookDao2 addrBookDao2() {
        // AddrBookDao2 is a plain DAO beside the wrappable AddrBookDao.
        return getDatabase().addrBookDao2();
    }

    public final AddrBookDao addrBookDao() {
        return addrBookDao(true);
    }

    public final AddrBookDao addrBookDao(boolean trans) {
        return getDatabase().obtainAddrBookDao(trans);
    }

    public final ApplyBuddyInsertDao applyBuddyInsertDao() {
        // ApplyBuddyInsertDao is always plain; ApplyBuddyDao is the wrappable one.
        return getDatabase().applyBuddyInsertDao();
    }

    public final ApplyBuddyDao applyBuddyDao() {
        return applyBuddyDao(true);
    }

    public final ApplyBuddyDao applyBuddyDao(boolean trans) {
        return getDatabase().obtainApplyBuddyDao(trans);
    }

    public final FollowDao followDao() {
        return getDatabase().followDao();
    }

    /**
     * Unlike the other accessors, this one is not final, so a subclass can override it.
     */
    public PainInfoInsertDao painInfoInsertDao() {
        return getDatabase().painInfoInsertDao();
    }

    public final PainInfoDao painInfoDao() {
        return painInfoDao(true);
    }

    public final PainInfoDao painInfoDao(boolean trans) {
        return getDatabase().obtainPainInfoDao(trans);
    }

    /**
     * Adding, removing or changing any of these entities changes the schema. version must then
     * rise and a matching Migration be added in config, or Room rejects existing files when it
     * opens them.
     */
    @android.arch.persistence.room.Database(
            entities = {
                    UserInfo.class,
                    Buddy.class,
                    RelationConfig.class,
                    Record.class,
                    TimeTag.class,
                    FeedTimeline.class,
                    FeedHomepage.class,
                    FeedDraft.class,
                    FeedLike.class,
                    FeedComment.class,
                    FeedMessage.class,
                    FeedStat.class,
                    FeedCache.class,
                    FeedLikeAttach.class,
                    FeedCommentAttach.class,
                    RecommendFeed.class,
                    FeedUser.class,
                    CircleNotice.class,
                    FeedCount.class,
                    CoinNotify.class,
                    Setting.class,
                    Notification2.class,
                    AddrBook.class,
                    ApplyBuddy.class,
                    Follow.class,
                    TeamInfo.class
            },
            version = 2,
            exportSchema = false
    )
    abstract static class Database extends RoomDatabase {
        // These are wrapper caches, one per wrapped DAO type.
        private volatile UserInfoDao     userInfoDao;
        // Each field stays null until the first obtain call with trans true. It then holds that
        // one wrapper for the life of the instance.
        private volatile BuddyLiveDao    buddyLiveDao;
        private volatile RelationDao     relationDao;
        private volatile FeedQueryDao    feedQueryDao;
        private volatile CoinNotifyLimitDao   coinNotifyLimitDao;
        private volatile SettingLiveDao               settingLiveDao;
        private volatile AddrBookDao       addrBookDao;
        private volatile ApplyBuddyDao      applyBuddyDao;
        private volatile PainInfoDao     painInfoDao;

        // With trans each wrapped DAO is created once and cached, otherwise the plain DAO is returned
        UserInfoDao obtainUserInfoDao(boolean trans) {
            UserInfoDao dao;
            if (trans) {
                if (userInfoDao == null) {
                    userInfoDao = LiveDataWrappers.wrap(userInfoDao());
                }
                dao = userInfoDao;
            } else {
                dao = userInfoDao();
            }
            return dao;
        }

        // volatile makes a stored wrapper visible to other threads once it is assigned. The null
        // check and the assignment themselves are two separate steps.
        BuddyLiveDao obtainBuddyLiveDao(boolean trans) {
            BuddyLiveDao dao;
            if (trans) {
                if (buddyLiveDao == null) {
                    buddyLiveDao = LiveDataWrappers.wrap(buddyLiveDao());
                }
                dao = buddyLiveDao;
            } else {
                dao = buddyLiveDao();
            }
            return dao;
        }

        // The first call with trans true wraps relationDao() and keeps the wrapper; later calls
        // with trans true skip the wrap.
        RelationDao obtainRelationDao(boolean trans) {
            RelationDao dao;
            if (trans) {
                if (relationDao == null) {
                    relationDao = LiveDataWrappers.wrap(relationDao());
                }
                dao = relationDao;
            } else {
                dao = relationDao();
            }
            return dao;
        }

        // Same caching as above, applied to FeedQueryDao.
        FeedQueryDao obtainFeedQueryDao(boolean trans) {
            FeedQueryDao dao;
            if (trans) {
                if (feedQueryDao == null) {
                    feedQueryDao = LiveDataWrappers.wrap(feedQueryDao());
                }
                dao = feedQueryDao;
            } else {
                dao = feedQueryDao();
            }
            return dao;
        }

        // The field and the abstract method share a name: coinNotifyLimitDao() calls the Room
        // DAO, while the bare coinNotifyLimitDao is the cache.
        CoinNotifyLimitDao obtainCoinNotifyLimitDao(boolean trans) {
            CoinNotifyLimitDao dao;
            if (trans) {
                if (coinNotifyLimitDao == null) {
                    coinNotifyLimitDao = LiveDataWrappers.wrap(coinNotifyLimitDao());
                }
                dao = coinNotifyLimitDao;
            } else {
                dao = coinNotifyLimitDao();
            }
            return dao;
        }

        // Follows the same steps as obtainSettingLiveDao in HomeDatabase.Database, but this cache
        // belongs to this database, so the two wrappers are different objects.
        SettingLiveDao obtainSettingLiveDao(boolean trans) {
            SettingLiveDao dao;
            if (trans) {
                if (settingLiveDao == null) {
                    settingLiveDao = LiveDataWrappers.wrap(settingLiveDao());
                }
                dao = settingLiveDao;
            } else {
                dao = settingLiveDao();
            }
            return dao;
        }

        // A call with trans false always returns the Room DAO, never the cached wrapper, even
        // after one has been built.
        AddrBookDao obtainAddrBookDao(boolean trans) {
            AddrBookDao dao;
            if (trans) {
                if (addrBookDao == null) {
                    addrBookDao = LiveDataWrappers.wrap(addrBookDao());
                }
                dao = addrBookDao;
            } else {
                dao = addrBookDao();
            }
            return dao;
        }

        // Same caching as above, applied to ApplyBuddyDao.
        ApplyBuddyDao obtainApplyBuddyDao(boolean trans) {
            ApplyBuddyDao dao;
            if (trans) {
                if (applyBuddyDao == null) {
                    applyBuddyDao = LiveDataWrappers.wrap(applyBuddyDao());
                }
                dao = applyBuddyDao;
            } else {
                dao = applyBuddyDao();
            }
            return dao;
        }

        // Same caching as above, applied to PainInfoDao.
        PainInfoDao obtainPainInfoDao(boolean trans) {
            PainInfoDao dao;
            if (trans) {
                if (painInfoDao == null) {
                    painInfoDao = LiveDataWrappers.wrap(painInfoDao());
                }
                dao = painInfoDao;
            } else {
                dao = painInfoDao();
            }
            return dao;
        }

        // Each abstract DAO method here is implemented by Room for this Database class.
        abstract UserInfoDao2  userInfoDao2();
        // userInfoDao, buddyLiveDao and relationDao are protected and the rest package-private; outside
        // callers reach the plain DAOs through the obtain methods with trans false.
        protected abstract UserInfoDao     userInfoDao();
        abstract BuddyDao      buddyDao();
        protected abstract BuddyLiveDao    buddyLiveDao();
        abstract RelationInsertDao    relationInsertDao();
        protected abstract RelationDao relationDao();
        abstract TimeTagDao    timeTagDao();
        abstract FeedDao     feedDao();
        abstract FeedQueryDao    feedQueryDao();
        abstract CoinNotifyDao          coinNotifyDao();
        abstract CoinNotifyLimitDao   coinNotifyLimitDao();
        abstract SettingDao          settingsDao();
        abstract SettingLiveDao                settingLiveDao();
        abstract AddrBookDao2     addrBookDao2();
        abstract AddrBookDao   addrBookDao();
        abstract ApplyBuddyInsertDao        applyBuddyInsertDao();
        abstract ApplyBuddyDao       applyBuddyDao();
        abstract FollowDao     followDao();
        abstract PainInfoInsertDao   painInfoInsertDao();
        abstract PainInfoDao     painInfoDao();
    }
}
