/*
 * Seeds a followed account with two posts for everyone and one for friends, and gives the
 * signed-in account one post of each kind. It reaches the other account's profile through add
 * friend's search and checks newest-first order and that the friends-only post stays hidden. It
 * then checks the Me tab's count and the own page opened from it.
 */
package com.netease.bima.timeline.ui.fragment;

import android.support.v7.widget.RecyclerView;

import com.netease.bima.R;
import com.netease.bima.timeline.TimelineSession;
import com.netease.bima.ui.activity.DynamicActivity;
import com.netease.bima.ui.activity.WelcomeActivity;
import com.netease.bima.ui.activity.profile.ProfileActivity;
import com.netease.bima.ui.fragment.MyselfFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.StandIns;
import standin.api.ApiState;

import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.profileOf;
import static com.netease.bima.ui.AppDriver.selectTab;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.text;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The posts of one account on its page: another account's profile, found through add friend's
 * search, lists the posts that one may see (a follower sees the public ones, not those for
 * friends); the Me tab counts one's own posts and opens their page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageFeedsJobTest {

    /**
     * Runs once before the class's test so the ApiState calls below have state to work on.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void anotherAccountsPageAndOnesOwn() {
        TimelineSession.signIn();
        ApiState.User me = ApiState.get().user(TimelineSession.session().getAccountId());
        // A fresh number makes the search in profileOf find only this account.
        String phone = newPhone();
        ApiState.User other = ApiState.get().createUser(phone, "Other");
        // Only one direction is followed, so the signed-in account sees the other's posts as a
        // follower.
        ApiState.get().follow(me.accid, other.accid);
        TimelineSession.post(other, "for everyone", 0);
        TimelineSession.post(other, "for friends", 1);
        TimelineSession.post(other, "newest for everyone", 0);
        // Marked like the friends-only post above, yet its owner still sees it: both own posts
        // count toward the "2" below.
        TimelineSession.post(me, "my own post", 1);
        TimelineSession.post(me, "my newest post", 0);
        final ActivityController<WelcomeActivity> home = TimelineSession.home();

        ActivityController<ProfileActivity> profile = profileOf(home, phone);
        List<String> shown = TimelineSession.rows(feeds(profile.get()), "for everyone");
        assertTrue(shown.toString(), shown.indexOf("newest for everyone") < shown.indexOf("for everyone"));
        assertFalse(shown.contains("for friends"));
        // The profile screen is closed before the home activity is driven again.
        profile.destroy();

        // Position 4 is the Me tab.
        selectTab(home.get(), 4);
        // The count is read from the fragment's view on each try, because it updates only after
        // the app's call returns.
        waitUntil(() -> "2".equals(text(fragment(home.get(), MyselfFragment.class).getView(), R.id.dynamics_count)));
        tap(fragment(home.get(), MyselfFragment.class), R.id.dynamics_layout);
        // openStarted skips any other started intents until it finds the DynamicActivity one.
        ActivityController<DynamicActivity> mine = openStarted(DynamicActivity.class);
        shown = TimelineSession.rows(feeds(mine.get()), "my own post");
        assertTrue(shown.toString(), shown.indexOf("my newest post") < shown.indexOf("my own post"));
    }

    /**
     * Serves both ProfileActivity and DynamicActivity, which each host a FeedListHomePageFragment;
     * fragment() waits until that fragment is visible.
     */
    private static RecyclerView feeds(android.support.v4.app.FragmentActivity page) {
        return (RecyclerView) fragment(page, FeedListHomePageFragment.class).getView().findViewById(R.id.feed_list);
    }
}
