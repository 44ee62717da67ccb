/*
 * Drives the "me" tab: the profile header (avatar, nickname, age, gender, id text), following and
 * follower counts, the feed count, the follower unread badge and a game center entry with a red
 * dot. Views are bound in onCreateView. onActivityCreated then subscribes to core LiveData
 * sources, and some of them re-run the loaders (session, feed count, badge) when they fire. After
 * that it calls each loader once for the first fill. Fields cache the latest counts and badge text
 * so the click handlers can report them to StatTracker. The game entry's tag carries its version
 * so a click can mark that version as read.
 */
package com.netease.bima.ui.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.util.Tracker;
import com.netease.bima.build.WebUrls;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.FeedCount;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.badge.AppEntry;
import com.netease.bima.core.badge.BadgeInfo;
import com.netease.bima.core.proto.model.FollowCount;
import com.netease.bima.core.viewmodel.BadgeViewModel;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.activity.DynamicActivity;
import com.netease.bima.ui.activity.FollowersActivity;
import com.netease.bima.ui.activity.FollowingsActivity;
import com.netease.bima.ui.activity.SettingsActivity;
import com.netease.bima.ui.activity.profile.ProfileActivity;
import com.netease.bima.ui.activity.qr.MyQrActivity;
import com.netease.bima.ui.fragment.vm.MyselfFragmentVM;
import com.netease.bima.util.AgeUtil;
import com.netease.bima.util.NumberFormatUtil;

import im.yixin.media.BMImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyselfFragment extends MyselfFragmentVM implements View.OnClickListener {

    /**
     * Bound by ButterKnife in onCreateView; these views are null before that call.
     */
    @BindView(R.id.icon)
    ImageView header;
    @BindView(R.id.nick)
    TextView nick;
    // 年纪
    @BindView(R.id.age)
    TextView age;
    // 性别
    @BindView(R.id.sex)
    ImageView sex;
    @BindView(R.id.follower_unread)
    TextView followerUnread;
    @BindView(R.id.following_count)
    TextView followCountTV;
    @BindView(R.id.follower_count)
    TextView followerCountTV;
    @BindView(R.id.dynamics_count)
    TextView dynamicsCountTV;
    @BindView(R.id.my_info)
    View info;
    @BindView(R.id.bima_tv)
    TextView bimaTv;
    @BindView(R.id.age_and_sex)
    LinearLayout basicInfo;
    @BindView(R.id.indicator_icon)
    ImageView gameRedIndicator;
    @BindView(R.id.red_icon)
    ImageView gameIcon;
    @BindView(R.id.red_desc)
    TextView gameRedDesc;
    @BindView(R.id.navi_game_center)
    View gameCenter;
    @BindView(R.id.y_chat_flag)
    View yChatFlag;

    /**
     * Last values shown by updateFollowCounts, kept for the analytics maps sent when the count
     * views are clicked.
     */
    private long followingCount;
    private long followerCount;

    private BadgeViewModel badgeViewModel;
    /**
     * Last non-zero badge text; updateFollowerUnread does not clear it when the badge hides, so it
     * can be stale.
     */
    private String followerUnreadText;
    /**
     * Current session source, held so observeUserInfo can detach from it before subscribing to a
     * fresh one.
     */
    private LiveData<BaseEntry> userInfoData;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myself, container, false);
        ButterKnife.bind(this, view);
        // Must follow ButterKnife.bind, which fills info and header.
        initClickListeners();
        return view;
    }

    private void initClickListeners() {
        info.setOnClickListener(this);
        header.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any core event re-subscribes to the current session, picking up a changed session
        // source.
        getCore().observeEvents().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object userInfo) {
                MyselfFragment.this.observeUserInfo();
            }
        });
        // Null follow stats are ignored, so the last counts stay on screen.
        getCore().getBuddyRepository().observeFollowStats().observe(this, new Observer<FollowCount>() {
            @Override
            public void onChanged(@Nullable FollowCount followCount) {
                handle(followCount);
            }

            public void handle(@Nullable FollowCount followCount) {
                if (followCount == null) {
                    return;
                }
                MyselfFragment.this.updateFollowCounts(followCount);
            }
        });
        // Each refresh signal starts a new feed count load for the current account.
        getCore().getHomeViewModel().getRefreshSignal().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                handle(aVoid);
            }

            public void handle(@Nullable Void aVoid) {
                MyselfFragment.this.observeDynamicsCount();
            }
        });
        // The badge view model must be created before observeFollowerUnread, which reads it both
        // here and from the follower-change observer.
        badgeViewModel = getViewModel(BadgeViewModel.class);
        badgeViewModel.observeFollowerChanges().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                handle(aVoid);
            }

            public void handle(@Nullable Void aVoid) {
                MyselfFragment.this.observeFollowerUnread();
            }
        });

        // Initial fill, so data appears without waiting for one of the signals above to fire.
        observeUserInfo();
        observeFollowerUnread();
        observeDynamicsCount();
        refreshGameCenterVisibility();
        observeGameEntries();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list observed in observeGameEntries is refreshed each time
        // the tab comes back.
        getMyselfViewModel().getNewFollowerManager().fetchFollowerList();
    }

    private void refreshGameCenterVisibility() {
        // The game center row is shown only when the app config reports isSilent as true;
        // updateGameEntry checks the same flag.
        boolean visible = getCore().getSettingsRepository().getAppConf().isSilent();
        gameCenter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void observeGameEntries() {
        getMyselfViewModel().getNewFollowerManager().getFollowerIds().observe(this, new Observer<List<AppEntry>>() {
            @Override
            public void onChanged(@Nullable List<AppEntry> appEntries) {
                handle(appEntries);
            }

            public void handle(@Nullable List<AppEntry> appEntries) {
                // Null or empty lists leave the game entry as it is. Only entries whose app id is
                // exactly "GameCenter" reach updateGameEntry, the same key used when marking it
                // read.
                if (appEntries == null || appEntries.size() == 0) {
                    return;
                }
                for (AppEntry appEntry : appEntries) {
                    if ("GameCenter".equals(appEntry.getAppId())) {
                        updateGameEntry(appEntry);
                    }
                }
            }
        });
    }

    private void updateGameEntry(AppEntry appEntry) {
        // Skips all updates while the game center row is hidden by config.
        if (!getCore().getSettingsRepository().getAppConf().isSilent()) {
            return;
        }
        // Only entries newer than the last read version get the red dot.
        if (appEntry.getVersion() > getMyselfViewModel().getRedDotCount(appEntry.getAppId())) {
            // Example: version 5 against a stored count of 3 shows the entry's icon and text, and
            // the dot if isRedDotOn is set. After a click stores 5, a later entry with version 5
            // lands in the else branch and the dot stays hidden.
            gameRedIndicator.setVisibility(appEntry.isRedDotOn() ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(appEntry.getIcon())) {
                gameIcon.setVisibility(View.GONE);
            } else {
                gameIcon.setVisibility(View.VISIBLE);
                BMImageLoader.displayRoundImage(gameIcon, appEntry.getIcon(), 15);
            }
            gameRedDesc.setText(appEntry.getContext());
            // The version goes into the tag so onNaviGameCenter can store it as read; the click
            // handler only stores it when the tag is a Long.
            gameRedDesc.setTag(appEntry.getVersion());
        } else {
            gameRedIndicator.setVisibility(View.GONE);
        }
    }

    private void observeUserInfo() {
        // Detaches from the previous source first, so repeated core events never leave several
        // observers updating the profile.
        if (userInfoData != null) {
            userInfoData.removeObservers(this);
        }
        userInfoData = getCore().observeCurrentSession();
        userInfoData.observe(this, new Observer<BaseEntry>() {
            @Override
            public void onChanged(@Nullable BaseEntry baseEntry) {
                handle(baseEntry);
            }
            public void handle(@Nullable BaseEntry baseEntry) {
                if (baseEntry == null) {
                    return;
                }
                updateProfile(baseEntry.getProfile());
            }
        });
    }

    private void observeDynamicsCount() {
        getCore().getHomeViewModel().loadFeedCount(
            getCore().getAccid()).observe(this, new Observer<Resource<FeedCount>>() {
                @Override
                public void onChanged(@Nullable Resource<FeedCount> feedCountResource) {
                    handle(feedCountResource);
                }
                public void handle(@Nullable Resource<FeedCount> feedCountResource) {
                    // A null resource or null data leaves the displayed count unchanged.
                    if (feedCountResource != null) {
                        updateDynamicsCount(feedCountResource.getData());
                    }
                }
        });
    }

    private void updateDynamicsCount(FeedCount count) {
        if (count != null) {
            // Concatenating with "" turns the numeric count into its decimal text.
            dynamicsCountTV.setText(count.feedCount + "");
        }
    }

    private void updateProfile(UserInfo userInfo) {
        // With no profile, only the flag is hidden; the other header views keep their previous
        // content.
        if (userInfo == null) {
            yChatFlag.setVisibility(View.GONE);
            return;
        }
        BMImageLoader.displayAvatar58(header, userInfo.getIcon());
        nick.setText(userInfo.getNick());
        age.setText(AgeUtil.calculateAge(userInfo.getBirthDate()));

        // A gender value of -1 leaves the background and icon untouched; 0 picks the female
        // drawables and any other value the male ones.
        if (userInfo.getGenderInt() != -1) {
            boolean female = (userInfo.getGenderInt() == 0);

            basicInfo.setBackgroundResource(female ? R.drawable.bg_sex_woman_item_shape : R.drawable.bg_sex_man_item_shape);
            sex.setImageDrawable(female ? getResources().getDrawable(R.drawable.ic_woman) : getResources().getDrawable(R.drawable.ic_man));
        }

        // The id line is shown only when the profile has a non-empty bid.
        boolean bimaId = !TextUtils.isEmpty(userInfo.getBid());
        bimaTv.setText(bimaId ? getResources().getString(R.string.bima_info, userInfo.getBid()) : "");
        bimaTv.setVisibility(bimaId ? View.VISIBLE : View.GONE);
        // The flag follows the core's isMaster state, read at each profile update.
        boolean yChatLogin = getCore().isMaster();
        yChatFlag.setVisibility(yChatLogin ? View.VISIBLE : View.GONE);
    }

    private void observeFollowerUnread() {
        badgeViewModel.observeBadgeText().observe(this, new Observer<BadgeInfo>() {
            @Override
            public void onChanged(@Nullable BadgeInfo badgeInfo) {
                handle(badgeInfo);
            }

            public void handle(@Nullable BadgeInfo badgeInfo) {
                MyselfFragment.this.updateFollowerUnread(badgeInfo);
            }
        });
    }

    private void updateFollowCounts(FollowCount count) {
        // Following is the sum of two counters, for example 10 + 2 shows as 12, formatted by
        // NumberFormatUtil.
        followingCount = count.followingCount + count.qpublicFollowingCount;
        followerCount = count.followerCount;

        followCountTV.setText(NumberFormatUtil.formatCount(followingCount));
        followerCountTV.setText(NumberFormatUtil.formatCount(followerCount));
    }

    private void updateFollowerUnread(BadgeInfo badgeInfo) {
        // A count of zero or less hides the badge.
        if (badgeInfo.getCount() > 0) {
            followerUnread.setVisibility(View.VISIBLE);
            followerUnread.setText(badgeInfo.getText());
            followerUnreadText = badgeInfo.getText();
        } else {
            followerUnread.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.navi_qr_code)
    public void onNaviQrCode() {
        MyQrActivity.launch(getContext());
        StatTracker.trackEventWithParams("my_qrcode_clk", "my");
    }

    @OnClick(R.id.navi_wallet)
    public void onNaviWallet() {
        BimaRouter.WebPageRouter.openWebPageWithMore(WebUrls.getRmbWalletUrl(), false);
        StatTracker.trackEventWithParams("my_wallet_clk", "my");
    }

    @OnClick(R.id.navi_game_center)
    public void onNaviGameCenter() {
        BimaRouter.MainRouter.openGameCenter();

        Map<String, String> params = new HashMap<>();
        // Reports the entry text and whether the red dot was visible at the moment of the click,
        // before the view is reset below.
        params.put("content", gameRedDesc.getText() == null ? "" : gameRedDesc.getText().toString());
        params.put("reddot", gameRedIndicator.getVisibility() == View.VISIBLE ? "1" : "0");
        StatTracker.trackEventWithMap("my_game_clk", "my", params);
        if (gameRedDesc.getTag() instanceof Long) {
            // Stores the clicked version, so updateGameEntry only shows the dot again for a higher
            // version.
            getMyselfViewModel().setRedDotCount("GameCenter", (Long) gameRedDesc.getTag());
        }
        // Clears the entry right away instead of waiting for the next list update.
        gameRedIndicator.setVisibility(View.GONE);
        gameRedDesc.setText("");
        gameIcon.setVisibility(View.GONE);
    }

    @OnClick(R.id.navi_invite)
    public void onNaviInvite() {
        StatTracker.trackEventWithParams("my_invite_clk", "my");
        BimaRouter.MainRouter.openInvite(getContext());
    }

    @OnClick(R.id.navi_setting)
    public void onNaviSettings() {
        SettingsActivity.start(getContext());
        StatTracker.trackEventWithParams("my_set_clk", "my");
    }

    @OnClick(R.id.my_info)
    public void onProfileEdit() {
        BimaRouter.MainRouter.openProfileDetail();
        StatTracker.trackEventWithParams("my_profile_clk", "my");
    }

    @OnClick(R.id.following_count)
    public void onFollowingCount() {
        FollowingsActivity.start(getContext());
        Map<String, String> map = new HashMap<>();
        map.put("follows", followingCount + "");
        StatTracker.trackEventWithMap("my_follow_clk", "my", map);
    }

    @OnClick(R.id.follower_count)
    public void onFollowerCount() {
        FollowersActivity.start(getContext());
        Map<String, String> map = new HashMap<>();
        map.put("fans", followerCount + "");
        // The value is the last badge text shown, which may be null if no badge has appeared yet.
        map.put("reddot", followerUnreadText);
        StatTracker.trackEventWithMap("my_fans_clk", "my", map);
        StatTracker.trackEventWithParams("fans_exp", "fans");
    }

    @OnClick(R.id.dynamics_count)
    public void onDynamicsCount() {
        DynamicActivity.start(getContext(), getCore().getAccid());
    }

    @Override
    public void onClick(View view) {
        // Tapping the avatar or the info area opens the user's own profile page.
        switch (view.getId()) {
            case R.id.icon:
            case R.id.my_info:
                ProfileActivity.start(getContext(), getCore().getAccid());
                StatTracker.trackEventWithParams("my_homepage_clk", "my");
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracks the tab click only when the tab becomes visible, not when it is hidden.
        if(isVisibleToUser){
            Tracker.trackEvent(this, "tag_me_clk", "tag");
        }
    }

    @Override
    protected void markVisible(boolean firstVisible) {
        super.markVisible(firstVisible);
        trackEvent("my_exp", "my", null, null);
        // Called with true when the tab becomes visible and with false in markInvisible, under the
        // same my_time_sys event.
        costTime("my_time_sys", "my", null, true);
    }

    @Override
    protected void markInvisible() {
        super.markInvisible();
        costTime("my_time_sys", "my", null, false);
    }
}
