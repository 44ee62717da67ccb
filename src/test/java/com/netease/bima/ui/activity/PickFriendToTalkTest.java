/*
 * Makes two users friends in ApiState, signs in as the first, and opens the app's FriendTalk link.
 * The test follows each started activity in turn: SchemaParserActivity, then
 * PickFriendToTalkActivity, then PickBizActivity. In the picker it waits for the friend's name,
 * taps it, and checks that a P2PMessageActivity intent was started with the friend's accid as the
 * account extra.
 */
package com.netease.bima.ui.activity;

import com.netease.bima.ui.activity.router.SchemaParserActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;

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
import static com.netease.bima.ui.AppDriver.onStartedScreen;
import static com.netease.bima.ui.AppDriver.openLink;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.started;
import static com.netease.bima.ui.AppDriver.tapText;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Pick a friend to talk to (the app's FriendTalk link): the picked friend's chat opens. */
@RunWith(RobolectricTestRunner.class)
public class PickFriendToTalkTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Started once per class, so addFriends and signedIn below act on running services.
        StandIns.start();
    }

    @Test
    public void pickAFriendAndTalk() {
        String phone = newPhone();
        ApiState.User amy = ApiState.get().createUser(phone, "Amy");
        ApiState.User ben = ApiState.get().createUser(newPhone(), "Ben");
        // The friendship exists on the server before sign-in, so the picker's list can contain the
        // second user.
        ApiState.get().addFriends(amy.accid, ben.accid);

        ActivityController<WelcomeActivity> home = signedIn(phone);
        openLink(home, "quanquan://dl/Im/FriendTalk");
        // Each openStarted creates the activity that the previous one started.
        // SchemaParserActivity has to be created before it can start the picker screen that
        // follows it.
        openStarted(SchemaParserActivity.class);
        ActivityController<PickFriendToTalkActivity> talk = openStarted(PickFriendToTalkActivity.class);
        onStartedScreen(talk.get(), PickBizActivity.class, picker -> {
            waitUntil(() -> {
                // The list rows exist only after layout, and the friend list can arrive later. So
                // the test lays out again on every poll before searching for the name.
                layOut(root(picker));
                return findText(root(picker), "Ben") != null;
            });
            tapText(picker, "Ben");
        });
        android.content.Intent chat = started(P2PMessageActivity.class);
        assertNotNull("no chat was opened", chat);
        // The chat intent must carry the tapped friend's accid under the key "account".
        assertEquals(ben.accid, chat.getStringExtra("account"));
    }
}
