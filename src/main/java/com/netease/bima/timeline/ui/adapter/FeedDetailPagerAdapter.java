/*
 * Supplies the three pages of a feed detail pager, all built from the FeedEntity given at
 * construction. getItem creates each page fragment on first request and keeps it in a field, so
 * later requests for that position return the same instance. Titles come from getPageTitle.
 * updateTabTitles appends the matching FeedStat count to each title on the indicator view.
 */
package com.netease.bima.timeline.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedStat;
import com.netease.bima.timeline.ui.fragment.FeedDetailCommentFragment;
import com.netease.bima.timeline.ui.fragment.FeedDetailLikesFragment;
import com.netease.bima.timeline.ui.fragment.FeedDetailRepostFragment;
import com.netease.bima.timeline.ui.widget.FeedDetailIndicatorView;

/**
 * 动态 详情 ViewPager Adapter
 */
public class FeedDetailPagerAdapter extends FragmentPagerAdapter {

    /**
     * Filled lazily by getItem for positions 0, 1 and 2, and null until that page is first
     * requested.
     */
    private FeedDetailRepostFragment repostFragment;
    private FeedDetailCommentFragment commentFragment;
    private FeedDetailLikesFragment likesFragment;

    private FeedEntity feed;

    public FeedDetailPagerAdapter(FragmentManager fm, FeedEntity feed) {
        super(fm);
        this.feed = feed;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (repostFragment == null) {
                    repostFragment = FeedDetailRepostFragment.newInstance(feed);
                }
                fragment = repostFragment;
                break;
            case 1:
                if (commentFragment == null) {
                    commentFragment = FeedDetailCommentFragment.newInstance(feed);
                }
                fragment = commentFragment;
                break;
            case 2:
                if (likesFragment == null) {
                    likesFragment = FeedDetailLikesFragment.newInstance(feed);
                }
                fragment = likesFragment;
                break;
            // Positions outside 0 to 2 get a new comment fragment each time, and it is not cached.
            default:
                fragment = FeedDetailCommentFragment.newInstance(feed);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence tabTitle = "";
        switch (position) {
            case 0:
                tabTitle = "转发";
                break;
            case 1:
                tabTitle = "评论";
                break;
            case 2:
                tabTitle = "赞";
                break;
        }
        return tabTitle;
    }

    /**
     * Loops over the indicator's own tab count rather than getCount. Each title is the page title,
     * a space and the count, so position 1 with a comment count of 12 becomes "评论 12".
     */
    public void updateTabTitles(FeedDetailIndicatorView indicatorView, FeedStat stat) {
        int tabCount = indicatorView.getTabCount();
        for (int i = 0; i < tabCount; ++i) {
            indicatorView.setTabTitle(i, getPageTitle(i) + " " + countForTab(stat, i));
        }
    }

    /**
     * Tabs 0, 1 and 2 map to the repost, comment and like counts. A null stat or any other tab
     * gives 0.
     */
    private int countForTab(FeedStat stat, int tab) {
        int count;
        if (stat != null) {
            switch (tab) {
                case 0:
                    count = stat.getRepostCount();
                    break;
                case 1:
                    count = stat.getCommentCount();
                    break;
                case 2:
                    count = stat.getLikeCount();
                    break;

                default:
                    count = 0;
            }
        } else {
            count = 0;
        }
        return count;
    }
}
