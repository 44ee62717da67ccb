/*
 * Sends a friend request across two accounts that share one WelcomeActivity. Amy, signed in, opens
 * Ben's profile by his phone, taps add friend and sends a verify message. She then logs out, and
 * Ben logs in. Ben follows the contacts deep link to the new-friends screen, where Amy's name and
 * her message must be listed, and accepts. The test waits for ApiState to record the friendship in
 * both directions. Finally the new-friends screen is destroyed and contacts is resumed, and the
 * FriendsFragment there must show Amy.
 */
package com.netease.bima.ui.activity.friend;

import android.support.v7.widget.SearchView;

import com.netease.bima.R;
import com.netease.bima.timeline.ui.fragment.FeedFragment;
import com.netease.bima.ui.activity.WelcomeActivity;
import com.netease.bima.ui.activity.profile.ProfileActivity;
import com.netease.bima.ui.fragment.FriendsFragment;
import com.netease.bima.ui.fragment.NewFriendsFragment;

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
import static com.netease.bima.ui.AppDriver.logIn;
import static com.netease.bima.ui.AppDriver.logOut;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.openLink;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.selectTab;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.tapRow;
import static com.netease.bima.ui.AppDriver.tapText;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Find a user by phone number, ask with a verify message; the other account accepts from its
 * new-friends list and sees the friend in contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {


    /**
     * Runs once, before the class's test.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void findByPhoneAskAndGetAccepted() {
        String phoneA = newPhone();
        // The users are final so the waitUntil lambdas below can read their accids.
        final ApiState.User amy = ApiState.get().createUser(phoneA, "Amy");
        String phoneB = newPhone();
        final ApiState.User ben = ApiState.get().createUser(phoneB, "Ben");

        ActivityController<WelcomeActivity> home = signedIn(phoneA);
        // profileOf is given Ben's phone, so the profile opened here, where add friend is tapped,
        // is his.
        ActivityController<ProfileActivity> profile = com.netease.bima.ui.AppDriver.profileOf(home, phoneB);
        tap(root(profile.get()), R.id.add_friend);
        ActivityController<VerifyFriendActivity> verify = openStarted(VerifyFriendActivity.class);
        ((android.widget.EditText) verify.get().findViewById(R.id.input_msg_et)).setText("我是Amy");
        // Send is found by its string resource. The request counts as sent once the verify screen
        // is finishing, and only then does the account change.
        tapText(verify.get(), string(R.string.send));
        waitUntil(() -> verify.get().isFinishing());

        // Logging out and in on the same home controller switches the session to Ben without
        // building a new WelcomeActivity.
        logOut(home);
        logIn(home, phoneB);
        openLink(home, "quanquan://dl/Main/Contact");
        // This controller only drives SchemaParserActivity; FriendsActivity is the screen it
        // starts next.
        ActivityController<com.netease.bima.ui.activity.router.SchemaParserActivity> link =
                openStarted(com.netease.bima.ui.activity.router.SchemaParserActivity.class);
        ActivityController<FriendsActivity> contacts = openStarted(FriendsActivity.class);
        tapText(contacts.get(), string(R.string.feature_navi_new_friends));
        ActivityController<NewFriendsActivity> newFriends = openStarted(NewFriendsActivity.class);
        NewFriendsFragment requests = fragment(newFriends.get(), NewFriendsFragment.class);
        // Amy's name and her message, exactly as typed, must both be in the list before anything
        // is accepted.
        assertNotNull("Amy's request is not listed", findText(requests.getView(), "Amy"));
        assertNotNull(findText(requests.getView(), "我是Amy"));
        // Amy's is the only request Ben has been sent in this test, so the accept button tapped in
        // the fragment is for hers.
        tap(requests, R.id.accept);
        // isFriend is checked with the accids in both orders.
        waitUntil(() -> ApiState.get().isFriend(ben.accid, amy.accid) && ApiState.get().isFriend(amy.accid, ben.accid));

        // Destroying the new-friends screen and resuming contacts brings FriendsActivity back, and
        // its FriendsFragment must then list Amy.
        newFriends.destroy();
        contacts.resume();
        waitUntil(() -> findText(fragment(contacts.get(), FriendsFragment.class).getView(), "Amy") != null);
    }
}
