/*
 * Has two complaint flows that both end with a complaint recorded by AppEndpoints. In the first, a
 * signed-in user opens another user's profile, goes to its settings and reports them with a reason
 * and a typed note. The test then checks the reporter, the reported accid and the note, and that
 * the screen closes. In the second, a chat with two received messages is opened, and its session
 * info screen starts a chat complaint. Both messages are picked on the select screen, and the
 * evidence sent must list exactly the app message ids that the chat history holds. Each flow
 * counts the complaints first, so it waits only for its own new one.
 */
package com.netease.bima.ui.activity;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.netease.bima.R;
import com.netease.bima.ui.AppDriver;
import com.netease.bima.ui.activity.profile.ProfileActivity;
import com.netease.bima.ui.activity.profile.ProfileSettingActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.SelectMessageActivity;
import com.netease.nim.uikit.business.setting.p2p.activity.P2PSessionInfoActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandIns;
import standin.api.ApiState;
import standin.api.AppEndpoints;

import static com.netease.bima.ui.AppDriver.first;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.onStartedScreen;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.settle;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.string;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.tapText;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static com.netease.nim.uikit.ChatScreens.friendOf;
import static com.netease.nim.uikit.ChatScreens.history;
import static com.netease.nim.uikit.ChatScreens.openChat;
import static com.netease.nim.uikit.ChatScreens.receive;
import static com.netease.nim.uikit.ChatScreens.shown;
import static com.netease.nim.uikit.ChatScreens.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A complaint about a user from their profile's settings: a reason, a note, sent. A complaint from
 * a chat's settings carries the app's ids of the messages chosen for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplainTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Runs once for the class; both tests create their users through ApiState or ChatScreens
        // after this.
        StandIns.start();
    }

    @Test
    public void complainAboutAUser() {
        String phone = newPhone();
        ApiState.User amy = ApiState.get().createUser(phone, "Amy");
        String phoneB = newPhone();
        ApiState.User ben = ApiState.get().createUser(phoneB, "Ben");
        int before = AppEndpoints.complaints().size();

        ActivityController<WelcomeActivity> home = signedIn(phone);
        // profileOf opens Ben's profile from home by his phone number.
        ActivityController<ProfileActivity> profile = AppDriver.profileOf(home, phoneB);
        tapText(profile.get(), "更多");
        ActivityController<ProfileSettingActivity> more = openStarted(ProfileSettingActivity.class);
        tap(root(more.get()), R.id.report);
        ActivityController<ComplainActivity> complain = openStarted(ComplainActivity.class);
        tapText(complain.get(), string(R.string.cheat));
        // The note goes into the first EditText on the complaint screen, and settle runs before
        // commit so that the typed text is in place when it is read.
        first(root(complain.get()), EditText.class).setText("sells fake coins");
        settle();
        tapText(complain.get(), string(R.string.commit));
        waitUntil(() -> AppEndpoints.complaints().size() > before);

        List<JsonObject> all = AppEndpoints.complaints();
        // The whole complaint is turned into JSON text, so the check below needs only Ben's accid
        // and the note to appear somewhere in it, whatever field holds them.
        String sent = all.get(all.size() - 1).toString();
        assertEquals(amy.accid, all.get(all.size() - 1).get("reporter").getAsString());
        assertTrue(sent, sent.contains(ben.accid) && sent.contains("sells fake coins"));
        // After a successful send, the complaint screen finishes.
        assertTrue(complain.get().isFinishing());
    }

    @Test
    public void complainAboutTwoMessagesOfAChat() {
        // Unlike the first test, this one uses ChatScreens, which signs up a user and makes Bob a
        // friend, with two received messages in the chat.
        String me = signUp();
        String friend = friendOf(me, "Bob");
        receive(friend, me, "buy my coins");
        receive(friend, me, "cheap coins here");
        int before = AppEndpoints.complaints().size();
        ActivityController<P2PMessageActivity> chat = openChat(P2PMessageActivity.class, friend);
        // Waits for the later of the two messages, so the chat has loaded before leaving it.
        waitUntil(() -> shown(chat.get()).contains("cheap coins here"));
        // onTitleBack is expected to start P2PSessionInfoActivity, and openStarted picks that
        // screen up.
        chat.get().onTitleBack();
        ActivityController<P2PSessionInfoActivity> settings = openStarted(P2PSessionInfoActivity.class);
        tap(root(settings.get()), R.id.report);
        ActivityController<ComplainChatActivity> complain = openStarted(ComplainChatActivity.class);
        tapText(complain.get(), string(R.string.select_chat_record));
        // The select screen runs inside the callback. Both messages are tapped, and right_action
        // confirms the choice and returns to the complaint screen.
        onStartedScreen(complain.get(), SelectMessageActivity.class, select -> {
            shown(select);
            tapText(select, "buy my coins");
            tapText(select, "cheap coins here");
            tap(root(select), R.id.right_action);
        });
        tapText(complain.get(), string(R.string.cheat));
        tapText(complain.get(), string(R.string.commit));
        waitUntil(() -> AppEndpoints.complaints().size() > before);

        Set<Long> ids = new HashSet<>();
        // Collects getMsgIdBima of each message in the chat history with Bob; these are the ids
        // the complaint must carry.
        for (IMMessage message : history(friend, SessionTypeEnum.P2P)) {
            ids.add(message.getMsgIdBima());
        }
        List<Long> sent = new ArrayList<>();
        List<JsonObject> all = AppEndpoints.complaints();
        // Reads targetId from every evidence item of the newest complaint.
        all.get(all.size() - 1).get("evidence").getAsJsonArray().forEach(item -> sent.add(item.getAsJsonObject().get("targetId").getAsLong()));
        assertEquals(2, sent.size());
        // A 0 among the ids would mean a message went out without its app id; the message prints
        // the list.
        assertFalse(sent.toString(), sent.contains(0L));
        // Compared as sets, so the order of the evidence does not matter. The size check above
        // rules out duplicates.
        assertEquals(ids, new HashSet<>(sent));
    }
}
