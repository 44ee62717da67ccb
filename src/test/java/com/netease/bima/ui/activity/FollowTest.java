/*
 * Has Cleo, who is signed in, follow Dan from his profile, and checks the follow in ApiState. It
 * then opens the Me tab's followings list, which must show Dan. In the search page of that list,
 * Cleo's accid finds Dan, and "nobody" shows the retry text in the empty view. Next it opens the
 * followers list, which must show Eve, who was set up beforehand to follow Cleo. Last, it taps the
 * profile's watch button again, confirms the unfollow, and checks that ApiState no longer records
 * the follow.
 */
package com.netease.bima.ui.activity;


import android.support.v7.widget.SearchView;
import android.view.View;

import com.netease.bima.R;
import com.netease.bima.ui.AppDriver;
import com.netease.bima.ui.activity.profile.ProfileActivity;
import com.netease.bima.ui.fragment.FollowingsFragment;
import com.netease.bima.ui.fragment.MyselfFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;
import standin.api.ApiState;

import static com.netease.bima.ui.AppDriver.choose;
import static com.netease.bima.ui.AppDriver.findText;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.selectTab;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.text;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

/**
 * Follow and unfollow a user from their profile; the followings and followers lists of the Me
 * tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once for the class, before the three users and Eve's follow are created in
        // ApiState.
        StandIns.start();
    }

    @Test
    public void followUnfollowAndTheLists() {
        String phone = newPhone();
        final ApiState.User cleo = ApiState.get().createUser(phone, "Cleo");
        String phoneOther = newPhone();
        final ApiState.User dan = ApiState.get().createUser(phoneOther, "Dan");
        final ApiState.User eve = ApiState.get().createUser(newPhone(), "Eve");
        // The follow is stored straight in ApiState before sign-in, so the followers list has Eve
        // without any step in the UI.
        ApiState.get().follow(eve.accid, cleo.accid);

        ActivityController<WelcomeActivity> home = signedIn(phone);
        ActivityController<ProfileActivity> profile = AppDriver.profileOf(home, phoneOther);
        tap(root(profile.get()), R.id.watch_button);
        // The result is checked in ApiState itself, not on screen, so the wait ends once the
        // follow has reached it.
        waitUntil(() -> ApiState.get().isFollowing(cleo.accid, dan.accid));

        // The tab at index 4 is expected to hold the MyselfFragment that is looked up next.
        selectTab(home.get(), 4);
        MyselfFragment me = fragment(home.get(), MyselfFragment.class);
        tap(me, R.id.following_layout);
        ActivityController<FollowingsActivity> followings = openStarted(FollowingsActivity.class);
        waitUntil(() -> findText(root(followings.get()), "Dan") != null);
        // a search page that fails while rows are shown offers a retry, not the empty view
        ((View) root(followings.get()).findViewById(R.id.search).getParent()).performClick();
        waitUntil(() -> root(followings.get()).findViewById(R.id.search_view) != null);
        FollowingsFragment results = fragment(followings.get(), FollowingsFragment.class);
        SearchView box = (SearchView) results.getView().findViewById(R.id.search_view);
        // Querying with Cleo's own accid is expected to list Dan, whom Cleo follows.
        box.setQuery(cleo.accid, false);
        waitUntil(() -> findText(results.getView(), "Dan") != null);
        box.setQuery("nobody", false);
        waitUntil(() -> results.emptyViewContainer.getVisibility() == View.VISIBLE);
        // The empty view's text is compared with load_fail_click_retry.
        assertEquals(string(R.string.load_fail_click_retry), text(results.emptyViewContainer, R.id.text));
        tap(me, R.id.follower_layout);
        ActivityController<FollowersActivity> followers = openStarted(FollowersActivity.class);
        waitUntil(() -> findText(root(followers.get()), "Eve") != null);

        // unfollowing asks first
        tap(root(profile.get()), R.id.watch_button);
        // Unfollowing asks for confirmation, and choose picks the unfollow entry before the state
        // is checked.
        choose(string(R.string.unfollow));
        waitUntil(() -> !ApiState.get().isFollowing(cleo.accid, dan.accid));
    }
}
