package com.netease.nim.uikit.business.session.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.bima.ui.activity.WelcomeActivity;
import com.netease.nim.uikit.ChatScreens;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.recent.IMMessageListFragment;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.recent.MsgConverter;
import com.netease.nimlib.recent.SearchQuery;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.api.ApiState;
import standin.im.ImServer;

import static com.netease.bima.ui.AppDriver.choose;
import static com.netease.bima.ui.AppDriver.fragment;
import static com.netease.bima.ui.AppDriver.layOut;
import static com.netease.bima.ui.AppDriver.newPhone;
import static com.netease.bima.ui.AppDriver.openStarted;
import static com.netease.bima.ui.AppDriver.root;
import static com.netease.bima.ui.AppDriver.selectTab;
import static com.netease.bima.ui.AppDriver.signedIn;
import static com.netease.bima.ui.AppDriver.tap;
import static com.netease.bima.ui.AppDriver.tapText;
import static com.netease.bima.ui.AppDriver.texts;
import static com.netease.bima.ui.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job: a friend's message shows on the messages tab with its unread count; a tap opens the chat
 * with it, the unread count clears, a text goes to the friend through the IM stand-in (an empty
 * one does not), and the tab lists the session with the newest message.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PChatJobTest {

    @Test
    public void chatWithAFriendFromTheMessagesTab() {
        String phone = newPhone();
        String me = ApiState.get().createUser(phone, "Alice").accid;
        String friend = ApiState.get().createUser(newPhone(), "Bob").accid;
        ApiState.get().addFriends(me, friend);
        ActivityController<WelcomeActivity> home = signedIn(phone);
        waitUntil(() -> ImServer.get().isOnline(me));
        ImServer.get().sendAs(friend, MsgConverter.toProperty(
                (SearchQuery) MessageBuilder.createTextMessage(me, SessionTypeEnum.P2P, "hello alice"), true));

        selectTab(home.get(), 3);
        View tab = fragment(home.get(), IMMessageListFragment.class).getView();
        // Tab 3 holds the message list. The check for "1" looks for a whole view text equal to 1,
        // that is, the unread badge for the single message.
        waitUntil(() -> shown(tab).contains("hello alice") && shown(tab).contains("1"));
        tapText(home.get(), "hello alice");
        ActivityController<P2PMessageActivity> chat = openStarted(P2PMessageActivity.class);
        View screen = root(chat.get());
        waitUntil(() -> shown(screen).contains("hello alice"));
        // a picture from the friend whose file the device does not have yet takes the picture's proportions
        ImServer.get().sendAs(friend, new PacketReader().put(MsgConverter.TAG_SESSION_TYPE, 0).put(MsgConverter.TAG_TO, me)
                .put(MsgConverter.TAG_TYPE, MsgTypeEnum.image.getValue()).put(MsgConverter.TAG_UUID, "picture-1").put(MsgConverter.TAG_ATTACH,
                        "{\"url\":\"" + System.getProperty("bima.server") + "/nos/nim/picture-1\",\"w\":400,\"h\":300,\"ext\":\"jpg\"}"));
        // The picture is pushed as a raw packet whose attachment gives a width of 400 and a height
        // of 300, and the file at its url is not on the device. Each poll lays the view out again
        // so the new row can appear.
        waitUntil(() -> {
            layOut(screen);
            return screen.findViewById(R.id.message_item_thumb_thumbnail) != null;
        });
        ViewGroup.LayoutParams picture = screen.findViewById(R.id.message_item_thumb_thumbnail).getLayoutParams();
        // The check compares cross-products, so the thumbnail's width and height must be exactly
        // 4:3. For example, 200 by 150 gives 60000 on both sides; any rounding off that ratio
        // fails the check.
        assertEquals(400 * picture.height, 300 * picture.width);

        EditText input = screen.findViewById(R.id.editTextMessage);
        // A whitespace-only text is sent first. The size check below, which expects one kept body,
        // shows that it never went out.
        input.setText("   ");
        tap(screen, R.id.buttonSendMessage);
        input.setText("hi bob");
        tap(screen, R.id.buttonSendMessage);
        waitUntil(() -> sentTo(friend).contains("hi bob"));
        assertEquals(1, sentTo(friend).size());
        // A successful send clears the input box.
        assertEquals("", input.getText().toString());
        assertTrue(shown(screen).contains("hi bob"));

        chat.pause().stop().destroy();
        // After the chat is destroyed, the tab must list the new message and no view may read
        // exactly "1", so the unread count has cleared.
        waitUntil(() -> shown(tab).contains("hi bob") && !shown(tab).contains("1"));

        // a long press on the row deletes the session from the list
        ChatScreens.longPressRow(home.get(), "hi bob");
        choose(home.get().getString(R.string.recent_delete_session));
        waitUntil(() -> !shown(tab).contains("hi bob"));
    }

    private static List<String> sentTo(String account) {
        List<String> bodies = new ArrayList<>();
        for (com.netease.nimlib.net.packet.attr.PacketReader p : ImServer.get().keptFor(account)) {
            bodies.add(p.getString(MsgConverter.TAG_BODY));
        }
        return bodies;
    }

    /**
     * Lays the view out before reading its texts, so rows added since the last pass are included.
     */
    private static List<String> shown(View root) {
        layOut(root);
        return texts(root);
    }
}
