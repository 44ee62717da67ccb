/*
 * Keeps the signed-in user's info and a cached contact profile, fetching them through the
 * requester and exposing the results as LiveData. Requests built with Resource.fromRequest run a
 * callback or a mapping function on each response. Successful user updates pass through
 * storeSession, which saves the UserInfo with saveItem and then notifies the single anonymous
 * SessionState, so its state and contact LiveData post new values. Contact fetches also write
 * follow, friend and block data to and from the buddy repository. Keyword search pages through
 * BoundedProgress, and recommended members are gathered into an in-memory list that addMember
 * extends.
 */
package com.netease.bima.core.session;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.text.TextUtils;

import com.netease.bima.core.base.Repository.Callback2;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.db.entity.UserProfile;
import com.netease.bima.core.model.AccountFlags;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.Profile;
import com.netease.bima.core.value.progress.BoundedProgress;
import com.netease.bima.core.value.progress.ValueHolder;
import com.netease.bima.core.proto.GetProfile;
import com.netease.bima.core.proto.GetRecommendUsers;
import com.netease.bima.core.proto.QueryResult;
import com.netease.bima.core.proto.SetUserBidRequest;
import com.netease.bima.core.proto.SetUserBitsRequest;
import com.netease.bima.core.proto.SimpleQueryBase;
import com.netease.bima.core.proto.SimpleQueryFollowed;
import com.netease.bima.core.proto.SimpleQueryFollowing;
import com.netease.bima.core.proto.SimpleQueryUser;
import com.netease.bima.core.proto.UserUpdateRequest;
import com.netease.bima.core.proto.model.RecommendEntity;

import im.yixin.aacex.CollectionUtil;
import im.yixin.aacex.LiveDatas;

import java.util.ArrayList;
import java.util.List;

/**
 * user 信息获取
 */
public class SessionRepository extends DataRepository {

    /**
     * The one state holder, returned by getStateHolder. stateLiveData carries the holder itself as
     * its value, so observers learn only that a session was loaded. contactLiveData carries the
     * cached contact profile.
     */
    private final SessionState sessionState = new SessionState() {
        private final MutableLiveData<Object> stateLiveData = new MutableLiveData<>();
        private final MutableLiveData<UserProfile> contactLiveData = new MutableLiveData<>();
        private UserProfile contact;

        @Override
        public void onSessionLoaded(UserInfo userInfo) {
            // The cached contact is updated synchronously before the state is posted, so a state
            // observer that calls getContactState sees the refreshed UserInfo.
            updateUserInfo(userInfo);
            stateLiveData.postValue(this);
        }

        @Override
        public LiveData<Object> observeState() {
            return LiveDatas.<Object>initAware(stateLiveData);
        }

        // Does nothing while no contact is cached. In that case the new UserInfo reaches only the
        // saved item.
        private void updateUserInfo(UserInfo userInfo) {
            if (contact != null) {
                contact.setUserInfo(userInfo);
                contactLiveData.postValue(contact);
            }
        }

        // With fromUser false the contact is stored silently, as onContactLoaded does for the
        // user's own fetched profile. With true it is also posted to contactLiveData observers.
        @Override
        public void setContactState(UserProfile contact, boolean fromUser) {
            this.contact = contact;
            if (fromUser) {
                contactLiveData.postValue(contact);
            }
        }

        @Override
        public LiveData<UserProfile> observeContactState() {
            return contactLiveData;
        }

        @Override
        public UserProfile getContactState() {
            return contact;
        }
    };

    /**
     * latestMembers mirrors the last list handed to postValue. memberList.getValue() still returns
     * the old list until that post is delivered.
     */
    private final MutableLiveData<List<RecommendEntity>> memberList = new MutableLiveData<>();
    private List<RecommendEntity> latestMembers;
    /**
     * Maps each recommended entity to its accid through CollectionUtil.set, then copies the result
     * into a new ArrayList.
     */
    private final Function<List<RecommendEntity>, List<String>> memberNamesMapper = new Function<List<RecommendEntity>, List<String>>() {
        @Override
        public List<String> apply(List<RecommendEntity> recommendEntities) {
            return new ArrayList<>(CollectionUtil.set(recommendEntities, new Function<RecommendEntity, String>() {
                @Override
                public String apply(RecommendEntity input) {
                    return input.getAccid();
                }
            }));
        }
    };

    public SessionRepository(SessionManager provider) {
        super(provider);
    }

    /**
     * A null user is ignored. A non-null user goes through storeSession with fromUser false, so
     * saveItem receives mode 0.
     */
    public final void requestSessionSetting(UserInfo user) {
        if (user != null) {
            storeSession(user, false);
        }
    }

    public final void onResume() {

    }

    public final void onPause() {

    }

    public final LiveData<Object> getSessionState() {
        SessionState holder = getStateHolder();
        return holder.observeState();
    }

    public final LiveData<BaseEntry> observeCurrentSession() {
        return mapToView(getUserItem());
    }

    public final String getCurrentNick() {
        UserInfo userInfo = getUserItemNow();
        return userInfo != null ? userInfo.getNick() : null;
    }

    /**
     * Returns a nullable Boolean: null when no user is loaded, otherwise whether the given bits
     * are set in that user.
     */
    final Boolean isSessionFlagSet(long flag) {
        UserInfo profile = getUserItemNow();
        return profile != null ? profile.hasBits(flag) : null;
    }


    /**
     * Applies the same null-or-bits rule as isSessionFlagSet, recomputed on every UserInfo
     * emission.
     */
    final LiveData<Boolean> observeFlag(final long name) {
        LiveData<UserInfo> data = getUserItem();
        return Transformations.map(data, new Function<UserInfo, Boolean>() {
            @Override
            public Boolean apply(UserInfo profile) {
                return profile != null ? profile.hasBits(name) : null;
            }
        });
    }

    public final LiveData<Resource> updateProfile(Profile profile) {
        return toView(profile);
    }

    /**
     * 通过账户id 拿到用户信息
     */
    public final LiveData<Resource<UserInfo>> observeSessionsById(String bid) {
        return requestSessionById(bid);
    }

    /**
     * Only a flags value of 1 is copied onto AccountFlags.enabled. Any other value sends an
     * AccountFlags with its default fields.
     */
    final LiveData<Boolean> setFlag(long flags, boolean set) {
        AccountFlags accountFlags = new AccountFlags();
        if (flags == 1L) {
            accountFlags.enabled = set;
        }
        LiveData<Resource> response = requestSessionSync(accountFlags);
        return Transformations.map(response, new Function<Resource, Boolean>() {
            @Override
            public Boolean apply(Resource r) {
                // NOT_MODIFIED counts as true. This is the same condition under which
                // requestSessionSync stores the returned user.
                return r.isSuccess() || r.getCode() == ResponseCode.NOT_MODIFIED.getCode();
            }
        });
    }

    /**
     * 修改用户信息
     */
    private LiveData<Resource> toView(Profile input) {
        return Resource.fromRequest(requester, new UserUpdateRequest(input), new Callback2<UserUpdateRequest>() {
            @Override
            public void onResult(UserUpdateRequest dataWrapper) {
                // Only a successful update is stored, with fromUser true, so saveItem receives
                // mode 1.
                if (dataWrapper.getResult().isSuccess()) {
                    UserInfo user = dataWrapper.getUserInfo();
                    storeSession(user, true);
                }
            }
        });
    }

    /**
     * 通过请求更新account的enabled 状态
     */
    private LiveData<Resource> requestSessionSync(AccountFlags flags) {
        return Resource.fromRequest(
                requester,
                new SetUserBitsRequest(flags),
                new Callback2<SetUserBitsRequest>() {
                    @Override
                    public void onResult(SetUserBitsRequest response) {
                        // Success or NOT_MODIFIED both store the returned user with mode 1 and
                        // notify the state holder.
                        if (response.getResult().isSuccess()
                                || response.getResult().getCode() == ResponseCode.NOT_MODIFIED.getCode()) {
                            storeSession(response.getUserInfo(), true);
                        }
                    }
                });
    }

    /**
     * 通过bid返回用户信息
     */
    private LiveData<Resource<UserInfo>> requestSessionById(String bid) {
        return Resource.fromRequest(
                requester,
                new SetUserBidRequest(bid),
                new Callback2<SetUserBidRequest>() {
                    @Override
                    public void onResult(SetUserBidRequest response) {
                        // On success the user is saved before the mapping below produces the
                        // Resource data.
                        if (response.getResult().isSuccess()) {
                            storeSession(response.getUserInfo(), true);
                        }
                    }
                },
                new Function<SetUserBidRequest, UserInfo>() {
                    @Override
                    public UserInfo apply(SetUserBidRequest input) {
                        // Returns null on failure, so the Resource only carries a UserInfo taken
                        // from a successful response.
                        return input.getResult().isSuccess() ? input.getUserInfo() : null;
                    }
                });
    }

    /**
     * 保存用户信息
     */
    private void storeSession(UserInfo user, boolean fromUser) {
        // A null user skips both saving and state notification. Modes used with saveItem in this
        // code: 1 for fromUser true, 0 for false, 3 in onContactLoaded, and 2 for the inviter in
        // SettingsRepository.
        if (user != null) {
            saveItem(user, fromUser ? 1 : 0);
            SessionState stateHolder = getStateHolder();
            stateHolder.onSessionLoaded(user);
        }
    }

    final SessionState getStateHolder() {
        return sessionState;
    }

    /**
     * 通过账户id 返回个人信息数据，并进行封装
     */
    public final LiveData<UserProfile> observeContact(String accid) {
        return Transformations.map(requestContact(accid), new Function<Resource<UserProfile>, UserProfile>() {
            @Override
            public UserProfile apply(Resource<UserProfile> response) {
                // A failed or empty response yields null. Friend and blacklist state are filled
                // from the buddy repository, not from the response.
                UserProfile profile = response.isSuccess() ? response.getData() : null;
                if (profile != null) {
                    String accid = profile.getUserAccid();
                    // A successful profile is decorated with the buddy repository's current friend
                    // state (setExpanded) and block state (setHighlighted) for its accid.
                    profile.setExpanded(provider.getBuddyRepository().isFriend(accid));
                    profile.setHighlighted(provider.getBuddyRepository().isBlocked(accid));
                }
                return profile;
            }
        });
    }

    private LiveData<Resource<UserProfile>> requestContact(String accid) {
        return Resource.fromRequest(
                requester,
                new GetProfile(accid),
                new Function<GetProfile, UserProfile>() {
                    @Override
                    public UserProfile apply(GetProfile transform) {
                        // Side effects run inside the mapping: the profile is saved and its follow
                        // flag is cached before observeContact decorates it. A null profile skips
                        // both.
                        UserProfile profile = transform.getProfile();
                        if (profile != null) {
                            onContactLoaded(profile);
                            provider.getBuddyRepository().cacheFlag(profile.getUserAccid(), profile.isFollow());
                        }
                        return profile;
                    }
                });
    }

    private void onContactLoaded(UserProfile profile) {
        // Only the signed-in user's own profile becomes the contact state, and it is not posted
        // (fromUser false). Every fetched profile's UserInfo is saved with mode 3.
        if (userId.equals(profile.getUserAccid())) {
            getStateHolder().setContactState(profile, false);
        }
        saveItem(profile.getUserInfo(), 3);
    }

    /**
     * Posts immediately, unlike the silent store in onContactLoaded.
     */
    void setContact(UserProfile contact) {
        getStateHolder().setContactState(contact, true);
    }

    /**
     * 返回UserProfile 个人信息
     */
    public UserProfile getContactValue() {
        return getStateHolder().getContactState();
    }

    /**
     * 返回 LiveData
     */
    LiveData<UserProfile> observeContactValue() {
        return getStateHolder().observeContactState();
    }

    /**
     * 通过搜索展示联系人列表
     *
     * @param bid  用于搜索的关键字
     * @param size 拉取个数
     */
    public final LiveData<Resource<ValueHolder<List<UserInfo>>>> observeSessions(String bid, int size) {
        // Starts a new search bounded by size. Later pages pass the ValueHolder from the previous
        // result back into observeSessionsPage.
        BoundedProgress progress = new BoundedProgress(size);
        return observeSessionsPage(bid, progress);
    }

    public final LiveData<Resource<ValueHolder<List<UserInfo>>>> observeSessionsPage(String bid, ValueHolder input) {
        // The input must really be a BoundedProgress, otherwise the cast throws. Type -1 falls
        // through to the default branch of createSessionRequest, which builds a SimpleQueryUser.
        BoundedProgress progress = (BoundedProgress) input;
        LiveData<Resource<BoundedProgress<QueryResult>>> response = requestSessionPage(-1, bid, progress);
        return Transformations.map(response, new Function<Resource<BoundedProgress<QueryResult>>, Resource<ValueHolder<List<UserInfo>>>>() {
            @Override
            public Resource<ValueHolder<List<UserInfo>>> apply(Resource<BoundedProgress<QueryResult>> input) {
                Resource newResource;
                // On failure the status is kept with no data. On success the same progress is
                // rewrapped so that its value is the users list rather than the whole QueryResult.
                if (!input.isSuccess()) {
                    newResource = Resource.<ValueHolder<List<UserInfo>>>withStatusOf(input);
                } else {
                    BoundedProgress<QueryResult> progress = input.getData();
                    ValueHolder<List<UserInfo>> mapped = BoundedProgress.of(
                            progress,
                            progress.getValue().users);
                    newResource = Resource.withStatusAndData(input, mapped);
                }
                return newResource;
            }
        });
    }

    LiveData<Resource<BoundedProgress<QueryResult>>> requestSessionPage(int type, String bid, final BoundedProgress progress) {
        LiveData<Resource<BoundedProgress<QueryResult>>> holder;
        // With a null or empty keyword no request is sent. A success holding count 0 and a fresh
        // QueryResult.create() is posted instead.
        if (TextUtils.isEmpty(bid)) {
            MutableLiveData<Resource<BoundedProgress<QueryResult>>> data = new MutableLiveData<>();
            Resource<BoundedProgress<QueryResult>> value = Resource.success(
                    BoundedProgress.of(progress, 0L, QueryResult.create()));
            data.postValue(value);
            holder = data;
        } else {
            SimpleQueryBase request = createSessionRequest(type, bid, progress);
            holder = Resource.fromRequest(
                    requester,
                    request,
                    new Function<SimpleQueryBase, BoundedProgress<QueryResult>>() {
                        @Override
                        public BoundedProgress<QueryResult> apply(SimpleQueryBase base) {
                            BoundedProgress<QueryResult> item = null;
                            if (base.getResult().isSuccess()) {
                                QueryResult result = base.getQueryResult();
                                // The count given to BoundedProgress.of is the size of the
                                // returned page, for example 20 for 20 users, or 0 when users is
                                // null. A failed result maps to null.
                                long count = result.users != null ? result.users.size() : 0L;
                                item = BoundedProgress.of(progress, count, result);
                            }
                            return item;
                        }
                    });
        }
        return holder;
    }

    LiveData<Resource<List<RecommendEntity>>> requestMembers(String sessionId, Integer type) {
        return Resource.fromRequest(requester, new GetRecommendUsers(sessionId, type),
                new Function<GetRecommendUsers, List<RecommendEntity>>() {
                    @Override
                    public List<RecommendEntity> apply(GetRecommendUsers input) {
                        return input.getUsers();
                    }
                });
    }

    /**
     * Reads the last delivered value, which may not yet include members added by addMember whose
     * posts are still pending.
     */
    public final List<String> getMemberNames() {
        return memberNamesMapper.apply(memberList.getValue());
    }

    public final LiveData<List<String>> observeMemberNames() {
        return Transformations.map(memberList, memberNamesMapper);
    }

    /**
     * synchronized together with latestMembers lets back-to-back calls build on the same list
     * before any post lands. For example, adding a then b creates [a], then appends to give [a,
     * b]. The same list instance is mutated and re-posted each time.
     */
    public final synchronized void addMember(RecommendEntity entity) {
        List<RecommendEntity> current = latestMembers != null ? latestMembers : memberList.getValue();
        if (current == null) {
            current = new ArrayList<>();
        }
        current.add(entity);
        latestMembers = current;
        memberList.postValue(current);
    }

    private static SimpleQueryBase createSessionRequest(int type, String sessionId,
                                                        BoundedProgress progress) {
        SimpleQueryBase q;
        // Type 0 queries following, type 1 queries followed, and any other value runs a user
        // search. Each query takes the progress base and offset.
        switch (type) {
            case 0:
                q = new SimpleQueryFollowing(sessionId,
                        progress.getBase(),
                        progress.getOffset()
                );
                break;
            case 1:
                q = new SimpleQueryFollowed(sessionId,
                        progress.getBase(),
                        progress.getOffset()
                );
                break;
            default:
                q = new SimpleQueryUser(sessionId,
                        progress.getBase(),
                        progress.getOffset()
                );
        }
        return q;
    }

    /**
     * Contract shared by the repository and the single anonymous holder above.
     */
    interface SessionState {
        void onSessionLoaded(UserInfo user);

        LiveData<Object> observeState();

        void setContactState(UserProfile contact, boolean fromUser);

        LiveData<UserProfile> observeContactState();

        UserProfile getContactState();
    }


}
