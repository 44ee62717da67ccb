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

/**
 * Room database at schema version 2, whose only registered upgrade path is MIGRATION_1_2.
 */
public class UserDatabase extends RoomDatabaseEx {

    public UserDatabase(Context context, AppExecutors executors) {
        super(context, executors.getIoExecutor());
    }

    /**
     * Brings a version 1 file to the version 2 schema. Each table it leaves must match what Room
     * derives from the entities, or opening throws after the migration.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // IF NOT EXISTS leaves in place any table that already has this name.
            database.execSQL("CREATE TABLE IF NOT EXISTS `FeedCountEntity` (`accid` TEXT NOT NULL, `feedcount` INTEGER NOT NULL, PRIMARY KEY(`accid`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `RecommendFeedEntity` (`recommendSequence` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alg` TEXT, `reason` TEXT, `state` INTEGER NOT NULL, `account` TEXT, `_id` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL, `eventTier` INTEGER NOT NULL, `eventType` INTEGER NOT NULL, `privilege` INTEGER NOT NULL, `correlation` INTEGER NOT NULL, `parent` INTEGER NOT NULL, `origin` INTEGER NOT NULL, `correlationAccount` TEXT, `parentAccount` TEXT, `originAccount` TEXT, `deleteTime` INTEGER NOT NULL, `content` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `country` TEXT, `province` TEXT, `city` TEXT, `address` TEXT)");
            // The index name follows the index_<table>_<column> form that the entity's schema
            // check expects.
            database.execSQL("CREATE  INDEX `index_RecommendFeedEntity_eventTime` ON `RecommendFeedEntity` (`eventTime`)");
            // The added column is nullable, so existing rows read ext as NULL.
            database.execSQL("ALTER TABLE `FeedMessage` ADD `ext` TEXT");
            // CoinNotifyEntity is rebuilt through a temporary table
            database.execSQL("CREATE TEMPORARY TABLE IF NOT EXISTS `CoinNotifyEntity_TEMP` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unread` INTEGER NOT NULL, `count` INTEGER NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `timestamp` INTEGER NOT NULL, `url` TEXT)");
            // ids are not copied, so the temporary table numbers rows afresh. Rows with ids 5, 9
            // and 12 become 1, 2 and 3, in the order the SELECT returns them.
            database.execSQL("INSERT INTO CoinNotifyEntity_TEMP (unread, count, type, title, content, timestamp, url) SELECT unread, count, type, title, content, timestamp, url FROM CoinNotifyEntity");
            database.execSQL("DROP TABLE CoinNotifyEntity");
            // The table is recreated with its version 2 definition before the rows come back.
            database.execSQL("CREATE TABLE IF NOT EXISTS `CoinNotifyEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unread` INTEGER NOT NULL, `count` INTEGER NOT NULL, `type` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `timestamp` INTEGER NOT NULL, `url` TEXT)");
            database.execSQL("CREATE  INDEX `index_CoinNotifyEntity_timestamp` ON `CoinNotifyEntity` (`timestamp`)");
            // There is no column list here, so the SELECT must name the columns in the table's
            // declared order; the renumbered ids are kept.
            database.execSQL("INSERT INTO CoinNotifyEntity SELECT id, unread, count, type, title, content, timestamp, url FROM CoinNotifyEntity_TEMP");
            database.execSQL("DROP TABLE CoinNotifyEntity_TEMP");
            // time must stay nullable, because SQLite rejects ADD COLUMN with NOT NULL unless a
            // default is given; old rows get NULL.
            database.execSQL("ALTER TABLE `addrbooks` ADD `time` INTEGER");
        }
    };

    @Override
    protected RoomDatabase.Builder config(RoomDatabase.Builder builder) {
        // Only the step from 1 to 2 is registered. A schema change needs a new version number and
        // another Migration added here.
        return builder.addMigrations(MIGRATION_1_2);
    }

    @Override
    protected Class<? extends RoomDatabase> clazzRoomDatabase() {
        return Database.class;
    }

    private Database getDatabase() {
        // The cast holds only while clazzRoomDatabase returns Database.class.
        return (Database) database;
    }

    public final UserInfoDao2 profileDao() {
        return getDatabase().profileDao();
    }

    /**
     * Accessors with a boolean overload default to the wrapped, cached DAO, and false returns the
     * plain Room DAO. Go by the return type, since method names differ from the DAO they serve.
     */
    public final UserInfoDao feedDao() {
        return feedDao(true);
    }

    public final UserInfoDao feedDao(boolean trans) {
        return getDatabase().obtainProfileDao(trans);
    }

    public final BuddyDao countDao() {
        return getDatabase().countDao();
    }

    public final BuddyLiveDao recommendDao() {
        return recommendDao(true);
    }

    public final BuddyLiveDao recommendDao(boolean trans) {
        return getDatabase().obtainRecommendDao(trans);
    }

    public final RelationInsertDao addressDao() {
        return getDatabase().addressDao();
    }

    public final RelationDao coinDao() {
        return coinDao(true);
    }

    public final RelationDao coinDao(boolean trans) {
        return getDatabase().obtainCoinDao(trans);
    }

    public final TimeTagDao messageDao() {
        return getDatabase().messageDao();
    }

    public final FeedDao sessionDao() {
        return getDatabase().sessionDao();
    }

    public final FeedQueryDao eventDao() {
        return eventDao(true);
    }

    public final FeedQueryDao eventDao(boolean trans) {
        return getDatabase().obtainEventDao(trans);
    }

    public final CoinNotifyDao tagDao() {
        return getDatabase().tagDao();
    }

    /**
     * There is no unwrapped variant: this always returns the wrapped, cached CoinNotifyLimitDao.
     */
    public final CoinNotifyLimitDao friendDao() {
        return getDatabase().obtainFriendDao(true);
    }

    public final SettingDao settingsDao() {
        return getDatabase().settingsDao();
    }

    public final SettingLiveDao noticeDao() {
        return noticeDao(true);
    }

    public final SettingLiveDao noticeDao(boolean trans) {
        return getDatabase().obtainNoticeDao(trans);
    }

    public final AddrBookDao2 draftDao() {
        return getDatabase().draftDao();
    }

    public final AddrBookDao bookmarkDao() {
        return bookmarkDao(true);
    }

    public final AddrBookDao bookmarkDao(boolean trans) {
        return getDatabase().obtainBookmarkDao(trans);
    }

    public final ApplyBuddyInsertDao reportDao() {
        return getDatabase().reportDao();
    }

    public final ApplyBuddyDao groupDao() {
        return groupDao(true);
    }

    public final ApplyBuddyDao groupDao(boolean trans) {
        return getDatabase().obtainGroupDao(trans);
    }

    public final FollowDao searchDao() {
        return getDatabase().searchDao();
    }

    /**
     * Unlike its neighbours this accessor is not final, so a subclass may override it.
     */
    public PainInfoInsertDao historyDao() {
        return getDatabase().historyDao();
    }

    public final PainInfoDao inviteDao() {
        return inviteDao(true);
    }

    public final PainInfoDao inviteDao(boolean trans) {
        return getDatabase().obtainInviteDao(trans);
    }

    /**
     * Adding, removing or changing an entity here requires raising version and registering a
     * Migration that produces the new tables.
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
        // These are wrapper caches, one per wrapped DAO type. Their names differ from the methods
        // they wrap: profileDao holds the wrapper of feedDao(), feedDao that of recommendDao(),
        // countDao that of coinDao(), and recommendDao that of eventDao().
        private volatile UserInfoDao     profileDao;
        private volatile BuddyLiveDao    feedDao;
        private volatile RelationDao     countDao;
        private volatile FeedQueryDao    recommendDao;
        private volatile CoinNotifyLimitDao   friendDao;
        private volatile SettingLiveDao               noticeDao;
        private volatile AddrBookDao       bookmarkDao;
        private volatile ApplyBuddyDao      groupDao;
        private volatile PainInfoDao     inviteDao;

        // With trans each wrapped DAO is created once and cached, otherwise the plain DAO is returned
        UserInfoDao obtainProfileDao(boolean trans) {
            UserInfoDao dao;
            if (trans) {
                if (profileDao == null) {
                    profileDao = LiveDataWrappers.wrap(feedDao());
                }
                dao = profileDao;
            } else {
                dao = feedDao();
            }
            return dao;
        }

        BuddyLiveDao obtainRecommendDao(boolean trans) {
            BuddyLiveDao dao;
            if (trans) {
                if (feedDao == null) {
                    feedDao = LiveDataWrappers.wrap(recommendDao());
                }
                dao = feedDao;
            } else {
                dao = recommendDao();
            }
            return dao;
        }

        RelationDao obtainCoinDao(boolean trans) {
            RelationDao dao;
            if (trans) {
                if (countDao == null) {
                    countDao = LiveDataWrappers.wrap(coinDao());
                }
                dao = countDao;
            } else {
                dao = coinDao();
            }
            return dao;
        }

        FeedQueryDao obtainEventDao(boolean trans) {
            FeedQueryDao dao;
            if (trans) {
                if (recommendDao == null) {
                    recommendDao = LiveDataWrappers.wrap(eventDao());
                }
                dao = recommendDao;
            } else {
                dao = eventDao();
            }
            return dao;
        }

        // From here on the field and the abstract method share a name: friendDao() calls the Room
        // DAO, while the bare friendDao is the cache.
        CoinNotifyLimitDao obtainFriendDao(boolean trans) {
            CoinNotifyLimitDao dao;
            if (trans) {
                if (friendDao == null) {
                    friendDao = LiveDataWrappers.wrap(friendDao());
                }
                dao = friendDao;
            } else {
                dao = friendDao();
            }
            return dao;
        }

        SettingLiveDao obtainNoticeDao(boolean trans) {
            SettingLiveDao dao;
            if (trans) {
                if (noticeDao == null) {
                    noticeDao = LiveDataWrappers.wrap(noticeDao());
                }
                dao = noticeDao;
            } else {
                dao = noticeDao();
            }
            return dao;
        }

        AddrBookDao obtainBookmarkDao(boolean trans) {
            AddrBookDao dao;
            if (trans) {
                if (bookmarkDao == null) {
                    bookmarkDao = LiveDataWrappers.wrap(bookmarkDao());
                }
                dao = bookmarkDao;
            } else {
                dao = bookmarkDao();
            }
            return dao;
        }

        ApplyBuddyDao obtainGroupDao(boolean trans) {
            ApplyBuddyDao dao;
            if (trans) {
                if (groupDao == null) {
                    groupDao = LiveDataWrappers.wrap(groupDao());
                }
                dao = groupDao;
            } else {
                dao = groupDao();
            }
            return dao;
        }

        PainInfoDao obtainInviteDao(boolean trans) {
            PainInfoDao dao;
            if (trans) {
                if (inviteDao == null) {
                    inviteDao = LiveDataWrappers.wrap(inviteDao());
                }
                dao = inviteDao;
            } else {
                dao = inviteDao();
            }
            return dao;
        }

        abstract UserInfoDao2  profileDao();
        // feedDao, recommendDao and coinDao are protected and the rest package-private; outside
        // callers reach the plain DAOs through the obtain methods with trans false.
        protected abstract UserInfoDao     feedDao();
        abstract BuddyDao      countDao();
        protected abstract BuddyLiveDao    recommendDao();
        abstract RelationInsertDao    addressDao();
        protected abstract RelationDao coinDao();
        abstract TimeTagDao    messageDao();
        abstract FeedDao     sessionDao();
        abstract FeedQueryDao    eventDao();
        abstract CoinNotifyDao          tagDao();
        abstract CoinNotifyLimitDao   friendDao();
        abstract SettingDao          settingsDao();
        abstract SettingLiveDao                noticeDao();
        abstract AddrBookDao2     draftDao();
        abstract AddrBookDao   bookmarkDao();
        abstract ApplyBuddyInsertDao        reportDao();
        abstract ApplyBuddyDao       groupDao();
        abstract FollowDao     searchDao();
        abstract PainInfoInsertDao   historyDao();
        abstract PainInfoDao     inviteDao();
    }
}
