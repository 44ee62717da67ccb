/*
 * Hosts the feed home screen: a toolbar, a tab indicator over a ViewPager of feed pages, and a
 * plus button that opens an action menu. Child pages are created lazily and cached in fields, so
 * that other methods can reach the instance the pager holds. In onActivityCreated the pager is set
 * up first, then observers react to a jump target by switching to the timeline, to a reselected
 * secondary tab by acting on the current page, and to circle notices by showing the timeline
 * unread mark. Page selection is read from the pager's current index, which also chooses the
 * tracking page name and the source type passed with plus actions.
 */
package com.netease.bima.timeline.ui.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.popup.PlusAction;
import com.netease.bima.appkit.ui.popup.PlusActionMenu;
import com.netease.bima.appkit.ui.widget.GLFeedIndicatorView;
import com.netease.bima.appkit.util.Tracker;
import com.netease.bima.appkit.viewmodel.Home2ContentViewModel;
import com.netease.bima.article.ArticleFragment;
import com.netease.bima.core.db.entity.CircleNotice;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.R2;

import im.yixin.util.log.LogUtil;

import java.util.Map;

/**
 * timeline 页面
 */
public class FeedFragment extends BMFragment {

    /**
     * Log tag for the error written when the pager asks for a position with no tab.
     */
    private static final String TAG = FeedFragment.class.getSimpleName();

    /**
     * The view fields are filled by FeedFragment_ViewBinding when ButterKnife.bind runs in
     * onViewCreated, and set back to null when it unbinds.
     */
    @BindView(R2.id.toolbar)
    public Toolbar toolbar;

    @BindView(R2.id.tab_layout)
    public GLFeedIndicatorView tabLayout;

    @BindView(R2.id.viewpager)
    public ViewPager viewPager;

    @BindView(R2.id.app_bar)
    public AppBarLayout appBarLayout;

    @BindView(R2.id.feed_title_add)
    public ImageView titleAdd;

    /**
     * Child page fields stay null until the pager calls getFragmentAt for their position; a pager
     * restoring pages from the fragment manager skips getItem, so every use checks for null.
     */
    private FeedListTimelineFragment timelineFragment;
    private RecommendFeedsFragment recommendFragment;
    private ArticleFragment articleFragment;
    private PlusActionMenu plusActionMenu;

    protected Home2ContentViewModel homeViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        homeViewModel = getActivityViewModel(Home2ContentViewModel.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The pager must exist before the observers below, which select pages and read the current
        // index.
        initViewPager();

        getCore().getHomeViewModel().getJumpTarget().observe(this, new Observer<Pair<Long, FeedEntity>>() {
            @Override
            public void onChanged(@Nullable Pair<Long, FeedEntity> result) {
                // Only a non-null pair whose feed has state 1 leads to the timeline page and its
                // reply panel.
                if (result == null || result.second == null || result.second.getState() != 1) {
                    return;
                }
                selectTimeline();
                if (timelineFragment != null) {
                    timelineFragment.showReplyPanel();
                }
            }
        });

        homeViewModel = getActivityViewModel(Home2ContentViewModel.class);
        homeViewModel.getSecondaryTabs().observe(this, new Observer<Home2ContentViewModel.TabPosition>() {
            @Override
            public void onChanged(Home2ContentViewModel.TabPosition position) {
                // Acts only when the secondary tab at index 0 is selected again while it is
                // already current, i.e. now is 0 and prev is 0; the action depends on which feed
                // page is showing.
                if(position.getNow() == 0 && position.getNow() == position.getPrev()) {
                    if(isTimelineSelected() && timelineFragment != null) {
                        timelineFragment.showReplyPanel();
                    } else if(isArticleSelected() && articleFragment != null) {
                        articleFragment.refreshFeeds();
                    } else if(isRecommendSelected() && recommendFragment != null) {
                        recommendFragment.scrollToTop();
                    }
                }
            }
        });

        //动态通知角标
        getCore().getHomeViewModel().getCurrentUser().observe(this, new Observer<CircleNotice>() {
            @Override
            public void onChanged(@Nullable CircleNotice circleNotice) {
                if (circleNotice != null) {
                    // Index 1 is the timeline tab; its mark is set to 1 when the notice has unread
                    // items and to 0 otherwise.
                    tabLayout.setIndicatorVisible(1, circleNotice.hasUnread() ? 1 : 0);
                }
            }
        });

    }

    private void initViewPager() {
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment f;
                // A position with no FeedTab gets an empty Fragment and an error log, not one of
                // the cached pages.
                if(FeedTab.fromValue(position) == null) {
                    LogUtil.e(TAG, "wrong position when getItem:" + position);
                    f = new Fragment();
                } else {
                    f = getFragmentAt(position);
                }
                return f;
            }

            @Override
            public int getCount() {
                // The page count is the number of FeedTab constants, so the pager asks only for
                // positions 0 and 1.
                return FeedTab.values().length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                FeedTab tab;
                if((tab = FeedTab.fromValue(position)) != null) {
                    return tab.getTitle();
                }
                // Positions without a tab fall back to the base adapter, which gives no title.
                return super.getPageTitle(position);
            }

        });
        tabLayout.setViewPager(viewPager);
        tabLayout.bindAppBarLayout(appBarLayout);
        tabLayout.setOnChildClickListener(new GLFeedIndicatorView.OnChildClickListener() {
            @Override
            public void onChildClick(int position, int chilid) {
                Map<String, String> map = null;
                // The child index picks the tracking page name: 0 is "socialrec", 1 "follow", 2
                // "rec"; any other index leaves the map null.
                switch (chilid) {
                    case 0:
                        map = StatTracker.newBuilder(1).put("pagename", "socialrec").getParams();
                        break;
                    case 1:
                        map = StatTracker.newBuilder(1).put("pagename", "follow").getParams();
                        break;
                    case 2:
                        map = StatTracker.newBuilder(1).put("pagename", "rec").getParams();
                        break;
                }

                // The tab position picks the event name; both 1 and 2 log "timeline_rec_clk", with
                // the page name chosen above as its extra data.
                switch (position) {
                    case 0:
                        trackEvent("timeline_socialrec_clk", "timeline", null, map);
                        break;
                    case 1:
                        trackEvent("timeline_rec_clk", "timeline", null, map);
                        break;
                    case 2:
                        trackEvent("timeline_rec_clk", "timeline", null, map);
                        break;
                }
            }
        });

        // A limit of 3 keeps up to three pages on each side of the current one alive, so each
        // tab's fragment stays attached while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Maps positions to pages: 0 is recommend, 1 timeline, 2 article. Each page is created on
     * first request and the same instance is returned after that; other positions get a new empty
     * Fragment every time.
     */
    public Fragment getFragmentAt(int position) {
        switch (position) {
            case 0:
                if (recommendFragment == null) {
                    recommendFragment = new RecommendFeedsFragment();
                }
                return recommendFragment;
            case 1:
                if (timelineFragment == null) {
                    timelineFragment = new FeedListTimelineFragment();
                }
                return timelineFragment;
            case 2:
                if (articleFragment == null) {
                    articleFragment = ArticleFragment.newInstance("");
                }
                return articleFragment;
        }
        return new Fragment();
    }

    public void selectTimeline() {
        // Position 1 is the timeline page; the switch is animated.
        viewPager.setCurrentItem(1, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request codes 1006 and 20 are passed on to the timeline page.
        if (requestCode == 1006 || requestCode == 20) {
            timelineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick(R2.id.feed_title_add)
    public void onPlusClick() {
        showPlusMenu();
    }

    private void showPlusMenu() {
        // The "more" click is tracked with page name "follow" on the timeline or "socialrec" on
        // recommend; on any other page it is not tracked.
        if(isTimelineSelected()){
            trackEvent("timeline_more_clk", "timeline", null, StatTracker.newBuilder(1).put("pagename", "follow").getParams());
        } else if(isRecommendSelected()) {
            trackEvent("timeline_more_clk", "timeline", null, StatTracker.newBuilder(1).put("pagename", "socialrec").getParams());
        }
        // The menu is built once and reused, so its listener reads the selected page at the time
        // an action is chosen, not when the menu was created.
        if (plusActionMenu == null) {
            plusActionMenu = new PlusActionMenu(getActivity(), new PlusActionMenu.ActionListener() {
                @Override
                public void onActionSelected(PlusAction action) {
                    switch (action.getType()) {
                        case 0:
                            // Types 0 and 1 carry a source info built from the current page, for
                            // example 17 on the timeline; types 2 and 3 are only tracked.
                            action.setTarget(new FriendSourceInfo(getCurrentSourceType()));
                            if(isTimelineSelected()){
                                trackEvent("timeline_more_publish_clk", "timeline", null, StatTracker.newBuilder(1).put("pagename", "follow").getParams());
                            } else if(isRecommendSelected()) {
                                trackEvent("timeline_more_publish_clk", "timeline", null, StatTracker.newBuilder(1).put("pagename", "socialrec").getParams());
                            }
                            break;
                        case 1:
                            action.setTarget(new FriendSourceInfo(getCurrentSourceType()));
                            if(isTimelineSelected()){
                                trackEvent("timeline_more_groupchat_clk", "timeline", null, StatTracker.newBuilder(1).put("pagename", "follow").getParams());
                            } else if(isRecommendSelected()) {
                                trackEvent("timeline_more_groupchat_clk", "timeline", null, StatTracker.newBuilder(1).put("pagename", "socialrec").getParams());
                            }
                            break;
                        case 2:
                            if(isTimelineSelected()){
                                trackEvent("timeline_more_addfriend_clk", "timeline", null, StatTracker.newBuilder(1).put("pagename", "follow").getParams());
                            } else if(isRecommendSelected()) {
                                trackEvent("timeline_more_addfriend_clk", "timeline", null, StatTracker.newBuilder(1).put("pagename", "socialrec").getParams());
                            }
                            break;
                        case 3:
                            if(isTimelineSelected()){
                                trackEvent("timeline_more_scan_clk", "timeline", null, StatTracker.newBuilder(1).put("pagename", "follow").getParams());
                            } else if(isRecommendSelected()) {
                                trackEvent("timeline_more_scan_clk", "timeline", null, StatTracker.newBuilder(1).put("pagename", "socialrec").getParams());
                            }
                            break;
                    }
                    // Every chosen action, whatever its type, is handed to the shared view model.
                    homeViewModel.setPlusAction(action);
                }
            });

        }
        plusActionMenu.show(titleAdd);
    }

    /**
     * Ties pager positions to tab titles: value is the position, with Recommend at 0 and Timeline
     * at 1.
     */
    enum FeedTab {
        Timeline(1, "\u5173\u6ce8"),
        Recommend(0, "\u63a8\u8350");

        private final int value;
        private String title;

        FeedTab(int value, String title) {
            this.value = value;
            this.title = title;
        }

        public int getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Linear search over the constants by value; a position with no match returns null, for
         * example fromValue(2).
         */
        public static FeedTab fromValue(int position) {
            for (int i = 0; i < FeedTab.values().length; i++) {
                if (FeedTab.values()[i].getValue() == position) {
                    return FeedTab.values()[i];
                }
            }
            return null;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            // Tracks a tag event each time the fragment becomes visible to the user.
            Tracker.track(this, "tag_discover_clk", "tag");
        }
    }

    private boolean isTimelineSelected() {
        // viewPager is null before binding and after unbind, and then no page counts as selected.
        return viewPager != null && viewPager.getCurrentItem() == 1;
    }

    private boolean isRecommendSelected() {
        return viewPager != null && viewPager.getCurrentItem() == 0;
    }

    private boolean isArticleSelected() {
        return viewPager != null && viewPager.getCurrentItem() == 2;
    }

    private int getCurrentSourceType() {
        // Source type per page: 17 on the timeline (index 1), 15 on recommend (index 0), and 22 on
        // any other index.
        return isTimelineSelected() ? 17 : (isRecommendSelected() ? 15 : 22);
    }

    /**
     * Called by the timeline page after a load other than the first: the new feeds are on screen,
     * so the unread mark of the timeline tab goes.
     */
    public void onFeedLoaded() {
        tabLayout.setIndicatorVisible(1, 0);
    }

    public void refreshTimeline() {
        // Asks the shared home view model to refresh; this fragment does not reload a page itself.
        getCore().getHomeViewModel().onRefresh();
    }
}
