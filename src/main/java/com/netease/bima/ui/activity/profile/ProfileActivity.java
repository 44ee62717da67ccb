/*
 * Shows a user's profile page. onCreate binds views, builds the head, apply-talk, info and
 * relationship view holders, then renders the profile from getProfile(); later loads and events
 * from the base class re-render through onProfileLoaded and onProfileEvent. The app bar's scroll
 * offset drives the head scale and switches the toolbar and status bar between a transparent
 * expanded look and a white collapsed look. ContentHelper owns the tab strip and feed pager below
 * the header, creating the pager on the first successful, non-starred load and pointing the
 * pull-to-refresh layout at the current page's load state. Follow, add-friend, message and toolbar
 * clicks call into the base class and report stat events.
 */
package com.netease.bima.ui.activity.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.nuptboyzhb.lib.GLRefreshLayout2;
import com.github.nuptboyzhb.lib.SmartScaledHeader;
import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.PermissionLiveData;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.appkit.ui.widget.BMCompatToolbar;
import com.netease.bima.appkit.util.WindowUtils;
import com.netease.bima.article.ArticleReporter;
import com.netease.bima.core.proto.model.profile.BuddyDetail;
import com.netease.bima.dialog.ActionSheetDialog;
import com.netease.bima.statusbar.StatusBarDarkMode;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.activity.profile.vh.preview.ProfileApplyTalkVH;
import com.netease.bima.ui.activity.profile.vh.preview.ProfileHeadVH;
import com.netease.bima.ui.activity.profile.vh.preview.ProfileInfoVH;
import com.netease.bima.ui.activity.profile.vh.preview.ProfileRelativeVH;
import com.netease.bima.ui.activity.vm.ProfileActivityVM;
import com.netease.bima.ui.adapter.FeedPagerAdapter;
import com.netease.bima.ui.helper.CommonLoadStateViewHelper;
import com.netease.bima.ui.search.LoadState;
import com.netease.bima.widget.CustomAppBarLayout;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/Main/Homepage")
public class ProfileActivity extends ProfileActivityVM {

    /**
     * Launches this page with the user id put under the "uid" extra.
     */
    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * refreshLayout and toolbar stay null until ButterKnife.bind(this) runs in onCreate.
     */
    @BindView(R.id.refresh_layout)
    public GLRefreshLayout2 refreshLayout;

    @BindView(R.id.tool_bar)
    public BMCompatToolbar toolbar;

    /**
     * Pixel distance of app bar scroll over which the head shrinks; read from resources in
     * initFromIntent and used as both the clamp and the divisor in onScrollOffset, so it must be
     * positive.
     */
    private int headOffset;
    /**
     * Chooses the toolbar look in checkSelf; starts true to match an app bar that has not
     * scrolled.
     */
    private boolean expanded = true;
    private ProfileHeadVH headVH;
    private ProfileApplyTalkVH applyTalkVH;
    private ProfileInfoVH infoVH;
    private ProfileRelativeVH relativeVH;

    /**
     * Long-lived models handed to the view holders on every rebind: onProfileLoaded puts the new
     * profile into them and onScrollOffset updates the head scale in place.
     */
    private ProfileHeadVH.HeadState headStyle = new ProfileHeadVH.HeadState();
    private ProfileRelativeVH.RelativeModel relativeState = new ProfileRelativeVH.RelativeModel();
    private ContentHelper contentHelper = new ContentHelper();

    /**
     * Last profile seen; set in onCreate and on each load, and read by the click handlers.
     */
    private BuddyDetail profile;

    /**
     * Groups the tab and pager area below the header; its fields are filled in bindViews, which
     * must run before onProfileLoaded reaches updateVisibility.
     */
    public class ContentHelper {
        @BindView(R.id.tab_layout)
        public TabLayout tabLayout;
        @BindView(R.id.data_pager)
        public ViewPager viewPager;
        @BindView(R.id.tab_line_top)
        public View tabLineTop;
        @BindView(R.id.tab_line_bottom)
        public View tabLineBottom;

        @BindView(R.id.common_status)
        public View common_status;

        /**
         * Binds the fields, then lets CommonLoadStateViewHelper drive common_status from the
         * activity's load state, with an empty-load image and network message on error; tapping
         * the error action calls refreshProfile to retry.
         */
        void bindViews(Activity activity) {
            ButterKnife.bind(this, activity);
            new CommonLoadStateViewHelper(common_status, ProfileActivity.this, getLoadState())
                    .setErrorResources(R.drawable.ic_empty_load, R.string.network_is_not_available_check_later)
                    .setErrorActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshProfile();
                }
            });
        }

        /**
         * Guards the one-time pager setup in updateVisibility.
         */
        private boolean initialized = false;

        void onProfileLoaded(BuddyDetail profile, LoadState state) {
            updateVisibility(profile, state);
        }

        private void updateVisibility(BuddyDetail profile, LoadState state) {
            // The pager and tab lines are hidden when the profile is starred or the load is not
            // Success. Example: Success and not starred shows them and, the first time, builds the
            // pager; any other state hides them and builds nothing. profile must not be null here.
            boolean showEmpty = profile.isStarred() || state != LoadState.Success;
            viewPager.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
            tabLineTop.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
            tabLineBottom.setVisibility(showEmpty ? View.GONE : View.VISIBLE);

            // The pager is set up only once, on the first successful load
            if (!showEmpty && !initialized) {
                // The adapter is keyed by uid; an offscreen limit of 2 keeps up to two pages on
                // each side of the current one alive.
                pagerAdapter = new FeedPagerAdapter(viewPager.getContext(), getSupportFragmentManager(), uid);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setOffscreenPageLimit(2);
                // Each page change rebinds the refresh layout to the newly selected page's load
                // state.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(final int position) {
                        refreshCurrentPage();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // Tabs take their entries from the pager's adapter.
                tabLayout.setupWithViewPager(viewPager);
                // ViewPager does not call onPageSelected for the page shown after setAdapter, so
                // the first binding is done here, deferred through the pager's message queue.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshCurrentPage();
                    }
                });

                initialized = true;
            }
        }

        /**
         * Fetches the PermissionLiveData for the current pager index from the adapter and binds it
         * to the refresh layout, so pull-to-refresh follows that page; the null check covers a
         * refresh layout that is not bound.
         */
        private void refreshCurrentPage() {
            PermissionLiveData liveData = pagerAdapter.getLoadState(viewPager.getCurrentItem());
            if (refreshLayout != null) {
                refreshLayout.bind(ProfileActivity.this, liveData);
            }
        }

        /**
         * Null until the first successful load; refreshCurrentPage is only reached from callbacks
         * registered after it is assigned.
         */
        private FeedPagerAdapter pagerAdapter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar is set dark before super.onCreate and light once the layout is set;
        // checkSelf then switches it on every app bar offset change.
        WindowUtils.setStatusBarDark(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        WindowUtils.setStatusBarLight(this);
        // Must precede initFromIntent, which uses refreshLayout and toolbar.
        ButterKnife.bind(this);


        // onProfileLoaded rebinds the four view holders, so initFromIntent has to create them
        // first.
        profile = getProfile();
        initFromIntent();
        onProfileLoaded(profile);
    }

    private void initFromIntent() {
        headOffset = getResources().getDimensionPixelOffset(R.dimen.profile_head_offset);
        CustomAppBarLayout appBarLayout = (CustomAppBarLayout) findViewById(R.id.app_bar);
        // App bar offsets are forwarded to onScrollOffset, which drives head scale and toolbar
        // look.
        appBarLayout.setCollaspsingStateListener(new CustomAppBarLayout.CollapsingStateListener() {
            @Override
            public void onStateChanged(CustomAppBarLayout.CollapsingState state) {
            }

            @Override
            public void onOffsetChanged(int offset) {
                onScrollOffset(offset);
            }
        });

        contentHelper.bindViews(this);

        // The header scales together with the toolbar_bg view; load-more is turned off, leaving
        // only pull-down refresh.
        refreshLayout.setRefreshHeader(new SmartScaledHeader(this, findViewById(R.id.toolbar_bg)));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setNestedScrollingEnabled(true);


        ToolbarOptions options = new ToolbarOptions();
        options.darkTheme = false;
        // The "More" right text appears only on another user's page; on one's own page it is
        // blank.
        options.rightText = isSelf ? "" : "更多";
        toolbar.setupWithOptions(options);

        toolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a profile with inner profile data is loaded; settings
                // open with the nick, alias and marked flag under request code 101, which
                // onActivityResult checks.
                if (profile == null || profile.getProfile() == null) {
                    return;
                }
                String name = profile.getProfile().getNick();
                String remark = profile.getRelationAlias();
                boolean starred = profile.isMarked();
                ProfileSettingActivity.start(ProfileActivity.this, uid, fromExtras, name, remark, starred, 101);

                Map<String, String> p = new HashMap<>();
                p.put("frdid", uid);
                StatTracker.trackEventWithMap("othpage_more_clk", "other_hpage", p);
            }
        });

        // Each view holder wraps its container view, and findViews must run before any rebind.
        headVH = new ProfileHeadVH(findViewById(R.id.profile_head), uid, headListener);
        headVH.findViews();

        applyTalkVH = new ProfileApplyTalkVH(findViewById(R.id.profile_apply_talk), isSelf, uid, applyTalkListener);
        applyTalkVH.findViews();

        infoVH = new ProfileInfoVH(findViewById(R.id.profile_info), isSelf, uid);
        infoVH.findViews();

        relativeVH = new ProfileRelativeVH(findViewById(R.id.relation_ship), isSelf, relativeListener);
        relativeVH.findViews();
    }

    /**
     * Listener fields are set when the activity is constructed, so they are non-null when
     * initFromIntent passes them to the view holders.
     */
    private ProfileApplyTalkVH.ReplyListener applyTalkListener = new ProfileApplyTalkVH.ReplyListener() {
        @Override
        public void onReplySent(View v, String text) {
            updateAlias(text);
        }
    };

    private ProfileHeadVH.BlackListListener headListener = new ProfileHeadVH.BlackListListener() {
        @Override
        public void onRemoveFromBlack(View v) {
            removeFromBlackList();
        }
    };

    private ProfileRelativeVH.RelativeActionListener relativeListener = new ProfileRelativeVH.RelativeActionListener() {
        @Override
        public void onAddFriendClick(View v, boolean isAccept) {
            // After addFriend, a feed event with code 11 is reported against the recommend item if
            // present, else against uid; source type 10 adds a follow_person event and 9 a fans
            // event.
            addFriend(isAccept);
            String fromPage = getSourcePage();
            if (recommend != null) {
                ArticleReporter.reportFeedEvent(recommend, 11, fromPage);
            } else {
                ArticleReporter.reportFeedEvent(uid, 11, fromPage);
            }
            if (fromExtras.getSourceType() == 10) {
                trackEvent("folper_add_clk", "follow_person");
            } else if (fromExtras.getSourceType() == 9) {
                trackEvent("fans_add_clk", "fans");
            }
            if (!isSelf) {
                if (isAccept) {
                    // For an accepted request the remark passes through String.valueOf, so a null
                    // remark is sent as "null"; with no apply info the content is "".
                    String content = (profile.getApplyInfo() != null) ? String.valueOf(profile.getApplyInfo().getRemark()) : "";
                    StatTracker.trackEventWithMap("othpage_approved_clk", "other_hpage",
                            StatTracker.newBuilder(2)
                                    .put("content", content)
                                    .put("frdid", uid)
                                    .getParams());
                } else {
                    StatTracker.trackEventWithMap("othpage_add_clk", "other_hpage",
                            StatTracker.newBuilder(1)
                                    .put("frdid", uid)
                                    .getParams());
                }
            }
        }

        @Override
        public void onFollowClick(View v) {
            // Following already: a confirm sheet with a single red item of id 0 is shown, and only
            // picking it unfollows. Not following: the click is tracked and follow() runs at once.
            if (profile.isMarked()) {
                final ActionSheetDialog dialog = new ActionSheetDialog(v.getContext());
                dialog.addTitle(getString(R.string.unfollow_tip));
                dialog.addColoredItem(0, getString(R.string.unfollow), R.color.color_FF526c);
                dialog.setItemClickListener(new ItemClickListener<ActionSheetDialog.ActionItem>() {
                    @Override
                    public void onClick(View view, int position, ActionSheetDialog.ActionItem item) {
                        onItemSelected(view, position, item);
                    }

                    public void onItemSelected(View view, int position, ActionSheetDialog.ActionItem item) {
                        dialog.dismiss();
                        // Item 0 is the only entry added, so only it leads to unfollow.
                        switch (item.id) {
                            case 0:
                                unfollow();
                                break;
                        }
                    }
                });
                dialog.show();
            } else {
                Map<String, String> p = new HashMap<>();
                p.put("frdid", uid);
                StatTracker.trackEventWithMap("othpage_follow_clk", "other_hpage", p);
                follow();
            }
        }

        @Override
        public void onMessageClick(View v) {
            // Opens a one-to-one chat with the profile's uid.
            com.netease.nim.uikit.a.UiKit.startP2PSession(v.getContext(), uid, null);
            Map<String, String> p = new HashMap<>();
            p.put("frdid", uid);
            StatTracker.trackEventWithMap("othpage_chat_clk", "other_hpage", p);
        }
    };

    private void onScrollOffset(int offset) {
        // The sign is dropped and the distance clamped to headOffset. Example with headOffset 200:
        // offset -100 gives 100, expanded stays true, scale 0.5 + 0.5 * 0.5 = 0.75; offset -300
        // clamps to 200, expanded turns false, scale 0.5.
        offset = Math.abs(offset);
        if (headOffset < offset) {
            offset = headOffset;
        }

        // expanded stays true while offset is below headOffset and turns false only once the
        // full distance is scrolled.
        if (offset >= headOffset && expanded) {
            expanded = false;
        }

        if (offset < headOffset && !expanded) {
            expanded = true;
        }
        // Runs on every offset change, even when expanded did not flip.
        checkSelf();
        // Head scales from 1.0 down to 0.5 as the app bar collapses
        float scale = 0.5f + 0.5f * (1 - Math.abs(offset * 1.0f / headOffset));
        headStyle.setScale(scale);
        if (headVH != null) {
            headVH.updateScale(headStyle);
        }
    }

    /**
     * Expanded: dark toolbar theme, hidden title, transparent background, default status bar.
     * Collapsed: light theme, full title, white background, light status bar.
     */
    private void checkSelf() {
        if (expanded) {
            toolbar.setDarkTheme(true);
            toolbar.setTitleAlpha(0);
            toolbar.setBackgroundColor(Color.TRANSPARENT);
            StatusBarDarkMode.setDefaultStatusBar(this);
        } else {
            toolbar.setDarkTheme(false);
            toolbar.setTitleAlpha(1f);
            toolbar.setBackgroundColor(Color.WHITE);
            StatusBarDarkMode.setLightStatusBar(this);
        }
    }

    @Override
    protected void onProfileLoaded(BuddyDetail profile) {
        this.profile = profile;
        // Reads the current load state so the pager shows only after a successful load. The models
        // get the profile before the holders rebind, so they render the new data.
        contentHelper.onProfileLoaded(profile, getLoadState().getValue());
        headStyle.setProfile(profile);
        relativeState.setProfile(profile);
        headVH.rebind(headStyle);
        relativeVH.rebind(relativeState);
        applyTalkVH.rebind(profile);
        infoVH.rebind(profile);

        // The right text shows only when a buddy record exists, so settings are reachable only for
        // a recorded relation; profile must not be null.
        toolbar.getRightTextView().setVisibility(profile.getBuddyRecord() == null ? View.GONE : View.VISIBLE);
        toolbar.setTitle(profile.getDisplayName());
    }

    @Override
    protected void onProfileEvent(ProfileEvent event, BuddyDetail profile) {
        // Only the holders an event affects are rebound. relativeState keeps the profile from the
        // last onProfileLoaded; the event's profile is not put into it.
        switch (event) {
            case TeamInfoChanged:
                infoVH.rebind(profile);
                break;

            case FollowChanged:
                relativeVH.rebind(relativeState);
                break;

            case ApplyInfoChanged:
            case FriendChanged:
                applyTalkVH.rebind(profile);
                relativeVH.rebind(relativeState);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a timer (true) that the matching onPause call with the same event
        // name stops (false), so each visible stretch is timed; the exposure event is sent only
        // for another user's page.
        if (!isSelf) {
            trackEvent("othpage_exp", "other_hpage", null,
                    new StatTracker.Builder().put("frdid", uid).put("sourcepage", getSourcePage()).getParams());
            costTime("othpage_time_sys", "other_hpage", null,
                    new StatTracker.Builder().put("frdid", uid).getParams(), true);
        } else {
            costTime("hpage_time_sys", "homepage", null,
                    new StatTracker.Builder().put("frdid", uid).getParams(), true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isSelf) {
            costTime("othpage_time_sys", "other_hpage", null,
                    new StatTracker.Builder().put("frdid", uid).getParams(), false);
        } else {
            costTime("hpage_time_sys", "homepage", null,
                    new StatTracker.Builder().put("frdid", uid).getParams(), false);
        }
    }

    private String getSourcePage() {
        // Returns "" when no source extras were passed.
        return fromExtras == null ? "" : fromExtras.getFromTag();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the settings screen opened from the toolbar; when it returns RESULT_OK
        // this page closes too.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
