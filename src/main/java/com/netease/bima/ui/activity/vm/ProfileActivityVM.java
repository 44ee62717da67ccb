/*
 * Base activity for a user profile screen that keeps one mutable BuddyDetail in a nested store and
 * lets subclasses react through two abstract callbacks. onCreate reads the uid and source info
 * from the intent, builds the store and wires observers. Store profile updates go to
 * onProfileLoaded, while store events, team-member nicknames and apply-info changes reach
 * onProfileEvent. follow, unfollow and addFriend each observe a LiveData result, edit the shared
 * BuddyDetail in place and post a ProfileEvent instead of returning a value. removeFromBlackList
 * reloads the profile, and onResume reloads it each time the screen comes forward.
 */
package com.netease.bima.ui.activity.vm;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.bima.R;
import com.netease.bima.appkit.friend.FriendRequestHelper;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.core.base.ResponseCode;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.db.entity.UserProfile;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.model.MemberItem;
import com.netease.bima.core.proto.model.RecommendEntity;
import com.netease.bima.core.proto.model.profile.ApplyInfo;
import com.netease.bima.core.proto.model.profile.BuddyDetail;
import com.netease.bima.core.viewmodel.FriendBizViewModel;
import com.netease.bima.ui.activity.profile.ProfileInfoPresenter;
import com.netease.bima.ui.search.LoadState;
import com.netease.bima.ui.viewmodel.ProfileViewModel;

import im.yixin.aacex.LiveDatas;
import im.yixin.util.NetworkUtil;
import im.yixin.util.ToastUtil;

public abstract class ProfileActivityVM extends TitleActivity {

    /**
     * Kinds of change posted through the store's event LiveData; subclasses receive each one in
     * onProfileEvent together with the current shared BuddyDetail.
     */
    public enum ProfileEvent {
        RelationChanged,
        FriendChanged,
        FollowChanged,
        ApplyInfoChanged,
        TeamInfoChanged,
    }

    /**
     * Profile owner, taken from the "uid" extra, or the logged-in account when that extra is
     * missing or empty.
     */
    protected String uid;
    /**
     * Not null once initFromIntent has run, because it substitutes an empty FriendSourceInfo, so
     * getUserTypeTag and getTeamId read it without checks.
     */
    protected FriendSourceInfo fromExtras;
    /**
     * Stays null when parsing the "recommend" extra throws, because initFromIntent swallows any
     * Throwable.
     */
    protected RecommendEntity recommend;

    /**
     * Computed once in onCreate after uid is set; refreshProfile calls isSelfProfile again instead
     * of reading this field.
     */
    protected boolean isSelf;

    private ProfileViewModel profileViewModel;
    private ProfileInfoPresenter profileHelper;
    private ProfileDataStore dataStore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first: the self check, the store, the presenter and the team lookup all read
        // uid or fromExtras.
        initFromIntent();
        isSelf = isSelfProfile();

        profileViewModel = getViewModel(ProfileViewModel.class);
        // LiveData observers added here get values only once the activity is at least started, so
        // profileHelper, assigned further down in onCreate, is set before the profile observer
        // below calls it.
        dataStore = new ProfileDataStore(profileViewModel, uid);
        // Subscribes the store to current-user, friend-list, request-state and per-uid flag
        // updates, all tied to this activity's lifecycle.
        dataStore.observeAll(this);
        dataStore.getProfileLiveData().observe(this, new Observer<BuddyDetail>() {
            @Override
            public void onChanged(@Nullable BuddyDetail detail) {
                // A null value is skipped, so neither the alias nor onProfileLoaded ever sees it.
                if (detail != null) {
                    String remarkName = detail.getRemarkName();
                    String name = detail.getContact() != null ? detail.getContact().getAvatar() : remarkName;

                    profileHelper.setAlias(name);
                    ProfileActivityVM.this.onProfileLoaded(detail);
                }
            }
        });

        dataStore.getEventLiveData().observe(this, new Observer<ProfileEvent>() {
            @Override
            public void onChanged(@Nullable ProfileEvent event) {
                // Passes the store's shared BuddyDetail reference, so the subclass sees every edit
                // made so far, not a snapshot from when the event was posted.
                ProfileActivityVM.this.onProfileEvent(event, dataStore.profile);
            }
        });

        // Only a source type of 2 yields a team id; for other sources this is null and the
        // team-member lookup is skipped.
        String team = getTeamId();
        if (!TextUtils.isEmpty(team)) {
            getDefaultViewModel().getTeamManager().teamMember(team, uid)
                    .observe(this, new Observer<MemberItem>() {
                        @Override
                        public void onChanged(@Nullable MemberItem item) {
                            if (item != null && item.getTeamMember() != null) {
                                String nick = item.getTeamMember().getTeamNick();
                                // The member's team nickname overwrites the remark name on the
                                // shared profile, then TeamInfoChanged tells the subclass to
                                // redraw.
                                dataStore.profile.setRemarkName(nick);
                                dataStore.postEvent(ProfileEvent.TeamInfoChanged);
                            }
                        }
                    });
        }

        profileHelper = new ProfileInfoPresenter(profileViewModel, getDefaultViewModel(),
                getViewModel(FriendBizViewModel.class), this, uid);
        // Apply info is stored on the shared profile before ApplyInfoChanged is posted, so the
        // event handler already reads the new value.
        profileHelper.observeProfile(this, new Observer<ApplyInfo>() {
            @Override
            public void onChanged(@Nullable ApplyInfo applyInfo) {
                dataStore.profile.setApplyInfo(applyInfo);
                dataStore.postEvent(ProfileEvent.ApplyInfoChanged);
            }
        });
        profileHelper.observeFriendInfo(this);
    }

    protected abstract void onProfileLoaded(BuddyDetail profile);

    protected abstract void onProfileEvent(ProfileEvent event, BuddyDetail profile);

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume so that changes made on other screens show when the user returns
        // here.
        refreshProfile();
    }

    /**
     * User info loads every time; the contact info from loadTeamMember is fetched only when the
     * profile belongs to someone else.
     */
    protected void refreshProfile() {
        dataStore.loadProfile(this);

        if (!isSelfProfile()) {
            dataStore.loadTeamMember(this);
        }
    }

    /**
     * Returns the live shared object that observers keep mutating, so fields read from it can
     * change after later events.
     */
    protected BuddyDetail getProfile() {
        return dataStore.profile;
    }

    protected LiveData<LoadState> getLoadState() {
        return dataStore.loadState;
    }

    /**
     * Reads the launch extras; when no uid is passed, uid falls back to the current account, so
     * the screen shows the user's own profile.
     */
    private void initFromIntent() {
        uid = getIntent().getStringExtra("uid");
        if (TextUtils.isEmpty(uid)) {
            uid = getDefaultViewModel().getAccid();
        }

        fromExtras = (FriendSourceInfo) getIntent().getSerializableExtra("from_extras");
        if (fromExtras == null) {
            fromExtras = new FriendSourceInfo();
        }

        // Any Throwable from parsing is swallowed, which leaves recommend unchanged.
        try {
            recommend = JsonUtils.fromJsonString(getIntent().getStringExtra("recommend"), RecommendEntity.class);
        } catch (Throwable ignored) {
            // ignored
        }
    }

    /**
     * Maps the source type to a group tag: 15 gives "u_1", 16 gives "u_2", and any other type
     * gives null.
     */
    protected final String getUserTypeTag() {
        String groupId = null;
        if (fromExtras.getSourceType() == 15) {
            groupId = "u_1";
        }
        if (fromExtras.getSourceType() == 16) {
            groupId = "u_2";
        }

        return groupId;
    }

    /**
     * Returns the source detail as the team id only when the source type is 2; otherwise it
     * returns null.
     */
    protected final String getTeamId() {
        String teamId = null;
        if (fromExtras.getSourceType() == 2) {
            teamId = fromExtras.getSourceDetail();
        }

        return teamId;
    }

    /**
     * On success this marks the shared profile and posts FollowChanged; on failure it shows a
     * toast, except for the two error codes checked below.
     */
    protected void follow() {
        profileViewModel.getUserStatus(uid).observe(this, new Observer<Resource>() {
            @Override
            public void onChanged(Resource result) {
                if (result.isSuccess()) {
                    dataStore.profile.setMarked(true);
                    dataStore.postEvent(ProfileEvent.FollowChanged);
                } else {
                    int errorCode = result.getCode();
                    // Anti-spam hits and being on the peer's blacklist get no failure toast from
                    // this method.
                    if (!(errorCode == ResponseCode.ANTI_SPAM_HIT.getCode() ||
                            errorCode == ResponseCode.FOUND_IN_PEER_BLACKLIST.getCode() )) {
                        ToastUtil.showToast(ProfileActivityVM.this, getString(R.string.follow_fail));
                    }
                }
            }
        });
    }

    /**
     * Unlike follow, a null result counts as failure here, and the success path also shows a
     * confirmation toast.
     */
    protected void unfollow() {
        profileViewModel.getFriendStatus(uid).observe(this, new Observer<Resource>() {
            @Override
            public void onChanged(@Nullable Resource result) {
                if (result != null && result.isSuccess()) {
                    dataStore.profile.setMarked(false);
                    dataStore.postEvent(ProfileEvent.FollowChanged);
                    ToastUtil.showToast(ProfileActivityVM.this, getString(R.string.unfollowed));
                } else {
                    ToastUtil.showToast(ProfileActivityVM.this, getString(R.string.cancel_follow_fail));
                }
            }
        });
    }

    /**
     * Sends a friend request, with verification when isFollow is true. Only a true result updates
     * the shared profile and posts FriendChanged; a false or null result leaves it untouched.
     */
    protected void addFriend(boolean isFollow) {
        Observer<Boolean> o = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean result) {
                if (result != null && result) {
                    dataStore.profile.setMarked(true);
                    dataStore.profile.setMuted(true);
                    dataStore.postEvent(ProfileEvent.FriendChanged);
                }
            }
        };
        if (isFollow) {
            FriendRequestHelper.sendFriendRequestWithVerify(this, getViewModel(FriendBizViewModel.class), uid, fromExtras)
                    .observe(this, o);
        } else {
            FriendRequestHelper.sendFriendRequest(this, getViewModel(FriendBizViewModel.class), uid, fromExtras)
                    .observe(this, o);
        }
    }

    protected void removeFromBlackList() {
        // Checked up front so no request goes out while offline; the user gets a toast and nothing
        // else happens.
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastUtil.showToast(this, R.string.network_is_not_available);
            return;
        }

        profileViewModel.isFollowing(uid).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean succ) {
                if (succ) {
                    ToastUtil.showToast(ProfileActivityVM.this, R.string.remove_from_black_list_successful);
                    // On success the whole profile is reloaded rather than patched locally.
                    if (dataStore != null) {
                        dataStore.loadProfile(ProfileActivityVM.this);
                    }
                } else {
                    ToastUtil.showToast(ProfileActivityVM.this, R.string.remove_from_black_list_fail);
                }

            }
        });
    }

    /**
     * Delegates entirely to the presenter, which observes the alias update against this activity's
     * lifecycle.
     */
    protected void updateAlias(String target) {
        profileHelper.observeAliasUpdate(this, target);
    }

    /**
     * False when uid is empty; otherwise compares uid with the logged-in account.
     */
    private boolean isSelfProfile() {
        return !TextUtils.isEmpty(uid) && uid.equals(getDefaultViewModel().getAccid());
    }

    /**
     * Holds the single BuddyDetail shared with the activity and fans updates out over three
     * LiveData streams: profile snapshots, load state and events. Loaders and observers mutate the
     * profile in place and then post it, so every emission carries the same object reference.
     */
    private static class ProfileDataStore {

        private final String uid;
        private final ProfileViewModel viewModel;

        /**
         * Created empty, so callers can read and set fields before any load has finished.
         */
        private BuddyDetail  profile = new BuddyDetail();
        private MutableLiveData<BuddyDetail> profileLiveData = new MutableLiveData<>();
        /**
         * Set with setValue from observer callbacks: Loading when a load starts, then Error or
         * Success once user info arrives.
         */
        private MutableLiveData<LoadState> loadState = new MutableLiveData<>();
        private MutableLiveData<ProfileEvent> eventLiveData = new MutableLiveData<>();

        ProfileDataStore(ProfileViewModel viewModel, String uid) {
            this.viewModel = viewModel;
            this.uid = uid;
        }

        MutableLiveData<ProfileEvent> getEventLiveData() {
            return eventLiveData;
        }

        LiveData<BuddyDetail> getProfileLiveData() {
            return profileLiveData;
        }

        /**
         * postValue delivers on the main thread later; if two events are posted before delivery,
         * observers see only the last one.
         */
        private void postEvent(ProfileEvent event) {
            eventLiveData.postValue(event);
        }

        private void postProfile() {
            profileLiveData.postValue(profile);
        }

        /**
         * Each call adds a new observer to the LiveData returned for uid. A null user profile
         * marks the load as Error but is still written to the profile and posted.
         */
        private void loadProfile(final LifecycleOwner owner) {
            loadState.setValue(LoadState.Loading);

            viewModel.getUserInfo(uid).observe(owner, new Observer<UserProfile>() {
                @Override
                public void onChanged(@Nullable UserProfile userProfile) {
                    loadState.setValue(userProfile == null ? LoadState.Error : LoadState.Success);
                    profile.setBuddyRecord(userProfile);
                    postProfile();
                }
            });

        }

        /**
         * Goes through LiveDatas.observeOnce rather than a plain observe. The received contact,
         * even a null one, is stored on the profile and reposted.
         */
        private void loadTeamMember(LifecycleOwner owner) {
            LiveDatas.observeOnce(owner, viewModel.getFriendInfo(uid), new Observer<ContactItem>() {
                @Override
                public void onChanged(@Nullable ContactItem item) {
                    profile.setContact(item);
                    postProfile();
                }
            });
        }

        /**
         * Called once from onCreate; a request-state signal triggers a full profile reload through
         * loadProfile.
         */
        private void observeAll(final LifecycleOwner owner) {
            viewModel.getCurrentUser().observe(owner, new Observer<UserProfile>() {
                @Override
                public void onChanged(@Nullable UserProfile userProfile) {
                    profile.setBuddyRecord(userProfile);
                    postProfile();
                }
            });

            viewModel.getFriendsUpdate().observe(owner, new Observer<Void>() {
                @Override
                public void onChanged(@Nullable Void value) {
                    postEvent(ProfileEvent.RelationChanged);
                }
            });

            viewModel.getRequestState().observe(owner, new Observer<Void>() {
                @Override
                public void onChanged(@Nullable Void value) {
                    loadProfile(owner);
                }
            });

            viewModel.hasAvatar(uid).observe(owner, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean result) {
                    // A null flag is stored as false before RelationChanged is posted.
                    profile.setPinned(result != null ? result : false);
                    postEvent(ProfileEvent.RelationChanged);
                }
            });
        }

    }
}
