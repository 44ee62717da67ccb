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
 * Friends: find a user by phone number, ask with a verify message, the other account accepts
 * from its new-friends list, and both are friends in contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsFlowTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void findByPhoneAskAndGetAccepted() {
        String phoneA = newPhone();
        final ApiState.User amy = ApiState.get().createUser(phoneA, "Amy");
        String phoneB = newPhone();
        final ApiState.User ben = ApiState.get().createUser(phoneB, "Ben");

        ActivityController<WelcomeActivity> home = signedIn(phoneA);
        selectTab(home.get(), 0);
        tap(fragment(home.get(), FeedFragment.class), R.id.feed_title_add);
        org.robolectric.Shadows.shadowOf(com.netease.bima.ui.AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.add_friend).performClick();
        settle();
        ActivityController<AddFriendActivity> add = openStarted(AddFriendActivity.class);
        tap(root(add.get()), R.id.add_friend_search);
        ActivityController<QueryFriendActivity> query = openStarted(QueryFriendActivity.class);
        ((SearchView) query.get().findViewById(R.id.search_view)).setQuery(phoneB, false);
        settle();
        tap(root(query.get()), R.id.search_hint);
        tapRow(root(query.get()), R.id.record_list, 0);
        ActivityController<ProfileActivity> profile = openStarted(ProfileActivity.class);
        tap(root(profile.get()), R.id.add_friend);
        ActivityController<VerifyFriendActivity> verify = openStarted(VerifyFriendActivity.class);
        ((android.widget.EditText) verify.get().findViewById(R.id.input_msg_et)).setText("我是Amy");
        tapText(verify.get(), string(R.string.send));
        waitUntil(() -> verify.get().isFinishing());

        logOut(home);
        logIn(home, phoneB);
        openLink(home, "quanquan://dl/Main/Contact");
        ActivityController<com.netease.bima.ui.activity.router.SchemaParserActivity> link =
                openStarted(com.netease.bima.ui.activity.router.SchemaParserActivity.class);
        ActivityController<FriendsActivity> contacts = openStarted(FriendsActivity.class);
        com.netease.bima.ui.AppDriver.layOut(root(contacts.get()));
        System.out.println("DEBUG contacts " + com.netease.bima.ui.AppDriver.texts(root(contacts.get())));
        tapText(contacts.get(), string(R.string.feature_navi_new_friends));
        ActivityController<NewFriendsActivity> newFriends = openStarted(NewFriendsActivity.class);
        NewFriendsFragment requests = fragment(newFriends.get(), NewFriendsFragment.class);
        assertNotNull("Amy's request is not listed", findText(requests.getView(), "Amy"));
        assertNotNull(findText(requests.getView(), "我是Amy"));
        tap(requests, R.id.accept);
        waitUntil(() -> ApiState.get().isFriend(ben.accid, amy.accid) && ApiState.get().isFriend(amy.accid, ben.accid));

        newFriends.destroy();
        contacts.resume();
        waitUntil(() -> findText(fragment(contacts.get(), FriendsFragment.class).getView(), "Amy") != null);
    }
}
