/*
 * Walks from sign-in through contacts and a friend's profile to the P2P chat, sends a text, and
 * checks that the IM server kept it for the friend. Both accounts and their friendship are created
 * in ApiState before signing in. Each screen is built with openStarted from the intent the
 * previous screen started, and waits cover screens and links that are ready only later.
 */
package com.netease.nim.uikit.business.session.activity;

import android.view.View;
import android.widget.EditText;

import com.netease.bima.ui.activity.WelcomeActivity;
import com.netease.bima.ui.activity.friend.FriendsActivity;
import com.netease.bima.ui.activity.profile.ProfileActivity;
import com.netease.bima.ui.activity.router.SchemaParserActivity;
import com.netease.nim.uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.api.ApiState;
import standin.im.ImServer;

import static com.netease.bima.ui.AppDriver.findText;
import static com.netease.bima.ui.AppDriver.layOut;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.openLink;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.tapText;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static com.netease.nim.uikit.ChatScreens.sentTo;

/**
 * Job: a friend's profile, opened from contacts, has a send-message button that opens the chat
 * with that friend; a text sent there reaches the friend.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFromProfileJobTest {

    @Test
    public void sendMessageButtonOfAFriendsProfileOpensTheChat() {
        String phone = newPhone();
        // The account is created with this phone, so that signedIn(phone) signs in as me.
        String me = ApiState.get().createUser(phone, "Amy").accid;
        String friend = ApiState.get().createUser(newPhone(), "Ben").accid;
        ApiState.get().addFriends(me, friend);

        ActivityController<WelcomeActivity> home = signedIn(phone);
        // The chat needs my IM link online before the text can reach the friend.
        waitUntil(() -> ImServer.get().isOnline(me));
        openLink(home, "quanquan://dl/Main/Contact");
        // The contacts link first starts SchemaParserActivity, which in turn starts
        // FriendsActivity. The two are taken in that order.
        openStarted(SchemaParserActivity.class);
        ActivityController<FriendsActivity> contacts = openStarted(FriendsActivity.class);
        waitUntil(() -> findText(root(contacts.get()), "Ben") != null);
        tapText(contacts.get(), "Ben");
        ActivityController<ProfileActivity> profile = openStarted(ProfileActivity.class);
        View screen = root(profile.get());
        // Each poll lays the profile out again, and the wait ends only once the send button exists
        // and is shown.
        waitUntil(() -> {
            layOut(screen);
            View button = screen.findViewById(com.netease.bima.R.id.send_message);
            return button != null && button.isShown();
        });
        tap(screen, com.netease.bima.R.id.send_message);

        ActivityController<P2PMessageActivity> chat = openStarted(P2PMessageActivity.class);
        ((EditText) chat.get().findViewById(R.id.editTextMessage)).setText("hi ben");
        tap(root(chat.get()), R.id.buttonSendMessage);
        // sentTo lists the friend's messages as type and body joined by a colon: "0:hi ben" is the
        // text as sent.
        waitUntil(() -> sentTo(friend).contains("0:hi ben"));
    }
}
