/*
 * Builds the chain Amy–Ben–Cara in ApiState, with no direct Amy–Cara friendship, signs Amy in and
 * opens RecommendFriendsActivity from AddFriendActivity. Cara must be listed along with the
 * mutual-friend reason, and Ben, already Amy's friend, must not be. Tapping the add button in
 * Cara's row must then start VerifyFriendActivity.
 */
package com.netease.bima.ui.activity.friend;

import android.view.View;

import com.netease.bima.R;
import com.netease.bima.ui.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;
import standin.api.ApiState;

import static com.netease.bima.ui.AppDriver.findText;
import static com.netease.bima.ui.AppDriver.layOut;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.openAddFriend;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Recommended friends from add friend: a friend's friend is listed with the reason, the user's
 * own friend is not; adding the recommended user asks for a verify message.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendFriendsTest {

    /**
     * Runs once, before the class's test.
     */
    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void aFriendsFriendIsRecommendedAndAdded() {
        String phone = newPhone();
        ApiState.User amy = ApiState.get().createUser(phone, "Amy");
        ApiState.User ben = ApiState.get().createUser(newPhone(), "Ben");
        ApiState.User cara = ApiState.get().createUser(newPhone(), "Cara");
        ApiState.get().addFriends(amy.accid, ben.accid);
        // Ben is the only link between Amy and Cara, which makes Cara a friend's friend to Amy.
        ApiState.get().addFriends(ben.accid, cara.accid);

        ActivityController<WelcomeActivity> home = signedIn(phone);
        ActivityController<AddFriendActivity> add = openAddFriend(home);
        tap(root(add.get()), R.id.add_friend_recommend);
        ActivityController<RecommendFriendsActivity> recommend = openStarted(RecommendFriendsActivity.class);
        View screen = root(recommend.get());
        waitUntil(() -> {
            layOut(screen);
            return findText(screen, "Cara") != null;
        });
        // The reason text must appear somewhere on the screen; it is not tied to Cara's row.
        assertNotNull(findText(screen, "共同好友"));
        // Ben's absence is checked only after Cara has appeared, so an empty list that is still
        // loading cannot pass.
        assertNull("a friend is recommended", findText(screen, "Ben"));

        View row = findText(screen, "Cara");
        // Walks up from Cara's text to the first ancestor that holds an add view, so the tap hits
        // her row's button. If no ancestor holds one, the cast of getParent fails and the test
        // errors.
        while (row.findViewById(R.id.add) == null) {
            row = (View) row.getParent();
        }
        tap(row, R.id.add);
        // The test ends once the tap has opened VerifyFriendActivity.
        openStarted(VerifyFriendActivity.class);
    }
}
