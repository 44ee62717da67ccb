/*
 * Wraps several DAO interfaces in anonymous implementations that forward each call, with its
 * arguments unchanged, to the given dao and pass the returned LiveData through toOneShot.
 * toOneShot puts a MediatorLiveData in front of the query's LiveData. The caller then sees only
 * the first result, and later emissions of the source never reach it. The wrapped objects hold no
 * state of their own beyond the dao they delegate to.
 */
package com.netease.bima.core.db.dao;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.netease.bima.core.db.entity.AddrBook;
import com.netease.bima.core.db.entity.Buddy;
import com.netease.bima.core.db.entity.FeedCache;
import com.netease.bima.core.db.entity.FeedCommentAttach;
import com.netease.bima.core.db.entity.FeedDraft;
import com.netease.bima.core.db.entity.FeedMessage;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.db.entity.ApplyBuddy;
import com.netease.bima.core.db.entity.FeedLike;
import com.netease.bima.core.db.entity.FeedLikeAttach;
import com.netease.bima.core.db.entity.CoinNotify;
import com.netease.bima.core.db.entity.RecommendFeed;
import com.netease.bima.core.db.entity.RelationConfig;
import com.netease.bima.core.db.entity.FeedStat;
import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.UserInfo;

import im.yixin.aacex.LiveDatas;

import java.util.List;

/**
 * 包装dao，使其返回的LiveData只取第一个值，取到后自行移除监听。
 */
public final class LiveDataWrappers {

    /**
     * MediatorLiveData only observes an added source while the mediator itself has an active
     * observer, so the first value is taken once the returned LiveData is first actively observed.
     * After that the mediator keeps the posted value, and later observers get that cached value,
     * not a new query result. A null first value, such as a single-row query with no match, is
     * passed on as the one result.
     */
    private static <T> LiveData<T> toOneShot(LiveData<T> source) {
        final MediatorLiveData<T> mediator = LiveDatas.newMediatorLiveData();
        mediator.addSource(source, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T value) {
                // Detaching before posting means any later emission of the source, such as a
                // re-run after its table changes, is ignored; without this the wrapper would keep
                // updating exactly like the raw dao LiveData.
                mediator.removeSource(source);
                // postValue hands the value to the main thread asynchronously instead of setting
                // it inside this callback.
                mediator.postValue(value);
            }
        });
        return mediator;
    }


    /**
     * -------------------------------- 包装 UserInfoDao ---------------------------------
     **/
    public static UserInfoDao wrap(final UserInfoDao dao) {
        // Each method delegates and one-shots the result, and the same pattern repeats for every
        // dao type below; an abstract method added to one of these interfaces must also be added
        // to its anonymous class here, or it will not compile.
        return new UserInfoDao() {
            @Override
            public LiveData<UserInfo> getUser(String accid) {
                return toOneShot(dao.getUser(accid));
            }

            @Override
            public LiveData<List<UserInfo>> getUsers(List<String> accids) {
                return toOneShot(dao.getUsers(accids));
            }

            @Override
            public LiveData<List<UserInfo>> getNamedUsers() {
                return toOneShot(dao.getNamedUsers());
            }
        };
    }

    /**
     * -------------------------------- 包装 BuddyDao ---------------------------------
     **/
    public static BuddyLiveDao wrap(final BuddyLiveDao dao) {
        // Same delegation for BuddyLiveDao; the flag and list arguments reach the underlying query
        // untouched.
        return new BuddyLiveDao() {
            @Override
            public LiveData<Buddy> getBuddy(String accid, String fAccid) {
                return toOneShot(dao.getBuddy(accid, fAccid));
            }

            @Override
            public LiveData<List<Buddy>> getBuddysByAccidAndFAccids(String accid, List<String> fAccids) {
                return toOneShot(dao.getBuddysByAccidAndFAccids(accid, fAccids));
            }

            @Override
            public LiveData<List<Buddy>> getBuddysByAccidAndNotFlag(String accid, int flag) {
                return toOneShot(dao.getBuddysByAccidAndNotFlag(accid, flag));
            }
        };
    }

    /**
     * -------------------------------- 包装 relation dao ---------------------------------
     **/
    public static RelationDao wrap(final RelationDao dao) {
        // RelationDaoImpl's LiveData recomputes whenever relation_configs is written, and after
        // wrapping the caller sees none of those recomputations, only the first result.
        return new RelationDao() {
            @Override
            public LiveData<RelationConfig> findRelation(String accid, String fAccid) {
                return toOneShot(dao.findRelation(accid, fAccid));
            }

            @Override
            public LiveData<List<RelationConfig>> findRelationsIn(String accid, List<String> fAccids) {
                return toOneShot(dao.findRelationsIn(accid, fAccids));
            }

            @Override
            public LiveData<List<RelationConfig>> findRelations(String accid) {
                return toOneShot(dao.findRelations(accid));
            }

            // bit is forwarded as-is; the underlying query keeps rows whose bits share any set bit
            // with it.
            @Override
            public LiveData<List<RelationConfig>> findRelationsByBits(String accid, long bit) {
                return toOneShot(dao.findRelationsByBits(accid, bit));
            }

            @Override
            public LiveData<List<String>> findFriendAccidsByBits(String accid, long bit) {
                return toOneShot(dao.findFriendAccidsByBits(accid, bit));
            }

            @Override
            public LiveData<List<RelationConfig>> findAliasedRelations(String accid) {
                return toOneShot(dao.findAliasedRelations(accid));
            }
        };
    }

    /**
     * -------------------------------- 包装 SettingDao ---------------------------------
     **/
    public static SettingLiveDao wrap(final SettingLiveDao dao) {
        // A single setting lookup, reduced to its first value like the others.
        return new SettingLiveDao() {
            @Override
            public LiveData<String> getSetting(String key) {
                return toOneShot(dao.getSetting(key));
            }
        };
    }

    /**
     * -------------------------------- 包装 FeedDao ---------------------------------
     **/
    public static FeedQueryDao wrap(final FeedQueryDao dao) {
        // Every feed list method, including the parameterized getMessagesBefore, yields only its
        // first result once wrapped.
        return new FeedQueryDao() {
            @Override
            public LiveData<List<FeedEntity>> getTimelineLive() {
                return toOneShot(dao.getTimelineLive());
            }

            @Override
            public LiveData<List<FeedDraft>> getDraftsLive() {
                return toOneShot(dao.getDraftsLive());
            }

            @Override
            public LiveData<List<FeedLike>> getLikesLive() {
                return toOneShot(dao.getLikesLive());
            }

            @Override
            public LiveData<List<FeedCache>> getCachesLive() {
                return toOneShot(dao.getCachesLive());
            }

            @Override
            public LiveData<List<FeedLikeAttach>> getLikeAttachesLive() {
                return toOneShot(dao.getLikeAttachesLive());
            }

            @Override
            public LiveData<List<FeedCommentAttach>> getCommentAttachesLive() {
                return toOneShot(dao.getCommentAttachesLive());
            }

            @Override
            public LiveData<List<FeedStat>> getStatsLive() {
                return toOneShot(dao.getStatsLive());
            }

            @Override
            public LiveData<List<FeedUser>> getUsersLive() {
                return toOneShot(dao.getUsersLive());
            }

            @Override
            public LiveData<List<FeedMessage>> getMessagesBefore(int type, long timestamp) {
                return toOneShot(dao.getMessagesBefore(type, timestamp));
            }

            @Override
            public LiveData<List<RecommendFeed>> getRecommendFeedsLive() {
                return toOneShot(dao.getRecommendFeedsLive());
            }
        };
    }

    /**
     * -------------------------------- 包装 MessageDao ---------------------------------
     **/
    public static CoinNotifyLimitDao wrap(final CoinNotifyLimitDao dao) {
        // Only findLatest is wrapped; type is passed through unchanged.
        return new CoinNotifyLimitDao() {
            @Override
            public LiveData<List<CoinNotify>> findLatest(int type) {
                return toOneShot(dao.findLatest(type));
            }
        };
    }

    /**
     * -------------------------------- 包装 AddrBookDao ---------------------------------
     **/
    public static AddrBookDao wrap(final AddrBookDao dao) {
        // The three address-book queries keep their accid argument and lose further updates.
        return new AddrBookDao() {
            @Override
            public LiveData<List<AddrBook>> observeAddrBooksExcept(String accid) {
                return toOneShot(dao.observeAddrBooksExcept(accid));
            }

            @Override
            public LiveData<List<AddrBook>> observeUnreadAddrBooksExcept(String accid) {
                return toOneShot(dao.observeUnreadAddrBooksExcept(accid));
            }

            @Override
            public LiveData<List<String>> observeMobilesByAccid(String accid) {
                return toOneShot(dao.observeMobilesByAccid(accid));
            }
        };
    }

    /**
     * -------------------------------- 包装 FriendsApplyDao ---------------------------------
     **/
    public static ApplyBuddyDao wrap(final ApplyBuddyDao dao) {
        // Both the parameterless queries and the per-accid one go through the same one-shot path.
        return new ApplyBuddyDao() {
            @Override
            public LiveData<List<ApplyBuddy>> getUnreadApplyBuddys() {
                return toOneShot(dao.getUnreadApplyBuddys());
            }

            @Override
            public LiveData<List<ApplyBuddy>> getAllApplyBuddys() {
                return toOneShot(dao.getAllApplyBuddys());
            }

            @Override
            public LiveData<List<ApplyBuddy>> getApplyBuddysByAccid(String accid) {
                return toOneShot(dao.getApplyBuddysByAccid(accid));
            }
        };
    }

    /**
     * -------------------------------- 包装 PainInfoDao ---------------------------------
     **/
    public static PainInfoDao wrap(final PainInfoDao dao) {
        // Single and list lookups of TeamInfo are wrapped the same way as UserInfoDao above.
        return new PainInfoDao() {
            @Override
            public LiveData<TeamInfo> getPainInfo(String accid) {
                return toOneShot(dao.getPainInfo(accid));
            }

            @Override
            public LiveData<List<TeamInfo>> getPainInfos(List<String> accids) {
                return toOneShot(dao.getPainInfos(accids));
            }

        };
    }
}
